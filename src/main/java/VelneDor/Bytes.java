/*
 * Byte-array helpers for the cipher suites: randomBytes draws fresh bytes from a SecureRandom.
 */
package VelneDor;

import java.security.SecureRandom;

public final class Bytes {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Bytes() {
    }

    public static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
