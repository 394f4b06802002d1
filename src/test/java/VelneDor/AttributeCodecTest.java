/*
 * Round-trips encoded fields through AttributeCodec: writeAll packs them into a ByteAccumulator,
 * decodeAll reads them back from a byte array, and readFields reads one field per call from a
 * stream and adds nothing once the stream ends. Malformed input must fail with specific
 * HeaderParseException codes.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class AttributeCodecTest {
	/**
	 * A minimal ReadableStream over a byte array; at the end, read returns -1, as
	 * ByteArrayInputStream does.
	 */
	static ReadableStream over(byte[] data) {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		return new ReadableStream() {
			public int readByte() { return in.read(); }
			public int read(byte[] buf, int len) { return in.read(buf, 0, len); }
		};
	}

	/**
	 * Fills the value with i*7 cast to bytes, so a 300-byte value needs a length above one byte.
	 */
	static EncodedField field(EncodedField f, boolean longForm, int size) {
		byte[] v = new byte[size];
		for (int i = 0; i < size; i++) v[i] = (byte) (i * 7);
		f.setLongForm(longForm);
		f.setValue(v, size);
		return f;
	}

	static void assertSame(EncodedField a, EncodedField b) {
		assertEquals(a.getType(), b.getType());
		assertEquals(a.isLongForm(), b.isLongForm());
		assertArrayEquals(Arrays.copyOf(a.getData(), a.getLength()), Arrays.copyOf(b.getData(), b.getLength()));
	}

	@Test
	void writeAllThenDecodeAllAndReadFieldsGiveTheFieldsBack() {
		Vector<EncodedField> in = new Vector<>();
		in.add(field(new TypeOneField(), false, 3));
		in.add(field(new TypeThreeField(), false, 300));
		in.add(field(new TypeSeventeenField(), true, 300));
		ByteAccumulator out = new ByteAccumulator();
		AttributeCodec.writeAll(in, out);
		// The first field, three bytes in short form, takes five bytes of the output, so the
		// second field's header starts at index 5.
		byte[] wire = out.getBytes();
		// short form: type 3, 300 bytes -> 0x8D then two length bytes (the codec's own example)
		assertArrayEquals(new byte[] { (byte) 0x8D, 0x01, 0x2C }, Arrays.copyOfRange(wire, 5, 8));

		Vector<EncodedField> back = new Vector<>();
		AttributeCodec.decodeAll(back, wire, wire.length);
		assertEquals(3, back.size());
		for (int i = 0; i < 3; i++) assertSame(in.get(i), back.get(i));

		ReadableStream s = over(wire);
		Vector<EncodedField> read = new Vector<>();
		for (int i = 0; i < 3; i++) AttributeCodec.readFields(s, read);
		AttributeCodec.readFields(s, read); // end of stream adds nothing
		assertEquals(3, read.size());
		for (int i = 0; i < 3; i++) assertSame(in.get(i), read.get(i));
	}

	static int code(Runnable r) {
		return assertThrows(HeaderParseException.class, r::run).getCode();
	}

	@Test
	void badPrefixUnknownTypeAndShortInputAreRejected() {
		Vector<EncodedField> v = new Vector<>();
		// 0x04 lacks bit 7 and is refused with 105; 0xD4 has bit 7 but names type 20, which is
		// refused with 107.
		byte[] noBit7 = { 0x04, 0x01, 0x41 };
		byte[] type20 = { (byte) 0xD4, 0x00, 0x01, 0x41 };
		assertEquals(105, code(() -> AttributeCodec.decodeAll(v, noBit7, 3)));
		assertEquals(107, code(() -> AttributeCodec.decodeAll(v, type20, 4)));
		assertEquals(105, code(() -> AttributeCodec.readFields(over(noBit7), v)));
		assertEquals(107, code(() -> AttributeCodec.readFields(over(type20), v)));
		// The header claims five value bytes but only one follows: readFields reports 105, while
		// decodeAll reads past the array and throws IndexOutOfBoundsException instead.
		assertEquals(105, code(() -> AttributeCodec.readFields(over(new byte[] { (byte) 0x84, 0x05, 0x41 }), v)));
		assertThrows(IndexOutOfBoundsException.class, () -> AttributeCodec.decodeAll(v, new byte[] { (byte) 0x84, 0x05, 0x41 }, 3));
		// A single header byte with nothing after it is also refused with 105.
		assertEquals(105, code(() -> AttributeCodec.readFields(over(new byte[] { (byte) 0xC1 }), v)));
	}
}
