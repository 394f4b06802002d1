/*
 * A piece of work that may be run again when it fails.
 */
package VelneDor;

public interface Retryable {
	void run() throws Exception;
}
