/*
 * Checks PaddedDataFrame on a frame made of a 9-byte header, a pad-length byte, the data and
 * trailing zero padding. Decoding and re-encoding must agree. A pad length larger than the payload
 * allows is refused with code 1.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class PaddedDataFrameTest {
	static final HexFormat HEX = HexFormat.of();

	static PaddedDataFrame decode(String hex) {
		PaddedDataFrame f = new PaddedDataFrame();
		f.decode(HEX.parseHex(hex));
		return f;
	}

	@Test
	void decodesPaddedHelloAndEncodesItBack() {
		// The length field 9 counts the pad-length byte, five data bytes and three padding bytes.
		String hello = "000009000800000001" + "03" + "68656c6c6f" + "000000";
		PaddedDataFrame f = decode(hello);
		assertTrue(f.hasPadding());
		assertEquals(3, f.getPadLength());
		assertEquals("hello", new String(f.getData()));
		assertEquals(hello, HEX.formatHex(f.encode()));
		// setData keeps only the two bytes from offset 2; the padding stays 3 and the length drops
		// to 6.
		f.setData("xxhi!".getBytes(), 2, 2);
		assertEquals("000006000800000001036869000000", HEX.formatHex(f.encode()));
	}

	@Test
	void acceptsPaddingUpToPayloadAndRefusesLonger() {
		// Padding may fill the payload exactly: length 11 is 1 pad-length byte, 5 data bytes and 5
		// padding bytes.
		assertEquals("hello", new String(decode("00000b000800000001" + "05" + "68656c6c6f" + "0000000000").getData()));
		assertEquals(0, decode("000001000900000001" + "00").getData().length);
		assertEquals("00000100080000000700", HEX.formatHex(decode("00000100080000000700").encode()));
		// Length 5 leaves four bytes after the pad-length byte, fewer than the 5 it claims, so
		// decoding throws.
		ProtocolException e = assertThrows(ProtocolException.class, () -> decode("000005000800000001" + "0568656c6c"));
		assertEquals(1, e.getCode());
	}
}
