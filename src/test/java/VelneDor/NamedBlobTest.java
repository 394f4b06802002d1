/*
 * Checks that clone gives a separate NamedBlob with the same name, data array and enabled flag. It
 * also checks that setData on the copy stores the bytes' Base64 text and leaves the original
 * untouched.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class NamedBlobTest {
	@Test
	void cloneCopiesFieldsAndSetDataStoresBase64() throws Exception {
		byte[] raw = "foobar".getBytes(StandardCharsets.US_ASCII);
		NamedBlob blob = new NamedBlob("key", raw, true);
		NamedBlob copy = (NamedBlob) blob.clone();
		assertNotSame(blob, copy);
		assertEquals("key", copy.getName());
		// assertSame shows the clone shares the data array rather than copying it.
		assertSame(raw, copy.getData());
		assertTrue(copy.isEnabled());
		copy.setData(raw); // RFC 4648 test vector
		assertEquals("Zm9vYmFy", new String(copy.getData(), StandardCharsets.US_ASCII));
		assertSame(raw, blob.getData());
	}
}
