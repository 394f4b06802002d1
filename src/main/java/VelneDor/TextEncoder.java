/*
 * Encodes text in a character set given by name.
 */
package VelneDor;

import java.nio.charset.Charset;

class TextEncoder {
	/** The text's bytes in the named charset, or null when the name is unknown or unsupported. */
	static byte[] encode(String text, String charsetName) {
		try {
			return text.getBytes(Charset.forName(charsetName));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
