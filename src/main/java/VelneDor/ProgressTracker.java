/*
 * The progress monitor of one request, over its progress source and session.
 */
package VelneDor;

public class ProgressTracker implements ProgressMonitor {
	public ProgressTracker(ProgressSource source, Session session) {
	}
}
