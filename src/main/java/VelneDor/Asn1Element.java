/*
 * One element of the small DER framework: tag, definite or indefinite length and content, decoded
 * incrementally from byte arrays and encoded through an Asn1Writer. On its own it keeps its content
 * as raw bytes (an element of any type); subclasses decode and encode their parts.
 */
package VelneDor;

import java.util.Arrays;

class Asn1Element {
	/** The expected tag; 0 takes any tag, which decoding then records. */
	int tag;
	boolean indefiniteLength;
	/** The content length from the header, -1 for an indefinite length. */
	int contentLength;
	boolean decoded;
	/** The content bytes, without an end-of-contents marker. */
	byte[] content = new byte[0];
	private boolean headerRead;
	private boolean required = true;
	private boolean present = true;

	/**
	 * Decodes from buffer at offset and returns the offset after the bytes consumed. Input may come
	 * in parts: bytes not consumed must be passed again, followed by the next ones. A decoded
	 * element consumes nothing more.
	 */
	public int decode(byte[] buffer, int offset) {
		if (decoded) {
			return offset;
		}
		if (!headerRead) {
			int[] header = readHeader(buffer, offset, buffer.length);
			if (header == null) {
				return offset;
			}
			setHeader(header);
			headerRead = true;
			offset += header[2];
		}
		return decodeContent(buffer, offset);
	}

	/** Takes the content once all of it (up to the end-of-contents marker) is there. */
	protected int decodeContent(byte[] buffer, int offset) {
		int end = indefiniteLength ? contentEnd(buffer, offset, buffer.length) : offset + contentLength;
		if (end < 0 || end > buffer.length) {
			return offset;
		}
		content = Arrays.copyOfRange(buffer, offset, end);
		return endDecode(buffer, end);
	}

	/** Consumes the end-of-contents marker of an indefinite length, then marks the element decoded. */
	public int endDecode(byte[] buffer, int offset) {
		if (indefiniteLength) {
			if (offset + 2 > buffer.length) {
				return offset;
			}
			if (buffer[offset] != 0 || buffer[offset + 1] != 0) {
				throw new HeaderParseException(105, "Invalid DER: end-of-contents marker expected.");
			}
			offset += 2;
		}
		decoded = true;
		return offset;
	}

	/** Ends a decoding pass: forgets the header progress; the decoded value and flag stay. */
	public void reset() {
		headerRead = false;
	}

	/** The unsigned byte at offset, or -1 past the end of the buffer. */
	protected int readByte(byte[] buffer, int offset) {
		return offset < buffer.length ? buffer[offset] & 0xFF : -1;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void setPresent(boolean present) {
		this.present = present;
	}

	public boolean isPresent() {
		return present;
	}

	/** Writes tag, definite length and content; an absent element writes nothing unless required. */
	public void encode(Asn1Writer writer) throws HeaderParseException {
		if (!present) {
			if (required) {
				throw new HeaderParseException(222, "Type validation error: a required element is absent.");
			}
			return;
		}
		writer.append(content, 0, content.length, tag);
	}

	/** Checks the tag read against the expected one and takes tag and length. */
	void setHeader(int[] header) {
		if (tag != 0 && header[0] != tag) {
			throw new HeaderParseException(222, String.format("Type validation error: tag 0x%02X where 0x%02X was expected.", header[0], tag));
		}
		tag = header[0];
		contentLength = header[1];
		indefiniteLength = header[1] < 0;
	}

	/** {tag, length (-1 = indefinite), header length} at offset, or null if the header is incomplete. */
	static int[] readHeader(byte[] buffer, int offset, int limit) {
		if (offset + 2 > limit) {
			return null;
		}
		int tag = buffer[offset] & 0xFF;
		int first = buffer[offset + 1] & 0xFF;
		if ((tag & 0x1F) == 0x1F) {
			throw new HeaderParseException(105, "Invalid DER: multi-byte tags are not supported.");
		}
		if (first < 0x80) {
			return new int[] { tag, first, 2 };
		}
		int n = first & 0x7F;
		if (n == 0) {
			if ((tag & 0x20) == 0) {
				throw new HeaderParseException(105, "Invalid DER: indefinite length on a primitive element.");
			}
			return new int[] { tag, -1, 2 };
		}
		if (n > 4) {
			throw new HeaderParseException(105, "Invalid DER: length of " + n + " bytes.");
		}
		if (offset + 2 + n > limit) {
			return null;
		}
		int length = 0;
		for (int i = 0; i < n; i++) {
			length = (length << 8) | (buffer[offset + 2 + i] & 0xFF);
		}
		if (length < 0) {
			throw new HeaderParseException(105, "Invalid DER: length too large.");
		}
		return new int[] { tag, length, 2 + n };
	}

	/** The offset after the whole element at offset, or -1 if it does not end before limit. */
	static int elementEnd(byte[] buffer, int offset, int limit) {
		int[] header = readHeader(buffer, offset, limit);
		if (header == null) {
			return -1;
		}
		if (header[1] >= 0) {
			long end = (long) offset + header[2] + header[1];
			return end <= limit ? (int) end : -1;
		}
		int eoc = contentEnd(buffer, offset + header[2], limit);
		return eoc < 0 ? -1 : eoc + 2;
	}

	/** The offset of the end-of-contents marker closing indefinite content, or -1 if not yet there. */
	static int contentEnd(byte[] buffer, int offset, int limit) {
		while (offset + 2 <= limit) {
			if (buffer[offset] == 0 && buffer[offset + 1] == 0) {
				return offset;
			}
			offset = elementEnd(buffer, offset, limit);
			if (offset < 0) {
				return -1;
			}
		}
		return -1;
	}
}
