/*
 * Follows the progress of a request; RequestContext.getProgressMonitor gives it.
 */
package VelneDor;

public interface ProgressMonitor {
}
