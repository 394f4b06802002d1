/*
 * One value for JsonWriter.writeEntries: a slash-separated name giving its place in the JSON tree
 * (a/b is member b of object a; a "#" segment is an array, see PathSegment), its type and its text.
 */
package VelneDor;

public class ValueEntry {
	public String name;
	/**
	 * Types 0, 1, 3, 4 and 5 are JSON text written as it is (numbers, true/false, null, nested
	 * JSON); any other type is a string, written in quotes.
	 */
	public int type;
	public String value;
}
