/*
 * A call prepared but not run: the request holder it belongs to, the operation (by name or as a
 * Java target) and its input.
 */
package VelneDor;

public class PendingCall implements CallHandle {
	private WebRequestHolder request;
	private String operation = null;
	private InputSource target = null;
	private FeedItem input;

	public PendingCall(WebRequestHolder request, InputSource target, FeedItem input) {
		this.request = request;
		this.target = target;
		this.input = input;
	}

	public PendingCall(WebRequestHolder request, String operation, FeedItem input) {
		this.request = request;
		this.operation = operation;
		this.input = input;
	}
}
