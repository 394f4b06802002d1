/*
 * Encodes text in a character set given by a numeric code page (65001 UTF-8, 1200/1201 UTF-16
 * LE/BE, 12000/12001 UTF-32 LE/BE, 20127 US-ASCII, 28591 ISO-8859-1, others as Windows code page
 * "Cp<code>"), and gives the NUL terminator in the same width.
 */
package VelneDor;

class EncodedText {
	/** The text's bytes in the code page, or null when it is unknown or unsupported. */
	static byte[] encode(String text, int encoding) {
		return TextEncoder.encode(text, charsetName(encoding));
	}

	/** A NUL character encoded like the text: one byte, or two or four for UTF-16 and UTF-32. */
	static byte[] terminator(int encoding) {
		return encode("\0", encoding);
	}

	private static String charsetName(int encoding) {
		switch (encoding) {
		case 65001: return "UTF-8";
		case 1200: return "UTF-16LE";
		case 1201: return "UTF-16BE";
		case 12000: return "UTF-32LE";
		case 12001: return "UTF-32BE";
		case 20127: return "US-ASCII";
		case 28591: return "ISO-8859-1";
		default: return "Cp" + encoding;
		}
	}
}
