/*
 * A MemoryAccess whose two operations pass their arguments straight to UnsafeMemory's static
 * methods, adding no bounds or address checks of their own.
 */
package VelneDor;

/**
 * Forwards byte transfers to {@link UnsafeMemory}.
 */
class NativeMemoryAccess extends MemoryAccess
{
	@Override
	public void writeBytes(long address, byte[] source, int offset, int length)
	{
		UnsafeMemory.putBytes(address, source, offset, length);
	}

	@Override
	public long readLong(byte[] source, int sourceOffset, int length)
	{
		return UnsafeMemory.readLong(source, sourceOffset, length);
	}
}
