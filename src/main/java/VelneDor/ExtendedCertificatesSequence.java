/*
 * Encodes the certificate entries as one DER element with tag 0x31: each entry is encoded into a
 * separate encoder, wrap is then called on it, and its bytes are written to the outer encoder.
 */
package VelneDor;

class ExtendedCertificatesSequence extends AsnCollection {

	public ExtendedCertificatesSequence() {
		super();
		tag = 0x31;
	}

	@Override
	public void encode(Asn1Writer writer) throws HeaderParseException {
		Asn1Writer certificatesEncoder = new Asn1Writer();
		
		for (int i = 0; i < elements.size(); i++) {
			if (!(elements.get(i) instanceof CertificateEntry)) {
				throw new HeaderParseException(222, "Type validation error in ExtendedCertificatesAndCertificates.");
			}
			
			((CertificateEntry)elements.get(i)).encode(certificatesEncoder);
		}
		
		certificatesEncoder.wrap(tag);
		writer.write(certificatesEncoder.toByteArray());
	}

	@Override
	protected Asn1Element createElement() {
		// encode casts each element to this type.
		return new CertificateEntry();
	}

}
