/*
 * Base of the block ciphers: holds the iv, block size and mode, pads, chains the blocks and calls
 * the subclass's block function once per block on the shared block buffer. encrypt and decrypt
 * each run a whole message from the iv on.
 */
package VelneDor;

import java.util.Arrays;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

abstract class BlockCipherBase
{
  // Modes.
  static final int CBC = 1;
  static final int ECB = 2;
  static final int OFB = 3;
  static final int CFB = 4;

  // Paddings, used by ECB and CBC; OFB and CFB take any length and need none.
  static final int NONE = 1;
  static final int PKCS7 = 2;
  static final int ZEROS = 3;

  // Values of operation: the inverse block function (ECB and CBC decryption), the forward
  // function encrypting (ECB and CBC encryption), the forward function making feedback (OFB, CFB).
  static final int DECRYPT = 1;
  static final int ENCRYPT = 3;
  static final int FEEDBACK = 4;

  protected final int blockSize;
  protected final int keySize;
  protected final int mode;
  protected final int padding;
  private final byte[] iv;

  // The block the hook works on in place, and what it is to do with it.
  protected byte[] block;
  protected int operation;
  // This cipher, as handed to a helper that runs the block function for a subclass.
  protected final BlockCipherBase cipher = this;

  // State the subclasses set once their key and iv are in place, under two sets of names; both
  // come with the constructor here, so encrypt and decrypt do not check them.
  protected boolean keySet;
  protected boolean ivSet;
  protected boolean initialized;
  protected boolean ready;
  protected boolean finalized;

  /** blockSize and keySize in bytes (keySize: the key length, for helpers of fixed-key ciphers); iv may be null in ECB, else one block. */
  BlockCipherBase(byte[] iv, int blockSize, int keySize, int mode, int padding)
  {
    if (mode < CBC || mode > CFB) throw new IllegalArgumentException("Unsupported cipher mode " + mode + ".");
    if (padding < NONE || padding > ZEROS) throw new IllegalArgumentException("Unsupported padding " + padding + ".");
    if (mode != ECB && (iv == null || iv.length != blockSize))
      throw new IllegalArgumentException("The iv must be " + blockSize + " bytes.");
    this.iv = iv == null ? null : iv.clone();
    this.blockSize = blockSize;
    this.keySize = keySize;
    this.mode = mode;
    this.padding = padding;
    this.block = new byte[blockSize];
  }

  /** Per-block hook: runs the block function on block, by default through transform. */
  protected void process() throws Exception {
    transform();
  }

  /** Per-block hook: the block function, forward when operation is ENCRYPT or FEEDBACK. */
  protected void transform() throws Exception {
    throw new UnsupportedOperationException("No block function.");
  }

  byte[] encrypt(byte[] data) throws Exception {
    if (mode == OFB || mode == CFB) return stream(data, true);
    byte[] in = pad(data);
    byte[] out = new byte[in.length];
    byte[] chain = iv;
    for (int off = 0; off < in.length; off += blockSize) {
      System.arraycopy(in, off, block, 0, blockSize);
      if (mode == CBC) xor(block, chain, blockSize);
      run(ENCRYPT);
      System.arraycopy(block, 0, out, off, blockSize);
      chain = block.clone();
    }
    return out;
  }

  byte[] decrypt(byte[] data) throws Exception {
    if (mode == OFB || mode == CFB) return stream(data, false);
    if (data.length % blockSize != 0)
      throw new IllegalBlockSizeException("Input length is not a multiple of " + blockSize + " bytes.");
    byte[] out = new byte[data.length];
    for (int off = 0; off < data.length; off += blockSize) {
      System.arraycopy(data, off, block, 0, blockSize);
      run(DECRYPT);
      if (mode == CBC) {
        if (off == 0) xor(block, iv, blockSize);
        else xor(block, Arrays.copyOfRange(data, off - blockSize, off), blockSize);
      }
      System.arraycopy(block, 0, out, off, blockSize);
    }
    return unpad(out);
  }

  // OFB and CFB with full-block feedback: the forward function makes the key stream both ways.
  private byte[] stream(byte[] data, boolean encrypting) throws Exception {
    byte[] out = new byte[data.length];
    byte[] register = iv.clone();
    for (int off = 0; off < data.length; off += blockSize) {
      int n = Math.min(blockSize, data.length - off);
      System.arraycopy(register, 0, block, 0, blockSize);
      run(FEEDBACK);
      for (int i = 0; i < n; i++) out[off + i] = (byte) (data[off + i] ^ block[i]);
      if (mode == OFB) System.arraycopy(block, 0, register, 0, blockSize);
      else System.arraycopy(encrypting ? out : data, off, register, 0, n);
    }
    return out;
  }

  private void run(int operation) throws Exception {
    this.operation = operation;
    process();
  }

  private byte[] pad(byte[] data) throws Exception {
    int rest = data.length % blockSize;
    if (padding == NONE) {
      if (rest != 0) throw new IllegalBlockSizeException("Input length is not a multiple of " + blockSize + " bytes.");
      return data;
    }
    if (padding == ZEROS && rest == 0) return data;
    int n = blockSize - rest;
    byte[] out = Arrays.copyOf(data, data.length + n);
    if (padding == PKCS7) Arrays.fill(out, data.length, out.length, (byte) n);
    return out;
  }

  // Zero padding cannot be told from data and stays.
  private byte[] unpad(byte[] data) throws Exception {
    if (padding != PKCS7) return data;
    int n = data.length == 0 ? 0 : data[data.length - 1] & 0xFF;
    if (n < 1 || n > blockSize) throw new BadPaddingException("Bad padding.");
    for (int i = data.length - n; i < data.length; i++)
      if ((data[i] & 0xFF) != n) throw new BadPaddingException("Bad padding.");
    return Arrays.copyOf(data, data.length - n);
  }

  private static void xor(byte[] target, byte[] with, int len) {
    for (int i = 0; i < len; i++) target[i] ^= with[i];
  }
}
