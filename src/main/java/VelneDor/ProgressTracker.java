/*
 * The progress monitor of one request, over its progress source and session.
 */
package VelneDor;

public class ProgressTracker implements ProgressMonitor {
	private ProgressSource source;
	private Session session;

	public ProgressTracker(ProgressSource source, Session session) {
		this.source = source;
		this.session = session;
	}
}
