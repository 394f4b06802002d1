/*
 * Holds a secret key's bytes, copied on the way in, and the DES engines CipherHelper keys with
 * them (null until first used, dropped with each new key).
 */
package VelneDor;

import org.bouncycastle.crypto.BlockCipher;

class SecretKeyHolder {
    private byte[] key;
    BlockCipher encryptor;
    BlockCipher decryptor;

    void setKey(byte[] key) {
        this.key = key.clone();
        encryptor = null;
        decryptor = null;
    }

    byte[] getKey() {
        return key;
    }
}
