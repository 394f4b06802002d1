/*
 * A range of legal sizes in bits: from minSize to maxSize in steps of skipSize (0 when minSize is
 * the only size).
 */
package VelneDor;

public class AlgorithmParams {
    public final int minSize;
    public final int maxSize;
    public final int skipSize;

    public AlgorithmParams(int minSize, int maxSize, int skipSize) {
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.skipSize = skipSize;
    }
}
