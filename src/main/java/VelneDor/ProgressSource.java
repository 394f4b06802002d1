/*
 * Where a request's progress comes from: its session and engine.
 */
package VelneDor;

public class ProgressSource {
	public ProgressSource(Session session, Object engine) {
	}
}
