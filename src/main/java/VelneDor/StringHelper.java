/*
 * Null-safe string tests for the writers.
 */
package VelneDor;

public class StringHelper {
	private StringHelper() {
	}

	/** True for null and "". */
	public static boolean isEmpty(String s) {
		return FeedUtil.isEmpty(s);
	}

	/** Equal texts, or both null. */
	public static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
