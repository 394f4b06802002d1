/*
 * Base of block ciphers that give only their forward block function: it runs them in OFB or CFB,
 * where encrypting and decrypting both use that function, and refuses ECB and CBC.
 */
package VelneDor;

abstract class BlockCipherBase2 extends BlockCipherBase {
    // Declared by the subclass: its block function allows seeking and parallel encryption.
    protected boolean supportsSeek;
    protected boolean supportsParallelEncryption;

    /** mode is OFB or CFB. */
    BlockCipherBase2( byte[] iv, int blockSize, int keySize, int mode, int padding ){
        super( iv, blockSize, keySize, mode, padding );
        if( mode != OFB && mode != CFB )
            throw new IllegalArgumentException( "Mode " + mode + " needs the inverse block function; use OFB or CFB." );
    }
}
