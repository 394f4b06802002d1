/*
 * Checks PacketWriter's encodings: length-encoded integers at each size boundary, null-terminated
 * and length-prefixed strings, and little-endian fixed-width integers. It also checks getPacket's
 * framing, which puts a 3-byte little-endian length and a sequence id before the payload.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class PacketWriterTest {
	static String hex(PacketWriter w) {
		return HexFormat.of().formatHex(w.toByteArray());
	}

	/**
	 * Hex of the bytes writeVarLong emits for one value.
	 */
	static String lenenc(long v) throws Exception {
		PacketWriter w = new PacketWriter();
		w.writeVarLong(v);
		return hex(w);
	}

	@Test
	void lengthEncodedIntegersUseTheShortestFormAtEachBoundary() throws Exception {
		// Values up to 250 take one byte; larger ones get marker fc, fd or fe followed by 2, 3 or
		// 8 little-endian bytes, e.g. 251 becomes fc fb 00. Negative values are refused.
		assertEquals("fa", lenenc(250));
		assertEquals("fcfb00", lenenc(251));
		assertEquals("fcffff", lenenc(65535));
		assertEquals("fd000001", lenenc(65536));
		assertEquals("fdffffff", lenenc(16777215));
		assertEquals("fe0000000100000000", lenenc(16777216));
		assertThrows(java.io.IOException.class, () -> lenenc(-1));
	}

	@Test
	void stringsAndLittleEndianIntegers() throws Exception {
		PacketWriter w = new PacketWriter();
		CharsetInfo utf8 = new CharsetInfo("UTF-8");
		w.writeNullTerminatedString("ab", utf8);
		w.writeLengthPrefixedString("\u00e9", utf8);
		w.writeShort(0x0102);
		w.writeMedium(0x010203);
		w.writeInt(0x01020304);
		w.writeLong(0x0102030405060708L);
		// The length-prefixed é is two UTF-8 bytes, hence prefix 02; each integer is written low
		// byte first.
		assertEquals("616200" + "02c3a9" + "0201" + "030201" + "04030201" + "0807060504030201", hex(w));
		// An unknown charset name surfaces as IOException at write time.
		assertThrows(java.io.IOException.class, () -> w.writeString("x", new CharsetInfo("no-such-charset")));
	}

	@Test
	void getPacketPrefixesLittleEndianLengthAndSequenceId() throws Exception {
		PacketWriter quit = new PacketWriter();
		quit.writeByte(0x01); // COM_QUIT
		// A one-byte payload is framed as length 01 00 00, then sequence 00.
		assertEquals("0100000001", HexFormat.of().formatHex(quit.getPacket((byte) 0)));
		PacketWriter w = new PacketWriter();
		w.writeBytes(new byte[300]);
		byte[] p = w.getPacket((byte) 3);
		// 300 payload bytes plus the 4-byte header; 300 is 0x012c, written 2c 01 00 before
		// sequence 03.
		assertEquals(304, p.length);
		assertEquals("2c010003", HexFormat.of().formatHex(p, 0, 4));
	}
}
