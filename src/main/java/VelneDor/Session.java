/*
 * The session an engine's requests run in, opened with its connection settings (null when it has
 * none).
 */
package VelneDor;

public class Session extends DefaultSession {
	public Session(ConnectionProperties connProps) {
		super(connProps);
	}
}
