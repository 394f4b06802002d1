/*
 * An EncodedField whose value stays in the stream it is read from: only a fixed-length leading
 * part is buffered; the chunk's more flag and the bytes still unread are not kept.
 */
package VelneDor;

public abstract class StreamedField extends EncodedField {
	private final int headerLength;

	protected StreamedField(int headerLength) {
		this.headerLength = headerLength;
	}

	@Override
	public boolean isStreamed() {
		return true;
	}

	public void setStream(ReadableStream stream) {
	}

	public void setHasMore(boolean hasMore) {
	}

	/** The number of leading bytes read into the field's value. */
	public int getHeaderLength() {
		return headerLength;
	}

	public void setRemainingLength(int remainingLength) {
	}
}
