/*
 * User-facing message texts. The English text is its own key and no other language is kept for
 * these messages, so a lookup gives the key back.
 */
package VelneDor;

class Messages {
	static String get(String key) {
		return key;
	}

	/** The message's text with its {n} placeholders filled from params, as fill does. */
	static String format(String message, Object... params) {
		return fill(get(message), params);
	}

	/**
	 * pattern with each {n} replaced by String.valueOf(params[n]), without number formatting or
	 * quote rules (unlike java.text.MessageFormat): any other text, quotes included, is kept as
	 * written, and so is a {n} without its argument. null params fills nothing.
	 */
	static String fill(String pattern, Object... params) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < pattern.length()) {
			char c = pattern.charAt(i);
			int close = c == '{' ? pattern.indexOf('}', i) : -1;
			if (close > i + 1) {
				try {
					int n = Integer.parseInt(pattern.substring(i + 1, close));
					if (params != null && n >= 0 && n < params.length) {
						sb.append(String.valueOf(params[n]));
						i = close + 1;
						continue;
					}
				} catch (NumberFormatException e) {
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
