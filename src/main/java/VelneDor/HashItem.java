/*
 * The hash store of an Item: attribute names mapped to Vectors of string values in insertion
 * order, an optional selection limiting which names listings report, a dirty flag allowing names
 * outside the strict name characters, and a separate list of the item's own values.
 */
package VelneDor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class HashItem extends ItemStore {
	private LinkedHashMap table = new LinkedHashMap();

	public HashItem(boolean dirty) {
		super(dirty, new Vector());
	}

	/** A separate copy: new table and value lists, the same flag and selection. */
	public static HashItem copyOf(HashItem item) {
		HashItem copy = new HashItem(item.isDirty());
		copy.setHashtable(item.table);
		copy.copySelection(item);
		return copy;
	}

	/** Stores one value under the raw name, replacing any values it had. */
	public void setValue(String name, String value) {
		setNamedValue(name, value);
	}

	/** Stores one value under the raw name, replacing any; a null value removes the name. */
	public void setNamedValue(String name, String value) {
		if (value == null) {
			table.remove(name);
			return;
		}
		Vector v = new Vector();
		v.add(value);
		table.put(name, v);
	}

	/** Adopts the list itself under the raw name; null removes the name. */
	public void setVectorValue(String name, Vector value) {
		if (value == null)
			table.remove(name);
		else
			table.put(name, value);
	}

	/** The stored list itself (not a copy), or null. */
	public Vector lookupValues(String name) {
		return (Vector)table.get(name);
	}

	/**
	 * Writes through a parsed name: a plain name replaces the values, "#k" sets the k-th value
	 * (k = count + 1 appends), "#" or "#-1" appends. A malformed or pattern name throws; an index
	 * past count + 1 throws too, unless tryIndex is set, when false is returned instead.
	 */
	public boolean putValue(String name, String value, boolean tryIndex) throws ConnectorException {
		AttributeName attr = FeedUtil.parseAttributeName(name, isDirty());
		if (attr == null || attr.wildcard)
			throw new ConnectorException("rsb:item", "Invalid attribute name: '" + name + "'.");
		if (!attr.indexed) {
			setNamedValue(attr.qualifiedName, value);
			return true;
		}
		Vector v = (Vector)table.get(attr.qualifiedName);
		if (v == null) {
			v = new Vector();
			table.put(attr.qualifiedName, v);
		}
		if (attr.index == -1 || attr.index == v.size() + 1) {
			v.add(value);
		} else if (attr.index <= v.size()) {
			v.set(attr.index - 1, value);
		} else {
			if (v.isEmpty())
				table.remove(attr.qualifiedName);
			if (tryIndex)
				return false;
			throw new ConnectorException("rsb:item", "The index " + attr.index + " of '" + name + "' is past the " + v.size() + " values of the attribute.");
		}
		return true;
	}

	/**
	 * Puts each selected name matching attr into result with its values. A hash store has no
	 * children, so inChildren changes nothing here.
	 */
	public void collect(AttributeName attr, HashMap result, boolean inChildren) {
		Iterator it = table.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry)it.next();
			String key = (String)e.getKey();
			if (!isSelected(key))
				continue;
			if (attr.matches(key))
				result.put(key, e.getValue());
		}
	}

	/** The live table: names to Vectors of values. */
	public HashMap getHashtable() {
		return table;
	}

	/** Replaces the table with a copy of the given one; a String value becomes a one-value list. */
	public void setHashtable(HashMap source) {
		LinkedHashMap copy = new LinkedHashMap();
		if (source != null) {
			Iterator it = source.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry e = (Map.Entry)it.next();
				Object v = e.getValue();
				Vector list = new Vector();
				if (v instanceof Vector)
					list.addAll((Vector)v);
				else if (v != null)
					list.add(v.toString());
				copy.put(e.getKey(), list);
			}
		}
		table = copy;
	}

	/** Copies the other store's attributes in, replacing the values of names present in both. */
	public void merge(HashItem other) {
		if (other == null)
			return;
		Iterator it = other.table.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry)it.next();
			table.put(e.getKey(), new Vector((Vector)e.getValue()));
		}
	}

	/** name=value pairs, further values as name#k=value, separated by ", ". */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		Iterator it = table.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry)it.next();
			Vector v = (Vector)e.getValue();
			for (int i = 0; i < v.size(); i++) {
				if (sb.length() > 0)
					sb.append(", ");
				sb.append(e.getKey());
				if (i > 0)
					sb.append('#').append(i + 1);
				sb.append('=').append(v.get(i));
			}
		}
		return sb.toString();
	}
}
