/*
 * IDEA encryptor of a cipher suite, over Bouncy Castle's IDEAEngine. The version picks the mode
 * with BlockCipherBase's numbering (1 = CBC, 2 = ECB, 3 = OFB, 4 = CFB); the tag length is the
 * feedback size in bits for OFB and CFB. Chaining state carries over between process calls.
 */
package VelneDor;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.IDEAEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.modes.OFBBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class EncryptingEngine implements Cipher {
    private final BlockCipher cipher;

    // The revision is carried by the suite but selects nothing in the transform.
    public EncryptingEngine(byte[] key, byte[] iv, int version, int revision, int tagLength) throws CryptoException {
        this.cipher = init(true, key, iv, version, tagLength);
    }

    @Override
    public void process(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws CryptoException {
        run(this.cipher, input, inputOffset, length, output, outputOffset);
    }

    static BlockCipher init(boolean forEncryption, byte[] key, byte[] iv, int version, int tagLength) throws CryptoException {
        try {
            BlockCipher mode;
            switch (version) {
                case BlockCipherBase.CBC: mode = CBCBlockCipher.newInstance(new IDEAEngine()); break;
                case BlockCipherBase.ECB: mode = new IDEAEngine(); break;
                case BlockCipherBase.OFB: mode = new OFBBlockCipher(new IDEAEngine(), tagLength); break;
                case BlockCipherBase.CFB: mode = CFBBlockCipher.newInstance(new IDEAEngine(), tagLength); break;
                default: throw new CryptoException("Unsupported mode.");
            }
            KeyParameter keyParam = new KeyParameter(key);
            mode.init(forEncryption, version == BlockCipherBase.ECB ? keyParam : new ParametersWithIV(keyParam, iv));
            return mode;
        } catch (IllegalArgumentException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    // Processes whole blocks of the mode's size (8 bytes, or tagLength / 8 for OFB and CFB).
    static void run(BlockCipher cipher, byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws CryptoException {
        int size = cipher.getBlockSize();
        if (length % size != 0) {
            throw new CryptoException("Invalid length.");
        }
        for (int i = 0; i < length; i += size) {
            cipher.processBlock(input, inputOffset + i, output, outputOffset + i);
        }
    }
}
