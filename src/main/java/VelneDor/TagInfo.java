/*
 * A tag of parsed markup: its attributes (XmlAttribute) and its text as written, plus the keyword
 * object built for it (child) and the tags nested in it that its keyword keeps.
 */
package VelneDor;

import java.util.Vector;

public class TagInfo {
	/** XmlAttribute entries in the order they were written. */
	public Vector attributes = new Vector();
	/** The tag as written, from its "<" to its ">". */
	public String text = "";
	/** The keyword object handling this tag, such as a CatchTag or a FinallyBlock; may be null. */
	public Object child = null;
	private Vector children = new Vector();

	public void addChild(TagInfo tag) {
		children.add(tag);
	}
}
