/*
 * CAST-128 (RFC 2144) for KeyedBlockCipher2, run by Bouncy Castle's CAST5Engine, forward function
 * only. expandKey keys an engine and files it under the caller's keyWords array, which then stands
 * for the masking and rotation keys in every block call; Bouncy Castle keeps those itself.
 */
package VelneDor;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.CAST5Engine;
import org.bouncycastle.crypto.params.KeyParameter;

class CipherUtil {
    private static final Map<int[], BlockCipher> engines = Collections.synchronizedMap( new WeakHashMap<>() );

    /** key is 5 to 16 bytes; returns the round count, 12 for keys of up to 80 bits, else 16. */
    static int expandKey( byte[] key, int[] keyWords, byte[] keyBytes ){
        BlockCipher engine = new CAST5Engine();
        engine.init( true, new KeyParameter( key ) );
        engines.put( keyWords, engine );
        return key.length <= 10 ? 12 : 16;
    }

    /** Encrypts the 8-byte block in place; the engine runs the rounds expandKey returned. */
    static void processBlock( byte[] block, int[] keyWords, byte[] keyBytes, int rounds ){
        BlockCipher engine = engines.get( keyWords );
        if( engine == null ) throw new IllegalStateException( "Key not expanded." );
        engine.processBlock( block, 0, block, 0 );
    }
}
