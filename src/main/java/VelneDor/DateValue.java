/*
 * A point in time held as ticks: 100-nanosecond units since 0001-01-01T00:00:00 UTC. Its text is
 * the ISO-8601 instant, e.g. 621355968010000000 ticks give "1970-01-01T00:00:01Z".
 */
package VelneDor;

import java.time.Instant;

public class DateValue {
	/** Ticks at 1970-01-01T00:00:00 UTC. */
	private static final long UNIX_EPOCH_TICKS = 621355968000000000L;
	private static final long TICKS_PER_SECOND = 10000000L;
	private final long ticks;

	public DateValue(long ticks) {
		this.ticks = ticks;
	}

	public String toString() {
		long t = ticks - UNIX_EPOCH_TICKS;
		long seconds = Math.floorDiv(t, TICKS_PER_SECOND);
		long nanos = Math.floorMod(t, TICKS_PER_SECOND) * 100L;
		return Instant.ofEpochSecond(seconds, nanos).toString();
	}
}
