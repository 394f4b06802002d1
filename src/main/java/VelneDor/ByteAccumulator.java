/*
 * A growable byte array with a text face: bytes are appended, consumed from the front or read back,
 * and the same content can be set, appended and read as UTF-8 text.
 */
package VelneDor;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ByteAccumulator {
	private byte[] buf = new byte[64];
	private int count = 0;

	public ByteAccumulator() {
	}

	public void append(byte[] data, int length) {
		if (count + length > buf.length) buf = Arrays.copyOf(buf, Math.max(buf.length * 2, count + length));
		System.arraycopy(data, 0, buf, count, length);
		count += length;
	}

	public void append(byte[] data) {
		append(data, data.length);
	}

	public void append(byte b) {
		append(new byte[] { b }, 1);
	}

	public void append(String text) {
		append(text.getBytes(StandardCharsets.UTF_8));
	}

	public void append(ByteAccumulator other) {
		append(other.buf, other.count);
	}

	public void set(byte[] data, int length) {
		count = 0;
		append(data, length);
	}

	public void set(String text) {
		count = 0;
		append(text);
	}

	public void reset() {
		count = 0;
	}

	public void clear() {
		count = 0;
	}

	public int size() {
		return count;
	}

	public int length() {
		return count;
	}

	public void setLength(int length) {
		if (length > count) append(new byte[length - count]);
		count = length;
	}

	/** The backing array; its first size() bytes are the content. */
	public byte[] getBuffer() {
		return buf;
	}

	/** A copy of the content. */
	public byte[] getBytes() {
		return Arrays.copyOf(buf, count);
	}

	/** Drops the first n bytes. */
	public void consume(int n) {
		System.arraycopy(buf, n, buf, 0, count - n);
		count -= n;
	}

	public String getValue() {
		return new String(buf, 0, count, StandardCharsets.UTF_8);
	}

	@Override
	public String toString() {
		return getValue();
	}
}
