/*
 * The checked error of the engine: a short code naming where it arose (such as "rsb:item") and a
 * message for the user.
 */
package VelneDor;

public class ConnectorException extends Exception {
	private final String code;

	public ConnectorException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
