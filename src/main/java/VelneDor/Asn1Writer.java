/*
 * The DER framework's output: bytes are written in order, and wrap puts the tag and definite length
 * of everything written so far in front of it.
 */
package VelneDor;

import java.util.Arrays;

class Asn1Writer {
	protected byte[] buf = new byte[64];
	protected int count;

	public void write(byte[] data) {
		write(data, 0, data.length);
	}

	void write(byte[] data, int offset, int length) {
		if (count + length > buf.length) {
			buf = Arrays.copyOf(buf, Math.max(buf.length * 2, count + length));
		}
		System.arraycopy(data, offset, buf, count, length);
		count += length;
	}

	/** Appends length bytes of data at offset as one element with this tag. */
	public void append(byte[] data, int offset, int length, int tag) {
		Asn1Writer element = new Asn1Writer();
		element.write(data, offset, length);
		element.wrap(tag);
		write(element.toByteArray());
	}

	/** Makes the bytes written so far the content of one element with this tag. */
	public void wrap(int tag) {
		byte[] body = toByteArray();
		int n = body.length;
		int lengthBytes = n < 0x80 ? 0 : (39 - Integer.numberOfLeadingZeros(n)) / 8;
		byte[] header = new byte[2 + lengthBytes];
		header[0] = (byte) tag;
		header[1] = (byte) (lengthBytes == 0 ? n : 0x80 | lengthBytes);
		for (int i = 0; i < lengthBytes; i++) {
			header[2 + i] = (byte) (n >>> (8 * (lengthBytes - 1 - i)));
		}
		count = 0;
		write(header);
		write(body);
	}

	public byte[] toByteArray() {
		return Arrays.copyOf(buf, count);
	}
}
