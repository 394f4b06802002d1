/*
 * Joins name, domain and id with NUL separators and, when keyIndex is not -1, encodes the result
 * with CryptoUtil.
 */
package VelneDor;

class SaltedKeyBuilder extends KeyBuilder {
    public String makeKey(String domain, String id, String name) {
        String key = name + '\0' + domain + '\0' + id;
        if (keyIndex != -1) {
            key = CryptoUtil.encode(keyIndex, key);
        }
        return key;
    }
}
