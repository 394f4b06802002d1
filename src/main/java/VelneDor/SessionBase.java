/*
 * Base of the engine's session types: a session is opened with connection settings (null when it
 * has none), which it does not keep.
 */
package VelneDor;

public class SessionBase {
	public SessionBase(ConnectionProperties connProps) {
	}
}
