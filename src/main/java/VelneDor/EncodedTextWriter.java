/*
 * Collects bytes one at a time and turns them into text in a named charset. A missing, empty or
 * unknown charset name means ISO-8859-1, which gives every byte back as the same character.
 */
package VelneDor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

class EncodedTextWriter {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private Charset charset = StandardCharsets.ISO_8859_1;

	public void setCharset(String name) {
		charset = StandardCharsets.ISO_8859_1;
		if (name == null || name.isEmpty()) return;
		try {
			charset = Charset.forName(name);
		} catch (IllegalArgumentException e) {
			// unknown or illegal name: keep ISO-8859-1
		}
	}

	/** Adds the low eight bits of b, so sign-extended bytes are taken as they are. */
	public void write(int b) {
		bytes.write(b & 0xFF);
	}

	public String getString() {
		return new String(bytes.toByteArray(), charset);
	}
}
