/*
 * Formats message templates through a Localizer: the template is translated first, then its {0},
 * {1} ... placeholders are filled with the arguments.
 */
package VelneDor;

public class MessageFormatter {
	/** The type under which message templates are handed to Localizer.translate. */
	public static final String TRANSLATED_TYPE = "message";

	public static String format(Localizer localizer, String message, Object[] params) {
		return Messages.format(localizer.translate(TRANSLATED_TYPE, message), params);
	}

	/** The error of a bad argument: typeName is its code, the formatted message its text. */
	public static ConnectorException newValidationException(Localizer localizer, String message, String typeName, Object[] params) {
		return new ConnectorException(typeName, format(localizer, message, params));
	}
}
