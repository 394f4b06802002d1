/*
 * A ByteBufferBase that wraps an array region, a whole array, or a new zero-filled array of a
 * given size, and supplies Encoder as its encoder.
 */
package VelneDor;

class PooledByteBuffer extends ByteBufferBase {

    PooledByteBuffer() {
    }

    PooledByteBuffer(byte[] bb, int offset, int length) {
        this();
        this.setBuffer(bb, offset, length);
    }

    PooledByteBuffer(byte[] bb) {
        this(bb, 0, bb.length);
    }

    PooledByteBuffer(int size) {
        this(new byte[size]);
    }

    @Override
    protected Decoder createEncoder() {
        return new Encoder();
    }
}
