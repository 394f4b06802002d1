package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

// E7: the suite's engines (IDEA, CBC by version 1).
class SymmetricCipherSpecTest {

    @Test
    void ideaKnownAnswerThroughEncryptorAndDecryptor() throws Exception {
        HexFormat hex = HexFormat.of();
        byte[] key = hex.parseHex("00010002000300040005000600070008");
        byte[] iv = new byte[8];
        byte[] pt = hex.parseHex("00000001000200030000000100020003");
        SymmetricCipherSpec spec = new SymmetricCipherSpec();

        byte[] ct = new byte[16];
        spec.createEncryptor(key, iv).process(pt, 0, 16, ct, 0);
        // with a zero IV the first CBC block is the plain IDEA known answer
        assertEquals("11fbed2b01986de5", hex.formatHex(ct, 0, 8));
        // the second block is chained, so it differs from the first
        assertNotEquals(hex.formatHex(ct, 0, 8), hex.formatHex(ct, 8, 16));

        spec.createDecryptor(key, iv).process(ct, 0, 16, ct, 0);
        assertArrayEquals(pt, ct);
    }
}
