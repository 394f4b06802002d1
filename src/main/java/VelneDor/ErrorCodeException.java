/*
 * A ProtocolException a writer throws for input it cannot write, with its error code (906: an
 * empty name).
 */
package VelneDor;

public class ErrorCodeException extends ProtocolException {
	public ErrorCodeException(int code, String message) {
		super(code, message);
	}
}
