/*
 * The exception TripleFieldRecord's reads and writes declare: a HeaderParseException (code and
 * message) of the DER framework under this name.
 */
package VelneDor;

public class ExceptionUtils extends HeaderParseException {
	public ExceptionUtils(int code, String message) {
		super(code, message);
	}

	/**
	 * The exception's message, or its class name when it has none, so a report never reads "null".
	 */
	public static String describe(Throwable ex) {
		String message = ex.getMessage();
		return FeedUtil.isEmpty(message) ? ex.getClass().getName() : message;
	}

	/**
	 * The message of an exception for an error text: its own message, or its class name when it
	 * has none.
	 */
	public static String getMessage(Throwable ex) {
		return describe(ex);
	}
}
