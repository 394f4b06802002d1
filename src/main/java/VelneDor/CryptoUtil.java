/*
 * Text encodings by code, for keys and authorization headers: code 1 is Base64 of the UTF-8 bytes.
 * Other codes leave the text as it is.
 */
package VelneDor;

import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

class CryptoUtil {
	static String encode(int code, String text) {
		if (code == 1) return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
		return text;
	}

	/** The data's Base64 form, as ASCII bytes. */
	static byte[] encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}

	/** The text as UTF-8 bytes. */
	static byte[] getBytes(String text) {
		return UnsafeMemory.encode(text);
	}

	/** The non-empty parts of s between the separators: "/a//b" on "/" gives a and b. */
	static String[] split(String s, String separator) {
		return UnsafeMemory.split(s, separator, false, false);
	}

	/** A credential as stored: null becomes the empty string. */
	static String sanitize(String text) {
		return text != null ? text : "";
	}

	/** Whether this runtime offers the feature: proxy auto-detection needs the JDK's system proxy selector. */
	static boolean isSupported(Features feature) {
		return feature == Features.AUTO_PROXY_DETECTION && ProxySelector.getDefault() != null;
	}
}
