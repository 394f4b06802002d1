/*
 * Block cipher built on BlockCipherBase2. The constructor expands the key once into keyWords and
 * keyBytes, and transform runs the current block through CipherUtil using them.
 */
package VelneDor;

class KeyedBlockCipher2 extends BlockCipherBase2 {
    private int[] keyWords = new int[ 16 ];
    private byte[] keyBytes = new byte[ 16 ];
    private int roundCount = 16;
    
    KeyedBlockCipher2( byte[] key, byte[] ivData, int mode, int padding ){    
        super( ivData, 8, 8, mode, padding );       
    
        // expandKey also returns the round count, which replaces the default of 16 and is passed
        // to every processBlock call.
        roundCount = CipherUtil.expandKey( key, keyWords, keyBytes );
        supportsSeek = true;
        supportsParallelEncryption = true;        
    }
 
    @Override
    protected void transform() throws Exception { 
        CipherUtil.processBlock( block, keyWords, keyBytes, roundCount );        
    }
}
