/*
 * Runs the calls handed over by RequestContext.dispatch asynchronously: each call runs on a
 * background thread in a new context of the engine, its rows going to the given callback.
 */
package VelneDor;

public class DataStore {
	private EngineContext engine;

	public DataStore(EngineContext engine) {
		this.engine = engine;
	}

	/**
	 * Starts url with input, the callback (which may be null, dropping the rows), output and root
	 * items and returns at once; a failure of the call is reported on standard error, there being
	 * no caller left to receive it.
	 */
	public void execute(final String url, final Item input, final ResultCallback callback, final Item output, final Item root) throws ConnectorException {
		final RequestContext context = new RequestContext(engine, new ResultWrapper(callback), null, null);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					context.execute(url, input, null, output, root);
				} catch (Exception ex) {
					System.err.println("Asynchronous call of '" + url + "' failed: " + ExceptionUtils.describe(ex));
				}
			}
		}, "rsb-async");
		thread.setDaemon(true);
		thread.start();
	}
}
