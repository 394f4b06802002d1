/*
 * A frame whose payload holds data plus optional padding. encode writes a pad-length byte, the
 * data and that many zero bytes, and sets flag bit 8. decode reverses this after the base class
 * has parsed the frame. hasPadding and setPadded read and set the same flag bit 8 (PADDED).
 */
package VelneDor;

class PaddedDataFrame extends FrameBase {
    private int padLength = 0;
    private byte[] data = null;

    public void setData(byte[] value, int offset, int length) {
        this.data = new byte[length];
        System.arraycopy(value, offset, this.data, 0, length);
    }

    public int getPadLength() {
        return this.padLength;
    }

    public byte[] getData() {
        return this.data;
    }

    public boolean hasPadding() {
        return (this.getFlags() & 8) == 8;
    }

    public void setPadded() {
        this.setFlags(this.getFlags() | 8);
    }

    @Override
    public byte[] encode() {
        ByteBufferBase bb = new ByteBufferBase();
        if (this.padLength > 0 || this.hasPadding()) {
            // The pad length is written as one byte, so only its low 8 bits are kept.
            bb.writeByte((byte) this.padLength);
            this.setFlags(this.getFlags() | 8);
        }

        bb.writeBytes(this.data);
        if (this.padLength > 0) {
            bb.writeBytes(new byte[padLength]);
        }

        this.setLength(0);
        this.setPayload(bb.toByteArray());
        return super.encode();
    }

    @Override
    public void decode(byte[] buffer) {
        super.decode(buffer);
        ByteBufferBase bb = new ByteBufferBase(this.getPayload());
        int dataLen = this.getLength();
        if ((this.getFlags() & 8) == 8) {
            this.padLength = bb.readUnsignedByte();
            // The data length excludes the pad-length byte and the padding, so a length of 20 with
            // pad 5 leaves 14. The frame is rejected when the padding does not fit in the payload
            // (pad length >= frame length, RFC 9113 6.1), i.e. when the remainder is negative.
            dataLen = dataLen - 1 - this.padLength;
            if (dataLen < 0) {
                throw new ProtocolException(1, "PROTOCOL_ERROR: Receive Data Frame with PadLength " + this.getPadLength() + " more than dataLen " + dataLen + '.');
            }
        }

        this.data = bb.readBytes(dataLen);
    }
}
