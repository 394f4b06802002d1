/*
 * A call prepared but not run, for a request holder, an operation (by name or as a Java target)
 * and its input. Nothing reads a prepared call back, so it keeps none of them.
 */
package VelneDor;

public class PendingCall implements CallHandle {
	public PendingCall(WebRequestHolder request, InputSource target, FeedItem input) {
	}

	public PendingCall(WebRequestHolder request, String operation, FeedItem input) {
	}
}
