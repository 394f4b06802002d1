/*
 * Wraps and unwraps key material under a key-encryption key with a block cipher, running six
 * mixing passes over 8-byte blocks and carrying an 8-byte integrity value. wrapKey puts that value
 * in front and returns the input length plus 8 bytes. unwrapKey runs the passes backwards and
 * rejects the result unless the recovered value equals the expected one. wrap and unwrap use the
 * built-in default value.
 */
package VelneDor;

public class KeyWrapper {

  private static final byte[] defaultIv = {(byte) 0xa6, (byte) 0xa6, (byte) 0xa6, (byte) 0xa6, (byte) 0xa6, (byte) 0xa6, (byte) 0xa6, (byte) 0xa6};

  /**
   * Writes value as 8 big-endian bytes, so 1 becomes seven zero bytes followed by 0x01.
   */
  private static void putLongBigEndian(long value, byte[] target, int offset) {
    for (int i = 7; i >= 0; i--) {
      target[offset + i] = (byte) (value & 0xFF);
      value >>>= 8;
    }
  }

  public byte[] wrap(byte[] keyEncryptionKey, byte[] keyToBeWrapped, int offset, int length) throws Exception {
    return wrapKey(keyEncryptionKey, null, keyToBeWrapped, offset, length);
  }

  public byte[] wrapKey(byte[] keyEncryptionKey, byte[] iv, byte[] keyToBeWrapped, int offset, int length) throws Exception {
    if (iv == null || iv.length == 0) {
      iv = defaultIv;
    }

    // Input must be at least two 8-byte blocks and a whole number of blocks, so 20 bytes is
    // rejected.
    if (length < 16 || length % 8 != 0 || iv.length != 8) {
      throw new CryptoException("Invalid length.");
    }

    CipherFactory aes = new CipherFactory();
    aes.setAlgorithm(1);
    aes.setMode(2);
    aes.setKey(keyEncryptionKey);
    Cipher cipher = aes.createEncryptor();

    byte[] wrappedKey = new byte[length + 8];
    byte[] block = new byte[16];
    int n = length / 8;

    System.arraycopy(iv, 0, wrappedKey, 0, 8);
    System.arraycopy(keyToBeWrapped, offset, wrappedKey, 8, length);

    // Each step encrypts the 16-byte pair made of the running value and block i. It then xors the
    // big-endian counter n*j+i into the first half and stores the second half back as block i. For
    // a 16-byte key n is 2, which gives 12 steps with counters 1 to 12 and a 24-byte result.
    for (int j = 0; j <= 5; j++) {
      for (int i = 1; i <= n; i++) {
        System.arraycopy(wrappedKey, 0, block, 0, 8);
        System.arraycopy(wrappedKey, i * 8, block, 8, 8);

        cipher.process(block, 0, block.length, block, 0);

        // The counter overwrites the first 8 bytes before the xor, so those bytes end up as the
        // counter xor the encrypted first half.
        putLongBigEndian(i + n * j, wrappedKey, 0);

        for (int k = 0; k < 8; k++) {
          wrappedKey[k] ^= block[k];
        }

        System.arraycopy(block, 8, wrappedKey, i * 8, 8);
      }
    }

    return wrappedKey;
  }

  public byte[] unwrap(byte[] keyEncryptionKey, byte[] keyToBeUnwrapped, int offset, int length) throws Exception {
    return unwrapKey(keyEncryptionKey, null, keyToBeUnwrapped, offset, length);
  }

  public byte[] unwrapKey(byte[] keyEncryptionKey, byte[] iv, byte[] keyToBeUnwrapped, int offset, int length) throws Exception {
    if (iv == null || iv.length == 0) {
      iv = defaultIv;
    }

    if (length < 16 || length % 8 != 0 || iv.length != 8) {
      throw new CryptoException("Invalid length.");
    }

    CipherFactory aes = new CipherFactory();
    aes.setAlgorithm(1);
    aes.setMode(2);
    aes.setKey(keyEncryptionKey);
    Cipher cipher = aes.createDecryptor();

    byte[] key = new byte[length - 8];
    byte[] block = new byte[8];
    byte[] ioBuff = new byte[16];
    // n counts key blocks only, not the leading 8-byte value, so a 24-byte input gives n of 2 and
    // a 16-byte key.
    int n = length / 8 - 1;

    System.arraycopy(keyToBeUnwrapped, offset, block, 0, 8);
    System.arraycopy(keyToBeUnwrapped, offset + 8, key, 0, key.length);

    // Steps run in reverse with the same counters, from 6n down to 1. Each one xors the counter
    // back into the running value before decrypting, which undoes the matching wrap step.
    for (int j = 5; j >= 0; j--) {
      for (int i = n; i > 0; i--) {
        putLongBigEndian(i + n * j, ioBuff, 0);
        for (int k = 0; k < 8; k++) {
          ioBuff[k] ^= block[k];
        }
        System.arraycopy(key, (i - 1) * 8, ioBuff, 8, 8);
        cipher.process(ioBuff, 0, ioBuff.length, ioBuff, 0);
        System.arraycopy(ioBuff, 0, block, 0, 8);
        System.arraycopy(ioBuff, 8, key, (i - 1) * 8, 8);
      }
    }

    // The recovered value must equal the initial value used for wrapping; otherwise the
    // key-encryption key or the data did not match.
    for (int j = 0; j < 8; j++) {
      if (iv[j] != block[j]) {
        throw new CryptoException("Integrity check failed.");
      }
    }

    return key;
  }

}
