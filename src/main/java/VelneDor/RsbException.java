/*
 * The error of a script keyword: a ConnectorException whose code names the keyword (such as
 * "rsb:render"), holding the parsed tag it arose in (null for a tag built from code).
 */
package VelneDor;

public class RsbException extends ConnectorException {
	private TagInfo tagInfo;

	public RsbException(String code, String message, TagInfo tagInfo) {
		super(code, message);
		this.tagInfo = tagInfo;
	}
}
