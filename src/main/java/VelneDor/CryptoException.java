/*
 * Raised when key material, sizes or a cipher operation are rejected, e.g. a bad key-wrap length or
 * a failed integrity check.
 */
package VelneDor;

public class CryptoException extends Exception {

  public CryptoException(String message) {
    super(message);
  }

}
