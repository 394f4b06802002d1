/*
 * Creates Ciphers from an algorithm code (1 = AES), a mode code (2 = ECB) and a key, over the JDK's
 * "AES/ECB/NoPadding". Each process call is a whole number of blocks and keeps no state.
 */
package VelneDor;

import java.security.GeneralSecurityException;
import javax.crypto.spec.SecretKeySpec;

public class CipherFactory {

  private int algorithm;
  private int mode;
  private byte[] key;

  public void setAlgorithm(int algorithm) {
    this.algorithm = algorithm;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setKey(byte[] key) {
    this.key = key.clone();
  }

  public Cipher createEncryptor() throws CryptoException {
    return create(javax.crypto.Cipher.ENCRYPT_MODE);
  }

  public Cipher createDecryptor() throws CryptoException {
    return create(javax.crypto.Cipher.DECRYPT_MODE);
  }

  private Cipher create(int direction) throws CryptoException {
    if (algorithm != 1 || mode != 2) {
      throw new CryptoException("Unsupported algorithm or mode.");
    }
    if (key == null) {
      throw new CryptoException("No key set.");
    }
    try {
      javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/ECB/NoPadding");
      aes.init(direction, new SecretKeySpec(key, "AES"));
      return (input, inputOffset, length, output, outputOffset) -> {
        try {
          aes.doFinal(input, inputOffset, length, output, outputOffset);
        } catch (GeneralSecurityException e) {
          throw new CryptoException(e.getMessage());
        }
      };
    } catch (GeneralSecurityException e) {
      throw new CryptoException(e.getMessage());
    }
  }

}
