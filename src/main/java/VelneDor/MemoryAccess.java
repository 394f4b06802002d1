/*
 * Access to memory outside the Java heap: copying bytes to a native address, and reading a long
 * from a byte array.
 */
package VelneDor;

abstract class MemoryAccess {
	/** Copies length bytes of source from offset to the native memory at address. */
	public abstract void writeBytes(long address, byte[] source, int offset, int length);

	/** The long held in up to 8 of the length bytes of source from sourceOffset. */
	public abstract long readLong(byte[] source, int sourceOffset, int length);
}
