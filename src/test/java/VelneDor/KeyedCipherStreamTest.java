/*
 * Checks KeyedCipherStream on the cited single-block example in ECB, then on a CBC round trip with
 * PKCS7 padding, using one 8-byte key for both.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class KeyedCipherStreamTest {
	private static final HexFormat HEX = HexFormat.of();
	private static final byte[] KEY = HEX.parseHex("0123456789abcdef");

	@Test
	void desKnownAnswerAndCbcRoundTrip() throws Exception {
		// FIPS 81 example: "Now is t" under 0123456789ABCDEF.
		BlockCipherBase ecb = new KeyedCipherStream(KEY, null, BlockCipherBase.ECB, BlockCipherBase.NONE);
		byte[] pt = "Now is t".getBytes(StandardCharsets.US_ASCII);
		byte[] ct = ecb.encrypt(pt);
		assertEquals("3fa40e8a984d4815", HEX.formatHex(ct));
		assertArrayEquals(pt, ecb.decrypt(ct));

		BlockCipherBase cbc = new KeyedCipherStream(KEY, HEX.parseHex("1234567890abcdef"), BlockCipherBase.CBC, BlockCipherBase.PKCS7);
		byte[] msg = "Now is the time for all ".getBytes(StandardCharsets.US_ASCII);
		byte[] sealed = cbc.encrypt(msg);
		// The 24-byte message is already three whole 8-byte blocks, yet PKCS7 still adds a full
		// block of padding, giving 32.
		assertEquals(32, sealed.length);
		assertArrayEquals(msg, cbc.decrypt(sealed));
	}
}
