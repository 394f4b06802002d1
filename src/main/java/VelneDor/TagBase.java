/*
 * Base of script tags: each tag may be nested in a parent tag.
 */
package VelneDor;

public abstract class TagBase {
	protected TagBase parent = null;

	protected void setParent(TagBase parent) {
		this.parent = parent;
	}
}
