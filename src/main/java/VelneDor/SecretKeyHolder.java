/*
 * Holds a secret key's bytes, copied on the way in.
 */
package VelneDor;

class SecretKeyHolder {
    private byte[] key;

    void setKey(byte[] key) {
        this.key = key.clone();
    }

    byte[] getKey() {
        return key;
    }
}
