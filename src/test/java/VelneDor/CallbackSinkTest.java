/*
 * Checks that a CallbackSink passes data to its listener only between setListener and close: x,
 * sent before, and d, sent after, are dropped, leaving abc.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CallbackSinkTest {
	@Test
	void deliversToListenerOnlyWhileSet() {
		CallbackSink sink = new CallbackSink(null, null);
		sink.onData("x".getBytes(), null, 0, 0);
		ByteAccumulator listener = new ByteAccumulator();
		sink.setListener(listener);
		sink.onData("ab".getBytes(), null, 0, 0);
		sink.onData("c".getBytes(), null, 2, 0);
		sink.close();
		sink.onData("d".getBytes(), null, 3, 0);
		assertEquals("abc", listener.getValue());
	}
}
