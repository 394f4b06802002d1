/*
 * What every RequestContext of one engine shares: its session, time helper and data store.
 */
package VelneDor;

public class EngineContext {
	private Session session;
	private TimeUtils timeUtils = new TimeUtils();
	private DataStore dataStore;

	public EngineContext() {
		this(new Session(null));
	}

	public EngineContext(Session session) {
		this.session = session;
		this.dataStore = new DataStore(this);
	}

	public Session getSession() {
		return session;
	}

	public TimeUtils getTimeUtils() {
		return timeUtils;
	}

	public DataStore getDataStore() {
		return dataStore;
	}

	/** The engine itself, which progress sources report for. */
	public EngineContext getEngine() {
		return this;
	}
}
