/*
 * Decodes hexadecimal digits in byte buffers.
 */
package VelneDor;

class HexDecoder {
	/** The byte given by the two hex digits (either case) at index and index + 1 of buffer. */
	static byte decodeByte(byte[] buffer, int index) {
		if (index < 0 || index + 1 >= buffer.length) throw new IllegalArgumentException("Two hex digits expected at " + index + ".");
		int high = Character.digit(buffer[index] & 0xFF, 16);
		int low = Character.digit(buffer[index + 1] & 0xFF, 16);
		if (high < 0 || low < 0) throw new IllegalArgumentException("Not a hex digit at " + index + ".");
		return (byte) (high << 4 | low);
	}
}
