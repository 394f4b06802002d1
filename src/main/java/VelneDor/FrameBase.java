/*
 * An HTTP/2 frame (RFC 9113 section 4.1): a 9-byte header of 24-bit payload length, type, flags and
 * 31-bit stream id, followed by the payload. encode writes header and payload, decode reads them.
 */
package VelneDor;

class FrameBase {
	private int length = 0;
	private int type = 0;
	private int flags = 0;
	private int streamId = 0;
	private byte[] payload = new byte[0];

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags & 0xFF;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	/** The header and payload; a length of 0 is first set to the payload's length. */
	public byte[] encode() {
		if (length == 0) length = payload.length;
		byte[] out = new byte[9 + length];
		out[0] = (byte) (length >>> 16);
		out[1] = (byte) (length >>> 8);
		out[2] = (byte) length;
		out[3] = (byte) type;
		out[4] = (byte) flags;
		int id = streamId & 0x7FFFFFFF;
		out[5] = (byte) (id >>> 24);
		out[6] = (byte) (id >>> 16);
		out[7] = (byte) (id >>> 8);
		out[8] = (byte) id;
		System.arraycopy(payload, 0, out, 9, length);
		return out;
	}

	/** Reads the header and the payload it announces; the reserved bit of the stream id is ignored. */
	public void decode(byte[] buffer) {
		if (buffer.length < 9) throw new ProtocolException(6, "FRAME_SIZE_ERROR: frame shorter than its 9-byte header.");
		length = (buffer[0] & 0xFF) << 16 | (buffer[1] & 0xFF) << 8 | buffer[2] & 0xFF;
		type = buffer[3] & 0xFF;
		flags = buffer[4] & 0xFF;
		streamId = ((buffer[5] & 0x7F) << 24 | (buffer[6] & 0xFF) << 16 | (buffer[7] & 0xFF) << 8 | buffer[8] & 0xFF);
		if (buffer.length - 9 < length) throw new ProtocolException(6, "FRAME_SIZE_ERROR: payload shorter than the length " + length + ".");
		payload = new byte[length];
		System.arraycopy(buffer, 9, payload, 0, length);
	}
}
