/*
 * Text built up piece by piece, by characters and strings, and read back whole.
 */
package VelneDor;

public class TextBuffer {
	private final StringBuilder text = new StringBuilder();

	public void append(char c) {
		text.append(c);
	}

	public void append(String s) {
		text.append(s);
	}

	public String getText() {
		return text.toString();
	}
}
