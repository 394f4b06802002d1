/*
 * Builds the engine's errors from a message pattern whose {0}, {1} ... placeholders take the
 * given arguments; any other text, quotes included, is kept as written.
 */
package VelneDor;

public class ErrorFactory {
	public static ConnectorException create(String code, String pattern, Object[] args) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < pattern.length()) {
			char c = pattern.charAt(i);
			int close = c == '{' ? pattern.indexOf('}', i) : -1;
			if (close > i + 1) {
				try {
					int n = Integer.parseInt(pattern.substring(i + 1, close));
					if (n >= 0 && n < args.length) {
						sb.append(String.valueOf(args[n]));
						i = close + 1;
						continue;
					}
				}
				catch (NumberFormatException e) {
				}
			}
			sb.append(c);
			i++;
		}
		return new ConnectorException(code, sb.toString());
	}

	/** The user-facing text of a message. */
	public static String message(String text) {
		return Messages.get(text);
	}
}
