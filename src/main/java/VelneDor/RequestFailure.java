/*
 * A request that failed in a way worth trying again (the server was busy or unreachable).
 */
package VelneDor;

public class RequestFailure extends Exception {
	public RequestFailure(String message) {
		super(message);
	}
}
