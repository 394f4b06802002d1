/*
 * A block cipher built around a fixed key: the constructor stores the key and sets every state
 * flag, and process applies that stored key to the cipher. Its 8-byte block and 8-byte key are
 * those of DES, the cipher CipherHelper applies.
 */
package VelneDor;

class KeyedCipherStream extends BlockCipherBase {
    private SecretKeyHolder keyHolder = new SecretKeyHolder();

    KeyedCipherStream(byte[] key, byte[] iv, int mode, int padding) {
        super(iv, 8, 8, mode, padding);
        this.keyHolder.setKey(key);
        this.initialized = true;
        this.ready = true;
        this.finalized = true;
    }

    @Override
    protected void process() throws Exception {
        CipherHelper.applyKey(this.cipher, this.keyHolder);
    }
}
