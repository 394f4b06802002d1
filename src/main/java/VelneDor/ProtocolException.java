/*
 * An unchecked error of a protocol or format, with a numeric code (for HTTP/2 frames the error code
 * the peer is sent, e.g. 1 = PROTOCOL_ERROR).
 */
package VelneDor;

public class ProtocolException extends RuntimeException {
	private final int code;

	public ProtocolException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/** The message of a throwable, or its class name when it has none. */
	public static String messageOf(Throwable t) {
		return t.getMessage() != null ? t.getMessage() : t.getClass().getName();
	}
}
