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
}
