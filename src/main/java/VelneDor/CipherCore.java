/*
 * Twofish for KeyedBlockCipher, run by Bouncy Castle's TwofishEngine. expandKey keys an encrypting
 * and a decrypting engine and files them under the caller's round-key array, which then stands for
 * the expanded key in every block call; Bouncy Castle keeps the round keys and tables itself.
 */
package VelneDor;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.TwofishEngine;
import org.bouncycastle.crypto.params.KeyParameter;

class CipherCore
{
  private static final Map<int[], BlockCipher[]> engines = Collections.synchronizedMap(new WeakHashMap<>());

  /** key is 16, 24 or 32 bytes. */
  static void expandKey(byte[] key, int[] roundKeys, int[] tables) {
    BlockCipher encryptor = new TwofishEngine();
    BlockCipher decryptor = new TwofishEngine();
    encryptor.init(true, new KeyParameter(key));
    decryptor.init(false, new KeyParameter(key));
    engines.put(roundKeys, new BlockCipher[] { encryptor, decryptor });
  }

  /** Encrypts the 16-byte block in place. */
  static void encryptBlock(byte[] block, int[] roundKeys, int[] tables) {
    engine(roundKeys, 0).processBlock(block, 0, block, 0);
  }

  /** Decrypts the 16-byte block in place. */
  static void decryptBlock(byte[] block, int[] roundKeys, int[] tables) {
    engine(roundKeys, 1).processBlock(block, 0, block, 0);
  }

  private static BlockCipher engine(int[] roundKeys, int direction) {
    BlockCipher[] pair = engines.get(roundKeys);
    if (pair == null) throw new IllegalStateException("Key not expanded.");
    return pair[direction];
  }
}
