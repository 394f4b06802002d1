/*
 * Checks KeyWrapper against RFC 3394 vectors, wrapping and unwrapping from an offset inside a
 * larger buffer, and checks the messages for a tampered wrapped key and a bad input length.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

// E1: RFC 3394 AES key wrap.
class KeyWrapperTest {
    private static final HexFormat HEX = HexFormat.of();
    private final KeyWrapper wrapper = new KeyWrapper();

    /**
     * wrap reads the key at offset 3 with length in.length - 4, past three leading ff bytes and
     * before one trailing ff; unwrap reads past a single leading 00.
     */
    private void assertVector(String kek, String key, String wrapped) throws Exception {
        byte[] k = HEX.parseHex(kek);
        // the key sits at offset 3 of a larger buffer
        byte[] in = HEX.parseHex("ffffff" + key + "ff");
        // Wrapped output is 8 bytes longer than the key: 16 bytes give 24 and 32 give 40.
        assertArrayEquals(HEX.parseHex(wrapped), wrapper.wrap(k, in, 3, in.length - 4));
        byte[] w = HEX.parseHex("00" + wrapped);
        assertArrayEquals(HEX.parseHex(key), wrapper.unwrap(k, w, 1, w.length - 1));
    }

    @Test
    void wrapsAndUnwrapsRfc3394Vectors() throws Exception {
        // 4.1: 128-bit KEK, 128-bit key
        assertVector("000102030405060708090A0B0C0D0E0F", "00112233445566778899AABBCCDDEEFF",
                "1FA68B0A8112B447AEF34BD8FB5A7B829D3E862371D2CFE5");
        // 4.6: 256-bit KEK, 256-bit key
        assertVector("000102030405060708090A0B0C0D0E0F101112131415161718191A1B1C1D1E1F",
                "00112233445566778899AABBCCDDEEFF000102030405060708090A0B0C0D0E0F",
                "28C9F404C4B810F4CBCCB35CFB87F8263F5786E2D80ED326CBC7F0E71A99F43BFB988B9B7A02DD21");
    }

    @Test
    void unwrapRejectsTamperedInputAndWrapRejectsBadLength() {
        byte[] kek = HEX.parseHex("000102030405060708090A0B0C0D0E0F");
        byte[] w = HEX.parseHex("1FA68B0A8112B447AEF34BD8FB5A7B829D3E862371D2CFE5");
        // Flipping the lowest bit of the last byte changes what unwrap recovers, so its integrity
        // check must fail.
        w[23] ^= 1;
        assertEquals("Integrity check failed.",
                assertThrows(CryptoException.class, () -> wrapper.unwrap(kek, w, 0, 24)).getMessage());
        // RFC 3394 wraps whole 8-byte blocks and 20 is not a multiple of 8, so wrap refuses it.
        assertEquals("Invalid length.",
                assertThrows(CryptoException.class, () -> wrapper.wrap(kek, new byte[20], 0, 20)).getMessage());
    }
}
