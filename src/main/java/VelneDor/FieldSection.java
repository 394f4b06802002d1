/*
 * One INTEGER field of a record (such as p, q or g of DSA parameters), written to and read from a
 * DataBuffer.
 */
package VelneDor;

import java.math.BigInteger;
import java.util.Arrays;

class FieldSection {
	public BigInteger value = BigInteger.ZERO;

	public void write(DataBuffer buffer) {
		byte[] bytes = value.toByteArray();
		buffer.append(bytes, 0, bytes.length, 0x02);
	}

	public void read(DataBuffer buffer) throws ExceptionUtils {
		DataBuffer field = buffer.openNested();
		if (field.getTag() != 0x02) {
			throw new ExceptionUtils(222, "Type validation error: INTEGER expected.");
		}
		if (field.getLength() == 0) {
			throw new ExceptionUtils(105, "Invalid DER: empty INTEGER.");
		}
		value = new BigInteger(Arrays.copyOfRange(field.getData(), field.getOffset(), field.getOffset() + field.getLength()));
	}
}
