/*
 * DES for KeyedCipherStream, run by Bouncy Castle's DESEngine: applyKey runs the cipher's current
 * block through DES under the held key, forward or inverse as the cipher's operation asks. The keyed
 * engines are kept per holder and made anew when the holder gets another key.
 */
package VelneDor;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.params.KeyParameter;

class CipherHelper {
    private static final Map<SecretKeyHolder, Keyed> engines = Collections.synchronizedMap(new WeakHashMap<>());

    private static final class Keyed {
        final byte[] key;
        final BlockCipher encryptor = new DESEngine();
        final BlockCipher decryptor = new DESEngine();

        Keyed(byte[] key) {
            this.key = key;
            encryptor.init(true, new KeyParameter(key));
            decryptor.init(false, new KeyParameter(key));
        }
    }

    static void applyKey(BlockCipherBase cipher, SecretKeyHolder keyHolder) {
        byte[] key = keyHolder.getKey();
        Keyed keyed = engines.get(keyHolder);
        if (keyed == null || keyed.key != key) {
            if (key == null || key.length != cipher.keySize)
                throw new IllegalArgumentException("The key must be " + cipher.keySize + " bytes.");
            keyed = new Keyed(key);
            engines.put(keyHolder, keyed);
        }
        boolean forward = cipher.operation == BlockCipherBase.ENCRYPT || cipher.operation == BlockCipherBase.FEEDBACK;
        BlockCipher engine = forward ? keyed.encryptor : keyed.decryptor;
        engine.processBlock(cipher.block, 0, cipher.block, 0);
    }
}
