/*
 * A DER element whose fields are written to and read from a DataBuffer (writeFields, readFields);
 * encode and decode (Asn1Value's, which waits for the whole element) pass the element's bytes
 * through them.
 */
package VelneDor;

abstract class RecordBase extends Asn1Value {
	/** Appends the whole element, tag included, to buffer. */
	public abstract void writeFields(DataBuffer buffer) throws ExceptionUtils;

	/** Reads the whole element, tag included, from buffer. */
	public abstract void readFields(DataBuffer buffer) throws ExceptionUtils;

	/** Refuses a nested buffer whose tag is not this element's tag. */
	protected void checkTag(DataBuffer buffer) throws ExceptionUtils {
		if (buffer.getTag() != tag) {
			throw new ExceptionUtils(222, String.format("Type validation error: tag 0x%02X where 0x%02X was expected.", buffer.getTag(), tag));
		}
	}

	@Override
	void take(byte[] buffer, int offset, int end) {
		readFields(new DataBuffer(buffer, offset, end - offset, 0));
	}

	@Override
	public void encode(Asn1Writer writer) throws HeaderParseException {
		DataBuffer fields = new DataBuffer();
		writeFields(fields);
		writer.write(fields.toByteArray());
	}
}
