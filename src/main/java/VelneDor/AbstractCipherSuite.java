/*
 * Base of a cipher suite: legal key and IV sizes, the suite's sizes in bits, version and revision,
 * and its key and MAC. A subclass generates them and creates the encryptor and decryptor Ciphers.
 */
package VelneDor;

public abstract class AbstractCipherSuite {
    protected AlgorithmParams[] keyParams;
    protected AlgorithmParams[] ivParams;
    protected int ivSize;
    protected int macSize;
    protected int keySize;
    protected int version;
    protected int revision;
    protected byte[] key;
    protected byte[] mac;

    // The key's size in bits must be one of the legal key sizes.
    public void setKey(byte[] value) throws CryptoException {
        int bits = value.length * 8;
        for (AlgorithmParams p : this.keyParams) {
            if (bits >= p.minSize && bits <= p.maxSize
                    && (p.skipSize == 0 ? bits == p.minSize : (bits - p.minSize) % p.skipSize == 0)) {
                this.key = value.clone();
                return;
            }
        }
        throw new CryptoException("Invalid key size.");
    }

    public void setMac(byte[] value) {
        this.mac = value.clone();
    }

    public abstract void generateKey() throws CryptoException;

    public abstract void generateMac() throws CryptoException;

    public abstract Cipher createDecryptor(byte[] key, byte[] iv) throws CryptoException;

    public abstract Cipher createEncryptor(byte[] key, byte[] iv) throws CryptoException;
}
