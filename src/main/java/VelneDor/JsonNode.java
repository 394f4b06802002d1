/*
 * One node of a parsed JSON document: its name (the member key, the array's name for an array
 * element, "json" for the root), its children for an object or array, and for a scalar its value
 * text: a string decoded and kept in double quotes, any other token (number, true, null, a bare
 * word) as written.
 */
package VelneDor;

import java.util.Vector;

public class JsonNode {
	private final String name;
	private final String value;
	private final Vector children = new Vector();

	JsonNode(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	/** The scalar's text; null for an object or array. */
	public String getValue() {
		return value;
	}

	/** The member or element nodes, in document order; empty for a scalar. */
	public Vector getChildren() {
		return children;
	}

	public int getChildCount() {
		return children.size();
	}
}
