/*
 * Text encodings by code, for keys and authorization headers: code 1 is Base64 of the UTF-8 bytes.
 * Other codes leave the text as it is.
 */
package VelneDor;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

class CryptoUtil {
	static String encode(int code, String text) {
		if (code == 1) return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
		return text;
	}
}
