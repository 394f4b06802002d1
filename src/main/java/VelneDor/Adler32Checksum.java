/*
 * Computes an Adler-32 checksum incrementally: each byte is added to sumLow and sumLow to sumHigh,
 * both modulo 65521.
 */
package VelneDor;

public class Adler32Checksum implements Checksum{
	int MODULO = 65521;
	int sumLow = 1;
	int sumHigh = 0;
	
	public void update(byte[] buffer, int offset, int length) {
		for (int i = offset; i < offset + length; i++) {
			sumLow = (sumLow + (buffer[i]&0xFF)) % MODULO;
			sumHigh = (sumHigh + sumLow) % MODULO; 
		}
	}
	
	public long getValue() {
		return ((long)sumHigh << 16) + sumLow;
	}
	
	public byte[] getValueBytes() {
		long value = this.getValue();
		byte[] bytes = new byte[4];
		
		for (int i = 0; i < 4; i++) {
			// Big-endian order: starting from the initial state, one byte 0x01 gives the value
			// 131074, which yields the bytes 0, 2, 0, 2.
			bytes[i] = (byte)((value >> (24 - (8 * i))) & 0xFF);
		}
		
		return bytes;
	}
}
