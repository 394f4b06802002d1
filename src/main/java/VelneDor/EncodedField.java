/*
 * One field of AttributeCodec's tagged layout: a type code, the long-form flag and the value bytes,
 * with the static helpers that read and write its length headers. The typed subclasses below only
 * fix the type code.
 */
package VelneDor;

import java.util.Arrays;

public class EncodedField {
	/** Bit of a long-form chunk header telling that another chunk follows. */
	static final int MORE_FLAG = 0x80;

	private int type;
	private boolean longForm;
	private byte[] data = new byte[0];

	public EncodedField() {
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setLongForm(boolean longForm) {
		this.longForm = longForm;
	}

	public boolean isLongForm() {
		return longForm;
	}

	public int getLength() {
		return data.length;
	}

	public byte[] getData() {
		return data;
	}

	/** Keeps a copy of the first length bytes of buffer (callers reuse their buffers). */
	public void setValue(byte[] buffer, int length) {
		data = Arrays.copyOf(buffer, length);
	}

	/** Streamed fields leave their value in the stream after the leading part. */
	public boolean isStreamed() {
		return false;
	}

	/**
	 * header[0] is the short-form prefix or a long-form chunk header; its bits 0-1 select 1, 2 or 4
	 * length bytes (0, 1, 2 or 3), which follow it most significant first. With countOnly the
	 * number of length bytes is returned, else the length they hold; four bytes read as a signed
	 * int, so all ones give -1 (the value runs to the end).
	 */
	public static int decodeLength(byte[] header, boolean longForm, boolean countOnly) {
		int selector = header[0] & 0x3;
		int count = selector == 0 ? 1 : selector == 1 ? 2 : 4;
		if (countOnly) {
			return count;
		}
		int length = 0;
		for (int i = 1; i <= count; i++) {
			length = (length << 8) | (header[i] & 0xFF);
		}
		return length;
	}

	public static boolean hasMore(byte header) {
		return (header & MORE_FLAG) != 0;
	}

	/** Appends a long-form chunk header (more flag, length selector) and the length bytes. */
	public static void encodeLength(ByteAccumulator dest, int length, boolean more) {
		int selector = 0;
		int count = 1;
		if (length > 0xFFFF) {
			selector = 2;
			count = 4;
		} else if (length > 0xFF) {
			selector = 1;
			count = 2;
		}
		dest.append((byte) ((more ? MORE_FLAG : 0) | selector));
		ProtocolUtil.writeInt(dest, length, count);
	}
}

class TypeOneField extends EncodedField { TypeOneField() { setType(1); } }
class TypeTwoField extends EncodedField { TypeTwoField() { setType(2); } }
class TypeThreeField extends EncodedField { TypeThreeField() { setType(3); } }
class TypeFourField extends EncodedField { TypeFourField() { setType(4); } }
class TypeFiveField extends EncodedField { TypeFiveField() { setType(5); } }
class TypeSixField extends EncodedField { TypeSixField() { setType(6); } }
class TypeSevenField extends EncodedField { TypeSevenField() { setType(7); } }
class TypeEightField extends EncodedField { TypeEightField() { setType(8); } }
class TypeNineField extends EncodedField { TypeNineField() { setType(9); } }
class TypeTenField extends EncodedField { TypeTenField() { setType(10); } }
class TypeTwelveField extends EncodedField { TypeTwelveField() { setType(12); } }
class TypeThirteenField extends EncodedField { TypeThirteenField() { setType(13); } }
class TypeFourteenField extends EncodedField { TypeFourteenField() { setType(14); } }
class TypeSeventeenField extends EncodedField { TypeSeventeenField() { setType(17); } }
class TypeEighteenField extends EncodedField { TypeEighteenField() { setType(18); } }
class TypeNineteenField extends EncodedField { TypeNineteenField() { setType(19); } }

/**
 * Type 11 is streamed: a 16-byte fixed header whose last four bytes (most significant first) give
 * the number of data bytes that follow it and are read with it.
 */
class TypeElevenField extends StreamedField {
	TypeElevenField() {
		super(16);
		setType(11);
	}

	int getDataLength(byte[] header) {
		int length = 0;
		for (int i = getHeaderLength() - 4; i < getHeaderLength(); i++) {
			length = (length << 8) | (header[i] & 0xFF);
		}
		return length;
	}
}
