/*
 * Base of the data sinks: holds the construction arguments and logger; setActive and finish keep
 * no state. Subclasses receive the data in onData.
 */
package VelneDor;

abstract class BaseSink {
	private final Object args;
	private final Object logger;

	BaseSink(Object args, Object logger) {
		this.args = args;
		this.logger = logger;
	}

	protected void setActive(boolean active) {
	}

	protected void finish() {
	}

	protected abstract void onData(byte[] data, String dataType, long position, int flags);
}
