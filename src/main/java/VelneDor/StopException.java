/*
 * Ends a running script early without an error, as when an info request has been answered;
 * RenderTag swallows it and discards any buffered output.
 */
package VelneDor;

public class StopException extends ConnectorException {
	public StopException(String code, String message) {
		super(code, message);
	}
}
