/*
 * The vector store of an Item: values kept in numbered slots (index values), with a key index
 * mapping each raw attribute name to its slot. A slot holds a String, a Vector of Strings when
 * the attribute has several values, or null. It also keeps a selection limiting which names
 * listings report, a dirty flag, and a separate list of the item's own values.
 */
package VelneDor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class VectorItem extends ItemStore {
	private HashMap keyIndex;
	private Vector indexValues;

	public VectorItem(boolean dirty) {
		this(dirty, null, null, new Vector());
	}

	/**
	 * Copies the key index and slots (a multi-value slot into a new Vector), so the new store is
	 * separate from the given one; the values list is taken as is.
	 */
	public VectorItem(boolean dirty, HashMap keyIndex, Vector indexValues, Vector values) {
		super(dirty, values);
		this.keyIndex = keyIndex == null ? new HashMap() : new HashMap(keyIndex);
		this.indexValues = new Vector();
		if (indexValues != null) {
			for (int i = 0; i < indexValues.size(); i++) {
				Object v = indexValues.get(i);
				this.indexValues.add(v instanceof Vector ? new Vector((Vector)v) : v);
			}
		}
	}

	public static VectorItem copyOf(VectorItem item) {
		VectorItem copy = new VectorItem(item.isDirty(), item.keyIndex, item.indexValues, item.getValues());
		copy.copySelection(item);
		return copy;
	}

	public Vector getIndexValues() {
		return indexValues;
	}

	public void setIndexValues(Vector indexValues) {
		this.indexValues = indexValues;
	}

	public HashMap getKeyIndex() {
		return keyIndex;
	}

	public void setKeyIndex(HashMap keyIndex) {
		this.keyIndex = keyIndex;
	}

	/** The slot of the raw name, or -1. */
	public int indexOf(String name) {
		Integer idx = (Integer)keyIndex.get(name);
		return idx == null ? -1 : idx.intValue();
	}

	/** The content of the zero-based slot idx: String, Vector or null. */
	public Object getValueAt(int idx) {
		return indexValues.get(idx);
	}

	/**
	 * The value at zero-based position indexDim2 of zero-based slot indexDim1; a single-valued
	 * slot has just position 0. Null outside either range.
	 */
	public String getNestedValue(int indexDim1, int indexDim2) {
		if (indexDim1 < 0 || indexDim1 >= indexValues.size())
			return null;
		Object slot = indexValues.get(indexDim1);
		if (slot instanceof Vector) {
			Vector v = (Vector)slot;
			return indexDim2 >= 0 && indexDim2 < v.size() ? (String)v.get(indexDim2) : null;
		}
		return indexDim2 == 0 ? (String)slot : null;
	}

	/** The slot's values as a list (a multi-value slot's own Vector), or null. */
	public Vector lookupValues(String name) {
		int idx = indexOf(name);
		if (idx < 0 || idx >= indexValues.size())
			return null;
		Object slot = indexValues.get(idx);
		if (slot == null)
			return null;
		if (slot instanceof Vector)
			return (Vector)slot;
		Vector v = new Vector();
		v.add(slot);
		return v;
	}

	/** Puts the content into the name's slot, adding a slot at the end for a new name. */
	private void store(String name, Object content) {
		int idx = indexOf(name);
		if (idx < 0) {
			keyIndex.put(name, Integer.valueOf(indexValues.size()));
			indexValues.add(content);
		} else {
			indexValues.set(idx, content);
		}
	}

	/** Names are taken raw here: the slot gets the one value. */
	public void setValue(String name, String value) {
		store(name, value);
	}

	public void setNamedValue(String name, String value) {
		store(name, value);
	}

	/** One value is kept as a String, several as the given Vector. */
	public void setVectorValue(String name, Vector value) {
		if (value != null && value.size() == 1)
			store(name, value.get(0));
		else
			store(name, value);
	}

	/** A vector store takes the name raw, so any name is set and true returned. */
	public boolean putValue(String name, String value, boolean tryIndex) throws ConnectorException {
		store(name, value);
		return true;
	}

	/** Puts each selected name matching attr into result with its values; no children here. */
	public void collect(AttributeName attr, HashMap result, boolean inChildren) {
		Iterator it = keyIndex.keySet().iterator();
		while (it.hasNext()) {
			String key = (String)it.next();
			if (!isSelected(key))
				continue;
			Vector v = lookupValues(key);
			if (v != null && attr.matches(key))
				result.put(key, v);
		}
	}

	/** Copies the other store's named slots in, in its slot order, replacing those of names in both. */
	public void merge(VectorItem other) {
		if (other == null)
			return;
		String[] names = other.names();
		for (int i = 0; i < names.length; i++) {
			if (names[i] == null)
				continue;
			Vector v = other.lookupValues(names[i]);
			setVectorValue(names[i], v == null ? null : new Vector(v));
		}
	}

	/** The names by slot, null for a slot no name points to. */
	private String[] names() {
		String[] names = new String[indexValues.size()];
		Iterator it = keyIndex.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry)it.next();
			int idx = ((Integer)e.getValue()).intValue();
			if (idx >= 0 && idx < names.length)
				names[idx] = (String)e.getKey();
		}
		return names;
	}

	/** name=value pairs in slot order, further values as name#k=value, separated by ", ". */
	public String toString() {
		String[] names = names();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			Vector v = names[i] == null ? null : lookupValues(names[i]);
			for (int j = 0; v != null && j < v.size(); j++) {
				if (sb.length() > 0)
					sb.append(", ");
				sb.append(names[i]);
				if (j > 0)
					sb.append('#').append(j + 1);
				sb.append('=').append(v.get(j));
			}
		}
		return sb.toString();
	}
}
