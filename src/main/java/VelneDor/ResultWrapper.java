/*
 * Puts a caller's ResultCallback on the callback stack for one call: each row goes to it, and with
 * no callback the rows of that call are dropped instead of reaching the enclosing handler.
 */
package VelneDor;

public class ResultWrapper implements FeedHandler {
	private ResultCallback callback;

	public ResultWrapper(ResultCallback callback) {
		this.callback = callback;
	}

	public void handle(RequestContext context, Item item) throws ConnectorException {
		if (callback != null)
			callback.handle(context, item);
	}
}
