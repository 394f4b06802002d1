/*
 * Base of the data sinks: holds the construction arguments and logger, an active flag and a
 * finished flag; subclasses receive the data in onData.
 */
package VelneDor;

abstract class BaseSink {
	private final Object args;
	private final Object logger;
	private boolean active = false;
	private boolean finished = false;

	BaseSink(Object args, Object logger) {
		this.args = args;
		this.logger = logger;
	}

	protected void setActive(boolean active) {
		this.active = active;
	}

	/** Marks the data as complete. */
	protected void finish() {
		finished = true;
	}

	protected abstract void onData(byte[] data, String dataType, long position, int flags);
}
