/*
 * The byte source AttributeCodec.readFields pulls fields from.
 */
package VelneDor;

public interface ReadableStream {
	/** The next byte (0-255), or -1 at the end. */
	int readByte();

	/** Reads up to length bytes into buffer from index 0; the count read, 0 or -1 at the end. */
	int read(byte[] buffer, int length);
}
