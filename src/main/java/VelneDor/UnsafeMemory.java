/*
 * Static memory helpers on sun.misc.Unsafe: copying bytes to a native address, and reading a long
 * (native byte order) from a byte array.
 */
package VelneDor;

import java.lang.reflect.Field;
import java.nio.ByteOrder;

import sun.misc.Unsafe;

class UnsafeMemory {
	private static final Unsafe UNSAFE;

	static {
		try {
			Field f = Unsafe.class.getDeclaredField("theUnsafe");
			f.setAccessible(true);
			UNSAFE = (Unsafe) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Copies length bytes of source from offset to the native memory at address; no checks. */
	static void putBytes(long address, byte[] source, int offset, int length) {
		UNSAFE.copyMemory(source, Unsafe.ARRAY_BYTE_BASE_OFFSET + offset, null, address, length);
	}

	/**
	 * The unsigned value of the first min(length, 8) bytes of source from offset, read in native
	 * byte order as the machine would load an integer of that width.
	 */
	static long readLong(byte[] source, int offset, int length) {
		int n = Math.min(length, 8);
		long value = 0;
		boolean little = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
		for (int i = 0; i < n; i++) {
			long b = source[offset + (little ? n - 1 - i : i)] & 0xFF;
			value = value << 8 | b;
		}
		return value;
	}

	/**
	 * The milliseconds of a JSON date's inner text, as in "/Date(1000)/" or "/Date(-1000+0100)/":
	 * the leading signed number; a following +hhmm or -hhmm offset only tells the writer's zone, the
	 * number being UTC already, so it is skipped. Other text throws NumberFormatException.
	 */
	static long parseTicks(String text) {
		String s = text.trim();
		int end = 1;
		while (end < s.length() && Character.isDigit(s.charAt(end)))
			end++;
		String rest = s.substring(Math.min(end, s.length()));
		if (rest.length() > 0 && !rest.matches("[+-][0-9]{4}"))
			throw new NumberFormatException("Not a JSON date: " + text);
		return Long.parseLong(s.substring(0, Math.min(end, s.length())));
	}

	/** The bytes as standard Base64 text (RFC 4648, with padding). */
	static String toBase64(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/** The text as UTF-8 bytes, as a response's content holds it. */
	static byte[] encode(String text) {
		return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/**
	 * The parts of s between the separators, each trimmed when trim is set; empty parts are kept
	 * only with keepEmpty, so ("GET, POST,", ",", true, false) gives GET and POST and "" gives none.
	 */
	static String[] split(String s, String separator, boolean trim, boolean keepEmpty) {
		java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
		int start = 0;
		while (start <= s.length()) {
			int at = s.indexOf(separator, start);
			if (at < 0)
				at = s.length();
			String part = s.substring(start, at);
			if (trim)
				part = part.trim();
			if (keepEmpty || part.length() > 0)
				parts.add(part);
			start = at + separator.length();
		}
		return parts.toArray(new String[0]);
	}
}
