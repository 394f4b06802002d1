/*
 * Receives the rows an operation emits: RequestContext.invokeCallback hands each row item to the
 * handler on top of the callback stack.
 */
package VelneDor;

public interface FeedHandler {
	void handle(RequestContext context, Item item) throws ConnectorException;
}
