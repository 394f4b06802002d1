/*
 * A tag of parsed markup: its attributes (XmlAttribute) and its text as written, plus the keyword
 * object built for it (child).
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

	/** RenderTag calls this for a nested catch or finally tag; the keyword itself keeps it, not the tag. */
	public void addChild(TagInfo tag) {
	}
}
