/*
 * Static string helpers: the XML name test and the null-safe, case-insensitive comparison.
 */
package VelneDor;

public class StringUtils {
	/**
	 * Whether s is an XML Name: a letter, '_' or ':' first, then letters, digits, combining and
	 * extending characters, '.', '-', '_' or ':'.
	 */
	public static boolean isXmlName(String s) {
		if (s == null || s.length() == 0)
			return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			boolean start = Character.isLetter(c) || c == '_' || c == ':';
			if (i == 0 ? !start : !(start || Character.isDigit(c) || c == '.' || c == '-'
					|| Character.getType(c) == Character.NON_SPACING_MARK
					|| Character.getType(c) == Character.COMBINING_SPACING_MARK
					|| Character.getType(c) == Character.MODIFIER_LETTER))
				return false;
		}
		return true;
	}

	/**
	 * Whether the two texts are equal ignoring case; two nulls match, one null does not, so the
	 * order of the arguments does not matter.
	 */
	public static boolean matches(String a, String b) {
		if (a == null || b == null)
			return a == b;
		return a.equalsIgnoreCase(b);
	}

	/** s, or def when s is null or empty. */
	public static String valueOrDefault(String s, String def) {
		return s == null || s.length() == 0 ? def : s;
	}

	/** The bytes as Base64 text (RFC 4648, no line breaks). */
	public static String encodeBytes(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * The boolean s stands for: true, yes, on or 1 are true; false, no, off or 0 are false (any
	 * case, surrounding blanks ignored); anything else, null included, gives def.
	 */
	public static boolean toBoolean(String s, boolean def) {
		if (s == null)
			return def;
		String v = s.trim().toLowerCase();
		if (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1"))
			return true;
		if (v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0"))
			return false;
		return def;
	}

	/** "true" or "false". */
	public static String fromBoolean(boolean b) {
		return b ? "true" : "false";
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** s as an integer (surrounding blanks ignored), or def when it is null or not one. */
	public static int toInt(String s, int def) {
		if (s == null)
			return def;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** s as a number (surrounding blanks ignored), or def when it is null or not one. */
	public static double toDouble(String s, double def) {
		if (s == null)
			return def;
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static String valueOf(int i) {
		return String.valueOf(i);
	}

	/** The simple name of the object's class. */
	public static String getClassName(Object o) {
		return o.getClass().getSimpleName();
	}

	/**
	 * s escaped for use inside a JSON string (RFC 8259): quote, backslash and every control
	 * character are escaped, so the result is one line. null gives null.
	 */
	public static String jsonEscape(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			default:
				if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		return sb.toString();
	}
}
