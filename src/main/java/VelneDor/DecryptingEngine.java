/*
 * IDEA decryptor of a cipher suite: the inverse of EncryptingEngine, with the same mode choice by
 * version and the tag length as feedback size.
 */
package VelneDor;

import org.bouncycastle.crypto.BlockCipher;

public class DecryptingEngine implements Cipher {
    private final BlockCipher cipher;

    public DecryptingEngine(byte[] key, byte[] iv, int version, int revision, int tagLength) throws CryptoException {
        this.cipher = EncryptingEngine.init(false, key, iv, version, tagLength);
    }

    @Override
    public void process(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws CryptoException {
        EncryptingEngine.run(this.cipher, input, inputOffset, length, output, outputOffset);
    }
}
