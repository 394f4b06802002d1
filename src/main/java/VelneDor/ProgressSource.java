/*
 * Where a request's progress comes from: its session and engine.
 */
package VelneDor;

public class ProgressSource {
	private Session session;
	private Object engine;

	public ProgressSource(Session session, Object engine) {
		this.session = session;
		this.engine = engine;
	}
}
