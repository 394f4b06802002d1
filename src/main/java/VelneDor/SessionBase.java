/*
 * Base of the engine's session types: a session is opened with the connection settings it keeps
 * (null when it has none).
 */
package VelneDor;

public class SessionBase {
	protected final ConnectionProperties connProps;

	public SessionBase(ConnectionProperties connProps) {
		this.connProps = connProps;
	}
}
