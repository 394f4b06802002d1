/*
 * A keyword that takes child tags from the markup it was parsed from, such as rsb:render with its
 * rsb:catch and rsb:finally children.
 */
package VelneDor;

public interface Inputable {
	void addChildTag(TagInfo childTag) throws RsbException;
}
