/*
 * A single element of any type taken whole: it consumes nothing until all of its bytes are there,
 * so its header and content sizes are known together once it is decoded.
 */
package VelneDor;

import java.util.Arrays;

class Asn1Value extends Asn1Element {
	int headerLength;

	/** Decodes the whole element; contentLength counts all bytes after the header. */
	@Override
	public int decode(byte[] buffer, int offset) {
		if (decoded) {
			return offset;
		}
		int end = elementEnd(buffer, offset, buffer.length);
		if (end < 0) {
			return offset;
		}
		take(buffer, offset, end);
		decoded = true;
		return end;
	}

	/** Takes the whole element, from offset to end: header and content. */
	void take(byte[] buffer, int offset, int end) {
		int[] header = readHeader(buffer, offset, end);
		setHeader(header);
		headerLength = header[2];
		contentLength = end - offset - headerLength;
		content = Arrays.copyOfRange(buffer, offset + headerLength, indefiniteLength ? end - 2 : end);
	}
}
