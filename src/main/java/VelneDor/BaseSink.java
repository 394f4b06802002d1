/*
 * Base of the data sinks: the construction arguments and logger, setActive and finish keep no
 * state. Subclasses receive the data in onData.
 */
package VelneDor;

abstract class BaseSink {
	BaseSink(Object args, Object logger) {
	}

	protected void setActive(boolean active) {
	}

	protected void finish() {
	}

	protected abstract void onData(byte[] data, String dataType, long position, int flags);
}
