/*
 * The engine's time helper, which a RequestContext keeps as engineInfo.
 */
package VelneDor;

public class TimeUtils {
	/** The current time in UTC, as in 2024-05-01T12:00:00Z. */
	public static String now() {
		return FeedUtil.getTimestamp();
	}
}
