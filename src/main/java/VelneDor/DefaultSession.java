/*
 * Session type whose no-argument constructor passes null properties to SessionBase.
 */
package VelneDor;

public class DefaultSession extends SessionBase {

	public DefaultSession() {
		this(null);
	}
	
	public DefaultSession(ConnectionProperties connProps) {
		super(connProps);
	}
	
}
