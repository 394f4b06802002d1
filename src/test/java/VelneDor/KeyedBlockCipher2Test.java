/*
 * Checks KeyedBlockCipher2, run through BlockCipherBase with 8-byte blocks. It is tested against
 * the cited known-answer vector, taken as the first OFB key-stream block. It also checks that OFB
 * and CFB keep the input length and decrypt back to the input.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class KeyedBlockCipher2Test {
	private static final HexFormat HEX = HexFormat.of();
	/**
	 * 16-byte key shared by both tests.
	 */
	private static final byte[] KEY = HEX.parseHex("0123456712345678234567893456789a");

	@Test
	void cast128Rfc2144VectorAsFirstOfbKeyStreamBlock() throws Exception {
		// OFB's first key-stream block is E(iv): with iv = the RFC's plaintext, zeros encrypt to its ciphertext.
		BlockCipherBase ofb = new KeyedBlockCipher2(KEY, HEX.parseHex("0123456789abcdef"), BlockCipherBase.OFB, BlockCipherBase.NONE);
		assertEquals("238b4fe5847e44b2", HEX.formatHex(ofb.encrypt(new byte[8])));
	}

	@Test
	void forwardFunctionAloneDecryptsInOfbAndCfb() throws Exception {
		// Seventeen bytes is not a whole number of 8-byte blocks, so the equal-length check shows
		// these modes add no padding.
		byte[] msg = "seventeen bytes!!".getBytes(StandardCharsets.US_ASCII);
		for (int mode : new int[] { BlockCipherBase.OFB, BlockCipherBase.CFB }) {
			// A zero IV and no padding; the same instance encrypts and then decrypts, so the round
			// trip relies on decrypt starting again from the IV.
			BlockCipherBase c = new KeyedBlockCipher2(KEY, new byte[8], mode, BlockCipherBase.NONE);
			byte[] ct = c.encrypt(msg);
			assertEquals(msg.length, ct.length);
			assertArrayEquals(msg, c.decrypt(ct));
		}
	}
}
