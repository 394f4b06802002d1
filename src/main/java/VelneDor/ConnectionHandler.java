/*
 * The reserved "_connection" item of a request context, registered by its constructor under
 * ITEM_NAME.
 */
package VelneDor;

public class ConnectionHandler extends Item {
	public static final String ITEM_NAME = RequestContext.CONNECTION_NAME;
	public ConnectionHandler(RequestContext context) {
		super(ITEM_NAME);
	}
}
