package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// E8: keys joined with NUL separators, Base64-encoded for keyIndex 1.
class SaltedKeyBuilderTest {

    @Test
    void makeKeyJoinsPlainForMinusOneAndEncodesForOne() {
        SaltedKeyBuilder builder = new SaltedKeyBuilder();
        assertEquals("alice\u0000example.com\u0000u1", builder.makeKey("example.com", "u1", "alice"));
        builder.keyIndex = 1;
        assertEquals("YWxpY2UAZXhhbXBsZS5jb20AdTE=", builder.makeKey("example.com", "u1", "alice"));
    }
}
