/*
 * Builds the engine's errors from a message pattern whose {0}, {1} ... placeholders take the
 * given arguments; any other text, quotes included, is kept as written.
 */
package VelneDor;

public class ErrorFactory {
	public static ConnectorException create(String code, String pattern, Object[] args) {
		return new ConnectorException(code, Messages.fill(pattern, args));
	}

	/** The user-facing text of a message. */
	public static String message(String text) {
		return Messages.get(text);
	}
}
