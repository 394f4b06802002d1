/*
 * Bit, length and copy helpers for the binary codecs, and the texts of their error codes.
 */
package VelneDor;

class ProtocolUtil {
	static boolean isBitSet(byte value, int bit) {
		return (value & (1 << bit)) != 0;
	}

	/** The type code of a field prefix: the low six bits in long form (bit 6), else bits 2-5. */
	static int getTypeCode(byte prefix) {
		return isBitSet(prefix, 6) ? prefix & 0x3F : (prefix >> 2) & 0x0F;
	}

	static int length(byte[] data) {
		return data == null ? 0 : data.length;
	}

	static String getErrorMessage(int code) {
		switch (code) {
		case 105: return "Invalid field encoding.";
		case 107: return "Unknown field type.";
		default: return "Error " + code + ".";
		}
	}

	/** Appends value as nBytes bytes, most significant first. */
	static void writeInt(ByteAccumulator dest, int value, int nBytes) {
		for (int i = nBytes - 1; i >= 0; i--) dest.append((byte) (value >> (8 * i)));
	}

	static void copyBytes(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
		System.arraycopy(src, srcPos, dst, dstPos, length);
	}
}
