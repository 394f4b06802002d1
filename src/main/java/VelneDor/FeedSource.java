/*
 * Something the engine can run in the current scope of a RequestContext: it reads its input from
 * currentSource, emits its rows through invokeCallback and puts header values on currentRoot.
 * FeedUtil.resolveSource and openSource find one for a url or name.
 */
package VelneDor;

public abstract class FeedSource {
	/**
	 * Runs the source; its declared inputs are first bound against the current source (required
	 * values, allowed values, defaults). asRequest is true for a run of the request (execute,
	 * executeTarget, writeResponse) and false for a CachedFeed read, which collects the rows
	 * itself; binding does not depend on it.
	 */
	public abstract void run(RequestContext context, boolean asRequest) throws ConnectorException;

	/** Reads the feed's items into the current callback: the same as run. */
	public void read(RequestContext context, boolean asRequest) throws ConnectorException {
		run(context, asRequest);
	}

	/**
	 * The top-level run of a request: rows as a rule, the description of the operation in info
	 * mode. Returns the operation's info, null for a source that declares none.
	 */
	public OperationInfo writeResponse(RequestContext context) throws ConnectorException {
		run(context, true);
		return null;
	}
}
