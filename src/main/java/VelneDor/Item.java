/*
 * Wraps one record as either a hash-backed HashItem or a vector-backed VectorItem, chosen by
 * hashBased, and forwards most calls to whichever backing object is active. Index, key-index and
 * nested-value calls throw ConnectorException in hash mode, and hashtable calls throw in vector
 * mode. Attribute names are parsed by FeedUtil.parseAttributeName into an AttributeName with
 * optional prefix, index and wildcard, then resolved through lookupValues, which searches this
 * item first and then its children in order. Children form a graph of Items; the shared busy flag
 * makes lookupValues and collect return early when re-entered, so cycles end. A separate
 * properties map holds string metadata under normalized keys.
 */
package VelneDor;

import java.util.HashMap;
import java.util.Vector;

public class Item {
	/**
	 * Only one of hashItem and dataItem is used at a time, chosen by hashBased; busy is true while
	 * lookupValues or collect is running on this item and marks re-entry through a child cycle.
	 */
	private boolean hashBased = true, busy = false;
	private HashItem hashItem = null;
	private VectorItem dataItem = null;
        private Vector children = null;
	public String name = null;
	/**
	 * Metadata keyed by FeedUtil.normalizeKey(name); created lazily by setProperty or
	 * getProperties, so it may still be null.
	 */
	private java.util.HashMap properties = null;
	
	public Item() {
		this("anonymous", false);
	}
	public Item(boolean dirty) {
		this("anonymous", dirty);
	}
	public Item(String name) {
		this(name, false);
	}
	/**
	 * hashBased still holds its initial true here, so this constructor always builds a HashItem,
	 * passing the boolean to it; vector mode is reached through the VectorItem constructor,
	 * setVectorBased or copying.
	 */
	public Item(String name, boolean dirty) {
		this.name = name;
		if (hashBased)
			hashItem = new HashItem(dirty);
		else
			dataItem = new VectorItem(dirty);			
	}
	/**
	 * Adopts the given backing object as is and fixes the mode to match it.
	 */
	public Item(String name, HashItem hash) {
		this.name = name;
		hashBased = true;
		hashItem = hash;
	}
	public Item(String name, VectorItem vector) {
		this.name = name;
		hashBased = false;
		dataItem = vector;
	}

	/**
	 * Vector mode only; in hash mode it throws before dataItem is touched.
	 */
	public Vector getIndexValues() throws ConnectorException {
            if (hashBased)
                    throw new ConnectorException("rsbHashItem", "Getting values is not applicable for a hashtable based item.");
            return dataItem.getIndexValues();
	}
	
	public void setIndexValues(Vector value) throws ConnectorException {
            if (hashBased)
                    throw new ConnectorException("rsbHashItem", "Setting values is not applicable for a hashtable based item.");
            dataItem.setIndexValues(value);
	}

	public boolean isDirty() {
		if (hashBased)
			return hashItem.isDirty();
		else
			return dataItem.isDirty();
	}

	public void setDirty(boolean dirty) throws ConnectorException {
            if (hashBased)
                    hashItem.setDirty(dirty);
            else
                    dataItem.setDirty(dirty);
	}

	public void setChildren(Vector children) {
            this.children = children;
	}
	
	// add a child
	public void addChild(Item item) {
            // Duplicates are detected by reference identity, not equals, so an equal but distinct
            // Item is still added; the scan is linear in the child count.
            if (children == null)
                    children = new Vector();
            for (int i = 0; i < children.size(); i++) {//no duplicates!
                if (((Item)children.get(i)) == item) return;
            }
            children.add(item);
	}

	/**
	 * Never returns null: an empty Vector is created and kept on first use, so callers may add to
	 * the returned list directly.
	 */
	public Vector getChildren() { 
            if (children==null) children = new Vector();
            return children;
	}

	/**
	 * Empties the existing Vector in place, so a caller holding the list from getChildren sees it
	 * cleared too.
	 */
	public void clearChildren() {
            if (children != null)
			children.clear();
	}

	// a null, * or *:* selection selects everything
	public void setSelection(String selection) throws ConnectorException {
            Vector sel = null;
            // Any other string is expanded by select over this item only (inChildren false) into
            // the list of matching attribute names; null, "*" and "*:*" all pass a null sel to the
            // backing item.
            if ((selection != null && !selection.equals("*")) && !selection.equals("*:*")) sel = select(selection, false);
            if (hashBased)
                hashItem.setSelection(sel);
            else
                dataItem.setSelection(sel);
	}
	
	// returns a new item holding only the selected attributes,
	// with or without those found in children
	public Item filter(String tags, boolean inChildren) throws ConnectorException {
            boolean dirty = false;
            if (hashBased)
                dirty = hashItem.isDirty();
            else
                dirty = dataItem.isDirty();
            // The result is always hash-based, since the two-argument constructor only builds a
            // HashItem; the boolean read above is passed through as its flag.
            Item result = new Item(name, dirty); 
	
            // In hash mode each matched name's value list is copied into a new Vector, so the
            // result does not share that list with this item.
            Vector tagsv = select(tags, inChildren);
            String name = null;
            for (int i=0; i < tagsv.size(); i++) { 
                name = (String)tagsv.elementAt(i);
                if (hashBased) {
                    result.setVectorValue(name, new Vector(lookupValues(name, inChildren)));
                }
                else {
                    result.setAttribute(name, resolveValue(name, inChildren));
                }
            }
            return result; 
	}
	
	public void setValue(String hashName, String element) throws ConnectorException {
            if (hashBased)
                hashItem.setValue(hashName, element);
            else
                dataItem.setValue(hashName, element);
	}

	// first value
	public String getValue(String tag) throws ConnectorException {
            // Searches children too; throws if the attribute has several values and no index was
            // given.
            return resolveValue(tag, true);
	}
	
	/**
	 * In hash mode the tag is parsed for prefix, index and wildcard; in vector mode it is taken as
	 * a plain name. A wildcard returns the number of distinct matching names as a string; an index
	 * of -1 returns the value count; index k returns the k-th value counting from 1, e.g. values
	 * [a,b,c] with index 2 give "b" and index 5 gives null. Without an index one value is
	 * returned, none gives null, and more than one throws.
	 */
	public String resolveValue(String tag, boolean inChildren) throws ConnectorException {
            String result = null;
            AttributeName attr = null;
	    if (hashBased)
		attr = FeedUtil.parseAttributeName(tag, hashItem.isDirty());
            else {
                attr = new AttributeName();
                attr.name = tag;
            }
            if (attr == null)
                return result;
            if (attr.wildcard) {
                // count multivalued attribute
                HashMap attrs = new HashMap();
                collect(attr, attrs, inChildren);
                result = attrs.size()+ "";
            }
            else {
                Vector values = null;
                if (attr.prefix == null) values = lookupValues(attr.name, inChildren);// raw search
                else values = lookupValues(attr.prefix + ":" + attr.name, inChildren);
                if (values != null) {
                    if (attr.indexed) {
                        if (attr.index == -1) result = values.size()+""; 
                        else if (values.size() >= attr.index)
                            result = (String)values.elementAt(attr.index-1);
                    } else {
                        if (values.size()> 1) 
                            throw new ConnectorException("rsb:item", "More than one value is available for the attribute '"+attr.name+"'. Please be explicit by using a name of the form attrname#1.");
                        if (values.size()==1) 
                            result = (String)values.elementAt(0);
                    }
                }
            }
            return result;
	}
	
	/**
	 * Same resolution as resolveValue but takes an already parsed AttributeName, so it behaves the
	 * same in either item mode.
	 */
	public String readValue(AttributeName attr, boolean inChildren) throws ConnectorException {
            String result = null;
            if (attr.wildcard) {
                // count multivalued attribute
                HashMap attrs = new HashMap();
                collect(attr, attrs, inChildren);
                result = attrs.size()+ "";
            }
            else {
                Vector values = null;
                if (attr.prefix == null) values = lookupValues(attr.name, inChildren);// raw search
                else values = lookupValues(attr.prefix + ":" + attr.name, inChildren);
                if (values != null) {
                    if (attr.indexed) {
                        if (attr.index == -1) result = values.size()+""; 
                        else if (values.size() >= attr.index)
                            result = (String)values.elementAt(attr.index-1);
                    } else {
                        if (values.size()> 1) 
                            throw new ConnectorException("rsb:item", "More than one value is available for the attribute '"+attr.name+"'. Please be explicit by using a name of the form attrname#1.");
                        if (values.size()==1) 
                            result = (String)values.elementAt(0);
                    }
                }
            }
            return result;
	}

	// value at index idx
	// idx takes values 1 to n, not zero based
	public String getValueAt(String tag, int idx) throws ConnectorException {
            return getValueAt(tag, true, idx);
	}
	
	/**
	 * idx counts from 1 and 0 is rejected. Indexed or wildcard names are refused in hash mode
	 * because the position comes from idx. An idx past the last value returns null, e.g. two
	 * values and idx 3.
	 */
	public String getValueAt(String tag, boolean inChildren, int idx) throws ConnectorException {
            if (idx == 0) {
                throw new ConnectorException("rsb:item", "Attribute value index cannot be 0. Attribute value index start from 1.");
            }
            String value =null;
            AttributeName attr = null;
            boolean dirty = false;
            if (hashBased)
                dirty = hashItem.isDirty();
            else
                dirty = dataItem.isDirty();
            Vector attrs = null;
		
            if (hashBased) {
                attr = FeedUtil.parseAttributeName(tag, dirty);
                if (attr == null || attr.indexed || attr.wildcard)
                    throw new ConnectorException("rsb:item", "Invalid attribute name: '"+tag+"'.");
                if (attr.prefix == null) attrs = lookupValues(attr.name, inChildren);// raw search
                else attrs = lookupValues(attr.prefix + ":" + attr.name, inChildren);
            }
            else 						// DataItem case
                attrs = lookupValues(tag, inChildren);
		
            if ((attrs != null) && (attrs.size() >= idx))
                value = (String)attrs.elementAt(idx-1);
		
            return value;
	}
	
	/**
	 * Unlike getValueAt, idx here is zero-based and addresses a key slot of the vector item;
	 * outside 0..size-1 it returns null instead of throwing. A slot holding a Vector throws
	 * because it is multivalued.
	 */
	public String getValueByIndex(int idx) throws ConnectorException {
            String value = null;
            if (hashBased) {
                throw new ConnectorException("rsbHashItem", "Using an index is not applicable for a hashtable based item.");
            }
            else if (idx >= 0 && idx < dataItem.getIndexValues().size()) { 	// DataItem case
                Object slot = dataItem.getValueAt(idx);
                if (slot instanceof Vector)
                    throw new ConnectorException("rsb:item", "More than one value is available for the attribute at index '"+idx+"'. Please be explicit by using the getAttr(index, arrayIndex) method.");
                else if (slot instanceof String)
                    value = (String)dataItem.getValueAt(idx);
                else if (slot == null)
                    ;// no value
                else
                    throw new ConnectorException("rsbgetAttrCount", "Object type returned by getValue is not supported:"+dataItem.getValueAt(idx).getClass().getName());
            }
            return value;
	}
	
	// second dimension
	public String getNestedValue(int indexDim1, int indexDim2) throws ConnectorException {
            String value = null;
            if (hashBased) {
                throw new ConnectorException("rsbHashItem", "Using an index is not applicable for a hashtable based item.");
            }
            else { 	// DataItem case
                value = dataItem.getNestedValue(indexDim1, indexDim2);
            }
            return value;
	}
		
	// returns the attr count for first value level
	public int countValues(String tag) throws ConnectorException {
            return countValues(tag, true);
	}
	
	// returns the attr count for first value level
	public int countValues(String tag, boolean inChildren) throws ConnectorException {
            int counter = 0;
            AttributeName attr = null;
            boolean dirty =false;
            if(hashBased)
			dirty = hashItem.isDirty();
		else
			dirty = dataItem.isDirty();
		
            attr = FeedUtil.parseAttributeName(tag, dirty);
            if (attr == null || attr.wildcard) {
                throw new ConnectorException("rsb:item", "Invalid attribute name: '"+tag+"'.");
            }
		
            Vector attrs = null;
            if (attr.prefix == null) attrs = lookupValues(attr.name, inChildren);// raw search
            else attrs = lookupValues(attr.prefix + ":" + attr.name, inChildren);
            if (attrs != null) {
                if (!attr.indexed || !(attrs.size() >= attr.index))
                    counter = attrs.size();
                else
                    counter = 1;
            }
            return counter;
	}
	
	/**
	 * Zero-based slot index: a Vector slot counts its elements, a String counts 1, null or out of
	 * range counts 0.
	 */
	public int countValuesAt(int idx) throws ConnectorException {
            int value = 0;
            if (hashBased) {
                throw new ConnectorException("rsbHashItem", "Using an index is not applicable for a hashtable based item.");
            }
            else if (idx >= 0 && idx < dataItem.getIndexValues().size()) { 	// DataItem case
                Object slot = dataItem.getValueAt(idx);
                if (slot instanceof Vector)
                    value = ((Vector)dataItem.getValueAt(idx)).size();
                else if (slot instanceof String)// same vals
                    value = 1;
                else if (slot == null)
                    ;// no value
                else
                    throw new ConnectorException("rsbgetAttrCount", "Object type returned by getValue is not supported:"+dataItem.getValueAt(idx).getClass().getName());
            }
            return value;
	}

	/**
	 * Returns the first non-null list found: this item's own values, then each child in order,
	 * depth-first. If this item is already busy, the search has come back to it through a cycle,
	 * so it returns null and the caller moves on to the next child.
	 */
	public Vector lookupValues(String name, boolean inChildren) { 
            Vector value = null;
            if (busy)
                return value;
            busy = true;// in order to break circularity...
            if (hashBased) {
                value = hashItem.lookupValues(name);
            }
            else {
                value = dataItem.lookupValues(name);
            }
            if (value == null && inChildren && children!=null) {
                for(int i=0; i<children.size(); i++) {
                    value =((Item)children.elementAt(i)).lookupValues(name, inChildren);
                    if (value != null) break;
                }
            }
            // Reset after the search so later lookups on this item run again.
            busy = false;
            return value;
	}

	/**
	 * Null when the attribute is absent or its list is empty; extra values are ignored rather than
	 * raising the error resolveValue gives.
	 */
	public String firstValue(String name, boolean inChildren){
            String result = null;
            Vector values = lookupValues(name, inChildren);
            if (values != null && values.size() >= 1)
                result = (String)values.elementAt(0);
            return result;
	}

	public void setVectorValue(String name, Vector value) {
            if (hashBased)
                hashItem.setVectorValue(name, value);
            else
                dataItem.setVectorValue(name, value);
	}

	/**
	 * Does nothing in vector mode.
	 */
	public void setHashValue(String name, String value) {
            if (hashBased)
                hashItem.setNamedValue(name, value);
	}

	public void setNamedValue(String name, String value) {
            if (hashBased)
                hashItem.setNamedValue(name, value);
            else
                dataItem.setNamedValue(name, value);
	}

	/**
	 * Same as setChildren: the Vector is adopted by reference.
	 */
	public void setChildren2(Vector values) {
            children = values;
	}

	public void setAttribute(String name, String value) throws ConnectorException {
            // tryIndex false, so a ConnectorException from the backing item reaches the caller.
            setValueStrict(name, value, false);
	}

	public void setAttributeValues(String name, Vector value) throws ConnectorException {
            // In hash mode the name is validated and the value stored under attr.qualifiedName, so
            // an indexed or wildcard name throws; in vector mode the raw name is used.
            if (hashBased) {
                AttributeName attr = null;
                attr = FeedUtil.parseAttributeName(name, hashItem.isDirty());
                if (attr == null || attr.indexed || attr.wildcard)
                    throw new ConnectorException("rsb:item", "Invalid attribute name: '"+name+"'.");
			
                setVectorValue(attr.qualifiedName, value);
            }
            else
                setVectorValue(name, value); 	// DataItem
	}
	
        // try to set by index
	public boolean trySetValue(String name, String value) {
            // Any ConnectorException is swallowed and reported as false, so callers cannot tell a
            // refused name from an error.
            boolean stored = false;
            try {
                stored = setValueStrict(name, value, true);
            } catch (ConnectorException e) {
            }
            return stored;
	}

	private boolean setValueStrict(String name, String value, boolean tryIndex) throws ConnectorException {
            boolean stored = false;
            if (hashBased)
                stored = hashItem.putValue(name, value, tryIndex);
            else
                stored = dataItem.putValue(name, value, tryIndex);
            return stored;
	}

	public Vector ensureChildren() {
            // Same lazy creation as getChildren; never returns null.
            if (children == null) children = new Vector();
            return children;
	}

	public Vector selectValues(String selection) {
		return select(selection, true);
	}
	
	/**
	 * Fills result with matching attribute names as keys; the backing item receives inChildren
	 * too, then each child adds its own matches. Using a map merges names found in several items,
	 * and the busy guard stops a cycle from visiting the same item twice within one walk.
	 */
	private void collect(AttributeName attr, HashMap result, boolean inChildren) {

            if (busy)
                return;
            busy = true;// in order to break circularity...

            if (hashBased)
                hashItem.collect(attr, result, inChildren);
            else
                dataItem.collect(attr, result, inChildren);

            if (inChildren && children!=null)
                for(int i=0; i<children.size(); i++) {
                    ((Item)children.elementAt(i)).collect(attr, result, inChildren);
                }
            busy = false;
	}
	
	// lists the attribute names matching the selection; a null selection matches all
	public Vector select(String selection, boolean inChildren) {
            // Null becomes "*:*", the match-everything pattern also accepted by setSelection.
            if (selection == null)
                selection = "*:*";
            Vector result = new Vector();
            HashMap map = new HashMap();
            AttributeName attr = null;

            boolean dirty = false;
            if (hashBased)
                dirty = hashItem.isDirty();
            else
                dirty = dataItem.isDirty();
            attr = FeedUtil.parseAttributeName(selection, dirty);
            // An unparsable selection yields an empty list, not null.
            if (attr == null)
                return result;
            collect(attr, map, inChildren);

            // The result is the map's keys, so each name appears once.
            java.util.Enumeration e = FeedUtil.keys(map);
            while(e.hasMoreElements()) {
                result.add(e.nextElement());
            }
            return result;
	}

	/**
	 * Vector mode throws instead of converting.
	 */
	public HashMap getHashtable() throws ConnectorException {
            HashMap result = null;
            if (hashBased)
                result = hashItem.getHashtable();
            else
            throw new ConnectorException("rsbVectorItem", "The attribute hash is not available for the Vector items.");
            return result;
	}
	
	public void setHashtable(HashMap table) throws ConnectorException {
            if (hashBased)
                hashItem.setHashtable(table);
            else
                throw new ConnectorException("rsbVectorItem", "Hashes are not supported in vector based items.");
	}

	public String toString() { 
		String result = null;
		if (hashBased)
			result = hashItem.toString();
		else
			result = dataItem.toString();
		return result; 
	}

	public Vector getValues() {
		Vector result;
		if (hashBased)
			result = hashItem.getValues();
		else
			result = dataItem.getValues();
		return result;
	}

	public void addValue(String value) throws ConnectorException {
		// Appends to the Vector getValues returns; the change reaches the item only through that
		// list.
		getValues().add(value);
	}

	public void setValues(Vector val) {
		if (hashBased)
			hashItem.setValues(val);
		else
			dataItem.setValues(val);
	}

	// flat merge
	public void mergeFrom(Item other, boolean children) throws ConnectorException {
            // Reads the other item's backing object of the same kind as this one's.
            if (hashBased)
                hashItem.merge(other.hashItem);
            else
                dataItem.merge(other.dataItem);

		// Children are appended by reference, without the identity check addChild performs, so a
		// child present in both ends up listed twice.
		if (children && other.children!=null) {
			if (this.children==null) this.children = new Vector();
			for(int i=0; i<other.children.size(); i++) {
				this.children.add((Item)other.children.elementAt(i));
			}
		}
	}

	// copy into a new item
	public static Item copyOf(Item item, boolean copyChildren) {
            // Starts from a hash-based anonymous item, then copyFrom replaces name, mode and
            // backing object.
            Item result = new Item();
            result.copyFrom(item, copyChildren);
            return result; 
	}
	
	public void copyFrom(Item item, boolean children) {
            name = item.name;
            if (item.isHashBased()) {
			HashItem h = new HashItem(item.isDirty());
			// getHashtable only throws for vector items, which this branch excludes, so the catch
			// is left empty.
			try {
				h.setHashtable(item.getHashtable());
			} catch (ConnectorException e){
			}
			hashBased = true;
			hashItem = h;
            }
            else {
			// A new VectorItem is built from the source's key index, index values and values.
			VectorItem d = new VectorItem(item.isDirty(), item.dataItem.getKeyIndex(), item.dataItem.getIndexValues(), item.dataItem.getValues());
			hashBased = false;
			dataItem = d;
            }
            // Children are shared by reference: the same Vector object, so adding a child to
            // either item affects both.
            if (children)
                this.children = item.children;
            // Values are set last, after the backing object has been replaced.
            setValues(item.getValues());
	}

	public int indexOf(String name) throws ConnectorException {
            int idx = 0;
            if (hashBased)
                throw new ConnectorException("rsbHashItem", "Using a key index is not applicable for a hashtable based item.");
            else
                idx = dataItem.indexOf(name);
            return idx;
	}

	// wholesale copy, careful...
	public static Item clone(Item item, boolean children) throws ConnectorException {
            Item clone = null;
            HashItem h = null;
            if (item.isHashBased()) {
                h = HashItem.copyOf(item.hashItem);
                clone = new Item(item.name, h);
            }
            else {
                VectorItem d = VectorItem.copyOf(item.dataItem);
                clone = new Item(item.name, d);
            }
            // A new children Vector is made, but it holds the same child Item objects, so the
            // children themselves are not copied.
            if (children && item.children!=null) {
                clone.children = new Vector();
                for(int i=0; i<item.children.size(); i++)
                    clone.children.add((Item)item.children.elementAt(i));
            }
            // Properties go through setProperty, which normalizes keys again and skips empty names
            // or values.
            if (item.properties!=null) {
                java.util.Enumeration e = FeedUtil.keys(item.properties);
                while(e.hasMoreElements()) {
                    String key = (String)e.nextElement();
                    clone.setProperty(key, (String)item.properties.get(key));
                }
            }
            clone.setValues(item.getValues());
            return clone;
	}
	
	public boolean isHashBased() { return hashBased; }
        
	public String getProperty(String name) {
            String result = null;
            String key = null;
            key = FeedUtil.normalizeKey(name);
            // Null for a name that normalizes to null or when no property was ever set.
            if (key == null) return result;
            if (properties == null) return result;
            result = (String)properties.get(key);
            return result;
	}

	public HashMap getProperties() {
            if (properties == null) properties = new HashMap();
            return properties;
	}
	
	public void setProperty(String name, String value) {
            String key = null;
            // Empty names or values are ignored, so setProperty cannot clear a property;
            // removeProperty does that.
            if (FeedUtil.isEmpty(name) || FeedUtil.isEmpty(value))
			return;
            key = FeedUtil.normalizeKey(name);
            if (key == null) return;
            if (properties == null) properties = new HashMap();
            properties.put(key, value);
	}
	
	public void removeProperty(String name, String value) throws ConnectorException {
		if (properties == null || FeedUtil.isEmpty(name) || FeedUtil.isEmpty(value))
			return;
		String key = FeedUtil.normalizeKey(name);
		if (key == null) return;
		String oldValue = (String)properties.get(key); 
		if (oldValue == null) return;
		// Removes only when the stored value equals the given one, so a stale value leaves the
		// current entry in place.
		if (oldValue.equals(value)) 
			properties.remove(key);
	}

	public void setVectorBased(boolean vectorBased) {
            // No-op if already in the requested mode; otherwise the old backing object is dropped
            // and replaced with an empty one created with false, losing all stored values.
            if (hashBased == !vectorBased)
                return;
		hashBased = !vectorBased;
		if (hashBased) {
			hashItem = new HashItem(false);
			dataItem = null;
		}
		else {
			hashItem = null;
			dataItem = new VectorItem(false);
		}
	}
	public boolean isVectorBased() { return !hashBased; }
	
	public HashMap getKeyIndex() throws ConnectorException {
            if (hashBased)
                throw new ConnectorException("rsbHashItem", "Getting key index is not applicable for a hashtable based item.");
            return dataItem.getKeyIndex();
	}
	
	public void setKeyIndex(HashMap index) throws ConnectorException {
            if (hashBased)
                throw new ConnectorException("rsbHashItem", "Setting key index is not applicable for a hashtable based item.");
            dataItem.setKeyIndex(index);
	}

	/** OperationInfo calls this on the item holding a request body; the item keeps no such mark. */
	public void setValidateDefault(boolean validate) {
	}
}
