/*
 * TripleFieldRecord's names for the DER framework's writer, with a reading side: a tagged byte
 * region that appends elements, or, opened on encoded bytes, hands out its elements one by one.
 */
package VelneDor;

class DataBuffer extends Asn1Writer {
	private byte[] data;
	private int offset;
	private int length;
	private int tag;
	private int position;

	public DataBuffer() {
	}

	/** A buffer for reading the length bytes of data at offset, which hold an element tagged tag. */
	DataBuffer(byte[] data, int offset, int length, int tag) {
		this.data = data;
		this.offset = offset;
		this.length = length;
		this.tag = tag;
		this.position = offset;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	public byte[] getData() {
		return data != null ? data : buf;
	}

	public int getOffset() {
		return data != null ? offset : 0;
	}

	public int getLength() {
		return data != null ? length : count;
	}

	/** The next element, as a buffer over its content tagged with its tag. */
	public DataBuffer openNested() throws ExceptionUtils {
		int end = getOffset() + getLength();
		int start = Math.max(position, getOffset());
		int elementEnd = Asn1Element.elementEnd(getData(), start, end);
		if (elementEnd < 0) {
			throw new ExceptionUtils(105, "Invalid DER: element incomplete or missing.");
		}
		int[] header = Asn1Element.readHeader(getData(), start, end);
		int contentEnd = header[1] < 0 ? elementEnd - 2 : elementEnd;
		position = elementEnd;
		return new DataBuffer(getData(), start + header[2], contentEnd - start - header[2], header[0]);
	}

	/** Ends reading a nested buffer; its content must have been read to the end. */
	public void closeNested() throws ExceptionUtils {
		if (position != getOffset() + getLength()) {
			throw new ExceptionUtils(105, "Invalid DER: unread bytes at the end of an element.");
		}
	}
}
