/*
 * Conversions between text and raw bytes used by the codecs. The values they handle are carried
 * as they are, so these only copy and convert, they do not Base64-transform.
 */
package VelneDor;

import java.nio.charset.StandardCharsets;

class Base64Codec {
	/** The bytes of length bytes of buffer starting at offset; a range past its end throws. */
	static byte[] decode(byte[] buffer, int offset, int length) {
		byte[] bytes = new byte[length];
		System.arraycopy(buffer, offset, bytes, 0, length);
		return bytes;
	}

	/** The text's bytes (UTF-8). */
	static byte[] decode(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/** The text's bytes, one byte for each character (ISO-8859-1). */
	static byte[] toBytes(String text) {
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}
}
