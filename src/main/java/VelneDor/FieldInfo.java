/*
 * One column of an entity, as the data attributes of its operation's info describe it. isKey and
 * isNullable hold "true" or "false".
 */
package VelneDor;

public class FieldInfo {
	public String name = "";
	public String alias = "";
	public String description = "";
	public String dataType = "";
	/** The column size, "" when the info gives none. */
	public String size = "";
	public String isKey = "false";
	public String isNullable = "false";
}
