/*
 * A byte buffer over an array region, read from the front and written at the end; writes past the
 * region move the content to a larger private array, so the caller's array is never written beyond it.
 */
package VelneDor;

import java.util.Arrays;

class ByteBufferBase {
	private byte[] buf = new byte[0];
	private int start = 0;
	private int readPos = 0;
	private int writePos = 0;
	private int end = 0;

	ByteBufferBase() {
	}

	ByteBufferBase(byte[] data) {
		setBuffer(data, 0, data.length);
	}

	/** Wraps length bytes of data from offset as the content; reading starts at its first byte. */
	protected void setBuffer(byte[] data, int offset, int length) {
		buf = data;
		start = offset;
		readPos = offset;
		writePos = offset + length;
		end = offset + length;
	}

	protected Decoder createEncoder() {
		return new Decoder();
	}

	public void writeByte(byte b) {
		ensure(1);
		buf[writePos++] = b;
	}

	public void writeBytes(byte[] data) {
		ensure(data.length);
		System.arraycopy(data, 0, buf, writePos, data.length);
		writePos += data.length;
	}

	/** A copy of the whole content, read or not. */
	public byte[] toByteArray() {
		return Arrays.copyOfRange(buf, start, writePos);
	}

	public int readUnsignedByte() {
		need(1);
		return buf[readPos++] & 0xFF;
	}

	public byte[] readBytes(int n) {
		need(n);
		byte[] out = Arrays.copyOfRange(buf, readPos, readPos + n);
		readPos += n;
		return out;
	}

	private void need(int n) {
		if (n > writePos - readPos) throw new IndexOutOfBoundsException("Need " + n + " bytes, " + (writePos - readPos) + " left.");
	}

	private void ensure(int n) {
		if (writePos + n <= end) return;
		int size = writePos - start;
		byte[] grown = new byte[Math.max(64, Math.max(2 * size, size + n))];
		System.arraycopy(buf, start, grown, 0, size);
		readPos -= start;
		writePos = size;
		start = 0;
		buf = grown;
		end = grown.length;
	}
}
