/*
 * The description of one input, output or data attribute of an operation, as read from its info
 * markup or from an exported item. Texts default to "", except defaultValue, where null means
 * that no default was declared.
 */
package VelneDor;

import java.util.Hashtable;
import java.util.Vector;

public class ProjectionItem {
	public String name = "";
	public String description = "";
	public String defaultValue = null;
	public String source = "";
	public String style = "";
	public String group = "";
	public String dataType = "";
	public String other = "";
	public String alias = "";
	public String properties = "";
	public String columnSize = "";
	public String scale = "";
	public String references = "";
	public boolean required = false;
	public boolean isKey = false;
	public boolean readOnly = false;
	public boolean normalized = false;
	public boolean nullable = false;
	/** 1 validate, 0 do not, -1 not declared (the operation's setting applies). */
	public int validate = -1;
	/** The allowed values, null when any value is allowed. */
	public Vector values = null;
	/** other:-prefixed attributes of the markup, by lower-cased local name. */
	public Hashtable otherValues = new Hashtable();
}
