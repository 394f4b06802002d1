/*
 * Called for each entry with its raw bytes, user, group and host; an implementation that accepts
 * the entry sets matched[0] to true.
 */
package VelneDor;

public interface MatchCallback {
	void matches(byte[] data, String user, String group, String host, boolean[] matched);
}
