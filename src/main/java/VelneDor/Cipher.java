/*
 * A keyed block transform in one direction: process reads length bytes from input and writes the
 * same number of transformed bytes to output; input and output may be the same array.
 */
package VelneDor;

public interface Cipher {

  void process(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws CryptoException;

}
