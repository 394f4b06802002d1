/*
 * User-facing message texts. The English text is its own key and no other language is kept for
 * these messages, so a lookup gives the key back.
 */
package VelneDor;

class Messages {
	static String get(String key) {
		return key;
	}
}
