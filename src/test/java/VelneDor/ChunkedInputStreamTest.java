/*
 * Checks that ChunkedInputStream pulls bytes from a refill callback one chunk at a time and
 * reports end of stream once the callback stops appending.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.List;
import org.junit.jupiter.api.Test;

class ChunkedInputStreamTest {
	@Test
	void readsAcrossChunksUntilEndOfStream() throws Exception {
		// The first chunk starts with byte 0xFF, so read() must return it as 255 and not as the
		// signed -1 that would look like end of stream.
		ArrayDeque<String> chunks = new ArrayDeque<>(List.of("\u00ffb", "cde", "f"));
		ChunkedInputStream in = new ChunkedInputStream(acc -> {
			if (!chunks.isEmpty()) acc.append(chunks.poll().getBytes(StandardCharsets.ISO_8859_1));
		});
		byte[] buf = { '.', '.', '.', '.', '.' };
		assertEquals(0xFF, in.read());
		assertEquals(0, in.read(buf, 0, 0));
		// Only "b" is left of the first chunk, so filling three bytes at offset 1 also takes "cd"
		// from the second chunk, and buf[0] and buf[4] stay untouched.
		assertEquals(3, in.read(buf, 1, 3));
		assertEquals(".bcd.", new String(buf));
		// Only "e" and "f" remain, so a five-byte request returns 2 and overwrites just the first
		// two slots.
		assertEquals(2, in.read(buf, 0, 5));
		assertEquals("efcd.", new String(buf));
		assertEquals(-1, in.read());
		assertEquals(-1, in.read(buf, 0, 5));
	}
}
