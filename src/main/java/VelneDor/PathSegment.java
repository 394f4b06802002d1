/*
 * One level of the slash-separated name JsonWriter writes a value under. The segment "#" stands
 * for the elements of an array (so "tags/#" gives "tags":[...]); any other segment is a member
 * name, and object tells whether the name had more than one level, so that leaving the segment
 * closes the object it was written into.
 */
package VelneDor;

public class PathSegment {
	private final String name;
	private final boolean object;

	public PathSegment(String name, boolean object) {
		this.name = name;
		this.object = object;
	}

	public String name() {
		return name;
	}

	public boolean isArray() {
		return "#".equals(name);
	}

	public boolean isObject() {
		return object && !isArray();
	}
}
