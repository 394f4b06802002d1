/*
 * Conversions of loosely typed values (settings read as objects or text, errors) to the types the
 * engine works with.
 */
package VelneDor;

public class UType {
	/** The value as an integer: a number's int value, or a text parsed as one; otherwise def. */
	public static int toInt(Object value, int def) {
		if (value instanceof Number)
			return ((Number) value).intValue();
		if (value == null)
			return def;
		try {
			return Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The error's message, or its class name when it has none. */
	public static String toMessage(Throwable error) {
		return ProtocolException.messageOf(error);
	}
}
