/*
 * The error of a script keyword: a ConnectorException whose code names the keyword (such as
 * "rsb:render"), raised in a parsed tag (null for a tag built from code).
 */
package VelneDor;

public class RsbException extends ConnectorException {
	public RsbException(String code, String message, TagInfo tagInfo) {
		super(code, message);
	}
}
