/*
 * DES for KeyedCipherStream, run by Bouncy Castle's DESEngine: applyKey runs the cipher's current
 * block through DES under the held key, forward or inverse as the cipher's operation asks. The keyed
 * engines are kept on the holder and made anew when the holder gets another key.
 */
package VelneDor;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.params.KeyParameter;

class CipherHelper {
    static void applyKey(BlockCipherBase cipher, SecretKeyHolder keyHolder) {
        if (keyHolder.encryptor == null) {
            byte[] key = keyHolder.getKey();
            if (key == null || key.length != cipher.keySize)
                throw new IllegalArgumentException("The key must be " + cipher.keySize + " bytes.");
            keyHolder.encryptor = new DESEngine();
            keyHolder.encryptor.init(true, new KeyParameter(key));
            keyHolder.decryptor = new DESEngine();
            keyHolder.decryptor.init(false, new KeyParameter(key));
        }
        boolean forward = cipher.operation == BlockCipherBase.ENCRYPT || cipher.operation == BlockCipherBase.FEEDBACK;
        BlockCipher engine = forward ? keyHolder.encryptor : keyHolder.decryptor;
        engine.processBlock(cipher.block, 0, cipher.block, 0);
    }
}
