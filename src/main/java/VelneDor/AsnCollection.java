/*
 * A SET OF or SEQUENCE OF element in the DER framework: decoding fills elements with one
 * createElement() after another until the content ends; subclasses encode the elements.
 */
package VelneDor;

import java.util.ArrayList;
import java.util.List;

abstract class AsnCollection extends Asn1Element {
	public final List<Asn1Element> elements = new ArrayList<>();
	private Asn1Element current;
	private int consumed;

	@Override
	public abstract void encode(Asn1Writer writer) throws HeaderParseException;

	/** A new, empty element of the type this collection holds. */
	protected abstract Asn1Element createElement();

	@Override
	protected int decodeContent(byte[] buffer, int offset) {
		while (true) {
			if (current == null) {
				if (indefiniteLength) {
					if (offset + 2 > buffer.length) {
						return offset;
					}
					if (buffer[offset] == 0 && buffer[offset + 1] == 0) {
						return endDecode(buffer, offset);
					}
				} else if (consumed >= contentLength) {
					if (consumed > contentLength) {
						throw new HeaderParseException(105, "Invalid DER: an element runs past the end of its collection.");
					}
					return endDecode(buffer, offset);
				}
				current = createElement();
			}
			int start = offset;
			offset = current.decode(buffer, offset);
			consumed += offset - start;
			if (!current.decoded) {
				return offset;
			}
			elements.add(current);
			current = null;
		}
	}
}
