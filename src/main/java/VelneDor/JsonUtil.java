/*
 * Escapes text for use inside a JSON string literal.
 */
package VelneDor;

public class JsonUtil {
	/** StringUtils.jsonEscape, except that null gives "". */
	public static String escape(String s) {
		return StringUtils.nullToEmpty(StringUtils.jsonEscape(s));
	}
}
