/*
 * Describes a cipher suite with fixed sizes: 128-bit key and 64-bit IV, tag and MAC. The key and
 * MAC are filled with random bytes. Each encryptor and decryptor engine gets the key, the IV, the
 * version, the revision and the tag length current at creation.
 */
package VelneDor;

public class SymmetricCipherSpec extends AbstractCipherSuite {
    private int tagLength = 0;

    public SymmetricCipherSpec() {
        this.keyParams = new AlgorithmParams[]{new AlgorithmParams(128, 128, 0)};
        this.ivParams = new AlgorithmParams[]{new AlgorithmParams(64, 64, 0)};
        // The tag length starts equal to the IV size; setTagLength changes it only for engines
        // created afterwards.
        this.ivSize = this.tagLength = 64;
        this.macSize = 64;
        this.keySize = 128;
        this.version = this.revision = 1;
    }

    @Override
    public void generateKey() throws CryptoException {
        // Sizes are in bits, so 128 / 8 gives 16 key bytes and 64 / 8 gives 8 MAC bytes.
        this.setKey(Bytes.randomBytes(this.keySize / 8));
    }

    @Override
    public void generateMac() throws CryptoException {
        this.setMac(Bytes.randomBytes(this.macSize / 8));
    }

    public void setTagLength(int value) {
        this.tagLength = value;
    }

    @Override
    public Cipher createDecryptor(byte[] key, byte[] iv) throws CryptoException {
        return new DecryptingEngine(key, iv, this.version, this.revision, this.tagLength);
    }

    @Override
    public Cipher createEncryptor(byte[] key, byte[] iv) throws CryptoException {
        return new EncryptingEngine(key, iv, this.version, this.revision, this.tagLength);
    }
}
