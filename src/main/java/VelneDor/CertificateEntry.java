/*
 * One certificate of a PKCS #7 certificate set: the DER of an X.509 Certificate, a SEQUENCE kept as
 * its raw content and written back unchanged.
 */
package VelneDor;

class CertificateEntry extends Asn1Element {
	public CertificateEntry() {
		tag = 0x30;
	}
}
