/*
 * Checks KeyedBlockCipher in ECB against a 16-byte known answer for a zero key and block. It then
 * runs a CBC round trip with PKCS7 padding under a 32-byte key.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class KeyedBlockCipherTest {
	private static final HexFormat HEX = HexFormat.of();

	@Test
	void twofishKnownAnswerAndCbcRoundTrip() throws Exception {
		// ECB takes no IV, so null is passed.
		BlockCipherBase ecb = new KeyedBlockCipher(new byte[16], null, BlockCipherBase.ECB, BlockCipherBase.NONE);
		byte[] ct = ecb.encrypt(new byte[16]);
		assertEquals("9f589f5cf6122c32b6bfec2f2ae8c35a", HEX.formatHex(ct));
		assertArrayEquals(new byte[16], ecb.decrypt(ct));

		byte[] key = HEX.parseHex("0123456789abcdeffedcba987654321000112233445566778899aabbccddeeff");
		BlockCipherBase cbc = new KeyedBlockCipher(key, new byte[16], BlockCipherBase.CBC, BlockCipherBase.PKCS7);
		byte[] msg = "thirty-three bytes of plain text!".getBytes(StandardCharsets.US_ASCII);
		byte[] sealed = cbc.encrypt(msg);
		// The 33 bytes pad up to the next multiple of 16, which is 48.
		assertEquals(48, sealed.length);
		assertArrayEquals(msg, cbc.decrypt(sealed));
	}
}
