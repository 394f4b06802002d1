/*
 * What the two stores of an Item (HashItem, VectorItem) share: the dirty flag allowing names
 * outside the strict name characters, the selection limiting which names listings report, and
 * the separate list of the item's own values.
 */
package VelneDor;

import java.util.Vector;

abstract class ItemStore {
	private boolean dirty;
	/** Names listings may report; null reports every name. */
	private Vector selection = null;
	private Vector values;

	ItemStore(boolean dirty, Vector values) {
		this.dirty = dirty;
		this.values = values;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setSelection(Vector selection) {
		this.selection = selection;
	}

	/** Whether listings report the name: no selection reports every name. */
	boolean isSelected(String name) {
		return selection == null || selection.contains(name);
	}

	/** Gives this store a copy of the other's selection. */
	void copySelection(ItemStore other) {
		if (other.selection != null)
			selection = new Vector(other.selection);
	}

	/** The item's own value list, live. */
	public Vector getValues() {
		return values;
	}

	public void setValues(Vector values) {
		this.values = values;
	}
}
