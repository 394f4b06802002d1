/*
 * Checks that PooledByteBuffer reads only its offset-and-length region, reads bytes as unsigned,
 * and appends writes after the region. The backing array stays unchanged, and later reads see the
 * appended bytes.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PooledByteBufferTest {
	@Test
	void readsItsRegionAndAppendsWritesWithoutTouchingTheArray() {
		byte[] array = { 9, (byte) 0xFF, 1, 2, 9 };
		PooledByteBuffer b = new PooledByteBuffer(array, 1, 3);
		assertEquals(255, b.readUnsignedByte());
		assertArrayEquals(new byte[] { 1, 2 }, b.readBytes(2));
		// All three region bytes are consumed, so a further read is out of bounds.
		assertThrows(IndexOutOfBoundsException.class, b::readUnsignedByte);
		b.writeByte((byte) 3);
		b.writeBytes(new byte[] { 4, 5 });
		assertArrayEquals(new byte[] { (byte) 0xFF, 1, 2, 3, 4, 5 }, b.toByteArray());
		assertEquals(9, array[4]);
		assertEquals(3, b.readUnsignedByte());
	}
}
