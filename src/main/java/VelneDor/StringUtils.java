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
		return FeedUtil.isEmpty(s);
	}

	/** s as an integer (surrounding blanks ignored), or def when it is null or not one. */
	public static int toInt(String s, int def) {
		return UType.toInt(s, def);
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
	 * s escaped for use inside a single-line JSON string, as the OData endpoint escapes it: quote
	 * and backslash by a backslash, control characters and < > & as hexadecimal escapes. null
	 * gives null.
	 */
	public static String jsonEscape(String s) {
		return ODataEndpoint.escapeJson(s);
	}

	/** s, or "" when it is null. */
	public static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	/** An HTTP method as it is logged: upper case, without surrounding blanks. */
	public static String normalizeMethod(String method) {
		return nullToEmpty(method).trim().toUpperCase();
	}

	/** The same test as matches: equal ignoring case, two nulls match. */
	public static boolean equalsIgnoreCase(String a, String b) {
		return matches(a, b);
	}

	/** The same test as isNullOrEmpty. */
	public static boolean isEmpty(String s) {
		return isNullOrEmpty(s);
	}

	/**
	 * The parts of s between the separators, each trimmed when trim is set; skipEmpty drops empty
	 * parts, so ("/a//b", true, "/", true) gives a and b.
	 */
	public static String[] split(String s, boolean skipEmpty, String separator, boolean trim) {
		return UnsafeMemory.split(s, separator, trim, !skipEmpty);
	}

	public static String[] split(String s, boolean skipEmpty, char separator) {
		return split(s, skipEmpty, String.valueOf(separator), false);
	}

	/** The extension of the path's file name with its dot, e.g. ".rsd"; "" when it has none. */
	public static String extensionOf(String path) {
		String name = nullToEmpty(path).replace('\\', '/');
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	/** The keys of the map, in its order, as they are when called. */
	public static java.util.Enumeration keysOf(java.util.Map map) {
		return java.util.Collections.enumeration(new java.util.ArrayList(map.keySet()));
	}

	/**
	 * Compares the number s stands for with n: below zero when it is smaller, zero when equal,
	 * above zero when larger. A null or a text that is not a number compares as equal.
	 */
	public static int compareNumeric(String s, int n) {
		return Double.compare(toDouble(s, n), n);
	}

	/** The text as UTF-8 bytes. */
	public static byte[] toBytes(String s) {
		return UnsafeMemory.encode(s);
	}

	/** The message with each {n} replaced by args[n]; quotes are kept as written. */
	public static String format(String message, String[] args) {
		return Messages.format(message, (Object[]) args);
	}
}
