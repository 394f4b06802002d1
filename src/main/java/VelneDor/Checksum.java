/*
 * A running checksum over byte ranges; Adler32Checksum is one. Not java.util.zip.Checksum.
 */
package VelneDor;

public interface Checksum {
	void update(byte[] buffer, int offset, int length);
}
