/*
 * Encodes the certificate entries as one DER element with tag 0x31: each entry is encoded into a
 * separate encoder, writeTag is then called on it, and its bytes are written to the outer encoder.
 */
package VelneDor;

class ExtendedCertificatesSequence extends AbstractSequence {

	public ExtendedCertificatesSequence() {
		super();
		tag = 0x31;
	}

	@Override
	public void encode(DerEncoder dos) throws HeaderParseException {
		DerEncoder certificatesEncoder = new DerEncoder();
		
		for (int i = 0; i < elements.size(); i++) {
			if (!(elements.get(i) instanceof AbstractElement)) {
				throw new HeaderParseException(222, "Type validation error in ExtendedCertificatesAndCertificates.");
			}
			
			((CertificateEntry)elements.get(i)).encode(certificatesEncoder);
		}
		
		certificatesEncoder.writeTag(tag);
		dos.write(certificatesEncoder.toBytes());
	}

	@Override
	protected AbstractElement newElement() {
		// encode casts each element to this type.
		return new CertificateEntry();
	}

}
