/*
 * Checks NativeMemoryAccess against sun.misc.Unsafe. Bytes written at a native address must read
 * back one by one, and longs read from an array region must equal Unsafe's native-order reads of
 * those bytes.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import org.junit.jupiter.api.Test;
import sun.misc.Unsafe;

class NativeMemoryAccessTest {
	@Test
	void writesBytesToNativeMemoryAndReadsLongsInNativeOrder() throws Exception {
		// Unsafe is reached by reflection through its private theUnsafe field.
		Field f = Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		Unsafe u = (Unsafe) f.get(null);
		byte[] src = { 7, 7, 1, 2, 3, 4, 5, 6, 7, (byte) 0x88 };
		long addr = u.allocateMemory(8);
		try {
			MemoryAccess m = new NativeMemoryAccess();
			m.writeBytes(addr, src, 2, 8);
			for (int i = 0; i < 8; i++) assertEquals(src[2 + i], u.getByte(addr + i));
			assertEquals(u.getLong(addr), m.readLong(src, 2, 8));
			// A 2-byte read is compared with the short masked by 0xFFFF, so it must come back
			// unsigned.
			assertEquals(u.getShort(addr) & 0xFFFF, m.readLong(src, 2, 2));
		} finally {
			// Freed in finally, so the native block is released even when an assertion fails.
			u.freeMemory(addr);
		}
	}
}
