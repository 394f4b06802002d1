/*
 * A PKCS #12 attribute (RFC 7292 §4.2): SEQUENCE { attrId OBJECT IDENTIFIER, attrValues SET OF ANY },
 * the identifier held in dotted form, each value as its DER bytes.
 */
package VelneDor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

class Pkcs12Attribute extends Asn1Element {
	public String attrId;
	/**
	 * Each element is one value's complete DER encoding, tag and length included, because decoding
	 * copies from a value's start up to the end of that value.
	 */
	public final List<byte[]> attrValues = new ArrayList<>();

	public Pkcs12Attribute() {
		tag = 0x30;
	}

	@Override
	protected int decodeContent(byte[] buffer, int offset) {
		// The superclass reads the outer SEQUENCE into content; when that fails, the offset is
		// returned as it is and attrId stays unset.
		offset = super.decodeContent(buffer, offset);
		if (!decoded) {
			return offset;
		}
		Asn1Value id = new Asn1Value();
		id.tag = 0x06;
		int at = id.decode(content, 0);
		Asn1Element values = new Asn1Element();
		values.tag = 0x31;
		// The content must be exactly one OID followed by one SET that ends at the last byte, so
		// trailing bytes are rejected.
		if (!id.decoded || values.decode(content, at) != content.length || !values.decoded) {
			throw new HeaderParseException(105, "Invalid DER: malformed PKCS12Attribute.");
		}
		// content[0, at) is the OID's whole encoding, which getInstance parses to dotted form.
		attrId = ASN1ObjectIdentifier.getInstance(Arrays.copyOf(content, at)).getId();
		// Each decode returns the offset just past its value, so the loop steps value by value; an
		// empty SET leaves attrValues empty.
		for (int i = 0; i < values.content.length; ) {
			Asn1Value value = new Asn1Value();
			int next = value.decode(values.content, i);
			if (!value.decoded) {
				throw new HeaderParseException(105, "Invalid DER: malformed PKCS12Attribute value.");
			}
			attrValues.add(Arrays.copyOfRange(values.content, i, next));
			i = next;
		}
		return offset;
	}

	@Override
	public void encode(Asn1Writer writer) throws HeaderParseException {
		// The values are wrapped in a SET, written after the OID, and both are wrapped in tag,
		// which is the SEQUENCE set in the constructor.
		Asn1Writer values = new Asn1Writer();
		for (byte[] value : attrValues) {
			values.write(value);
		}
		values.wrap(0x31);
		Asn1Writer tmp = new Asn1Writer();
		try {
			tmp.write(new ASN1ObjectIdentifier(attrId).getEncoded());
		} catch (IOException e) {
			throw new HeaderParseException(105, "Invalid attribute identifier " + attrId + ".");
		}
		tmp.write(values.toByteArray());
		tmp.wrap(tag);
		writer.write(tmp.toByteArray());
	}
}
