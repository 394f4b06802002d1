/*
 * Checks DER element classes by decoding bytes, inspecting the fields and re-encoding them to the
 * same bytes, with inputs made by the JDK's own encoders where it has them. decode returns the
 * number of bytes consumed, and encode runs an element through a fresh Asn1Writer.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.*;
import java.security.cert.CertificateFactory;
import java.security.spec.DSAParameterSpec;
import java.util.*;
import org.junit.jupiter.api.Test;

class Asn1DerTest {
	static final String CERT = "MIIBLzCB1qADAgECAgkAi2I+o43PGLswCgYIKoZIzj0EAwIwDDEKMAgGA1UEAxMBYTAeFw0yNjEyMTYxMjUyNDRaFw0zNjEyMTMxMjUyNDRaMAwxCjAIBgNVBAMTAWEwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATLhjmdBme6R6yNhU/+5X1PgzFYPcn4PxGatf4+fGbdtl0BtW8FGTU8AYUKoqIwoa2jGOS9nz8tXElSXAKR60OLoyEwHzAdBgNVHQ4EFgQUDusMFNty4WPcn58GWpsg6KqEllgwCgYIKoZIzj0EAwIDSAAwRQIhAJ2UOFHKOhQ48vVtccOOPgUMtwvC00P/v+57205h24e/AiAOYbiPrb4bUvXBnv3ojFXpHR00gT4KRB8GDxbG4VcBYA==";
	static final HexFormat HEX = HexFormat.of();

	static byte[] encode(Asn1Element e) {
		Asn1Writer w = new Asn1Writer();
		e.encode(w);
		return w.toByteArray();
	}

	@Test
	void chainFilterDecodesWithAndWithoutTrailingElementAndIndefiniteInParts() {
		byte[] withNull = HEX.parseHex("300d06092a864886f70d01010b0500");
		ChainFilter f = new ChainFilter();
		// The whole 15-byte input is consumed and chain is filled in.
		assertEquals(15, f.decode(withNull, 0));
		assertTrue(f.chain.isPresent());
		assertArrayEquals(withNull, encode(f));
		byte[] noParams = HEX.parseHex("300a06082a8648ce3d040302");
		f = new ChainFilter();
		// The 12-byte form without the trailing element leaves chain empty and still re-encodes
		// unchanged.
		assertEquals(12, f.decode(noParams, 0));
		assertFalse(f.chain.isPresent());
		assertArrayEquals(noParams, encode(f));
		byte[] indefinite = HEX.parseHex("308006092a864886f70d01010b05000000");
		f = new ChainFilter();
		// The indefinite-length form comes in two slices: the first nine bytes do not complete the
		// element, and decoding resumes on the rest from the returned count. Re-encoding then
		// gives the definite-length bytes.
		int used = f.decode(Arrays.copyOf(indefinite, 9), 0);
		assertFalse(f.decoded);
		f.decode(Arrays.copyOfRange(indefinite, used, 17), 0);
		assertTrue(f.decoded && f.chain.isPresent());
		assertArrayEquals(withNull, encode(f));
	}

	@Test
	void pkcs12AttrSetMatchesJdkAttributes() throws Exception {
		byte[] set = HEX.parseHex("3127" + HEX.formatHex(new PKCS12Attribute("1.2.840.113549.1.9.20", "a").getEncoded())
				+ HEX.formatHex(new PKCS12Attribute("1.2.840.113549.1.9.21", "01:02:03:04").getEncoded()));
		Pkcs12AttrSet s = new Pkcs12AttrSet();
		// The whole set must be consumed: its header plus both JDK-encoded attributes.
		assertEquals(41, s.decode(set, 0));
		assertEquals("1.2.840.113549.1.9.21", ((Pkcs12Attribute) s.elements.get(1)).attrId);
		assertArrayEquals(set, encode(s));
	}

	@Test
	void extendedCertificatesSequenceMatchesJdkPkcs7Certificates() throws Exception {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		byte[] cert = Base64.getDecoder().decode(CERT);
		String p7 = HEX.formatHex(cf.generateCertPath(List.of(cf.generateCertificate(new ByteArrayInputStream(cert)))).getEncoded("PKCS7"));
		byte[] set = HEX.parseHex("31820133" + HEX.formatHex(cert));
		ExtendedCertificatesSequence s = new ExtendedCertificatesSequence();
		assertEquals(311, s.decode(set, 0));
		String out = HEX.formatHex(encode(s));
		assertEquals(HEX.formatHex(set), out);
		// The re-encoded body without its first byte must appear inside the JDK's PKCS#7 path
		// encoding, behind an a0 tag.
		assertTrue(p7.contains("a0" + out.substring(2))); // SignedData's certificates [0] IMPLICIT
	}

	@Test
	void tripleFieldRecordMatchesJdkDsaParameters() throws Exception {
		AlgorithmParameters p = AlgorithmParameters.getInstance("DSA");
		p.init(new DSAParameterSpec(BigInteger.valueOf(23), BigInteger.valueOf(11), BigInteger.valueOf(4)));
		byte[] der = p.getEncoded();
		assertEquals("300902011702010b020104", HEX.formatHex(der));
		TripleFieldRecord r = new TripleFieldRecord();
		r.decode(der, 0);
		// sectionTwo holds the second integer, 11, and writeFields must write back exactly the
		// JDK's encoding.
		assertEquals(BigInteger.valueOf(11), r.sectionTwo.value);
		DataBuffer out = new DataBuffer();
		r.writeFields(out);
		assertArrayEquals(der, out.toByteArray());
	}

	@Test
	void wrongElementTypesAreRefusedWith222() {
		Pkcs12AttrSet p = new Pkcs12AttrSet();
		p.elements.add(new CertificateEntry());
		ExtendedCertificatesSequence e = new ExtendedCertificatesSequence();
		e.elements.add(new Pkcs12Attribute());
		for (Asn1Element c : List.of(p, e)) {
			// Encoding a container that holds an element of the wrong type fails with code 222.
			assertEquals(222, assertThrows(HeaderParseException.class, () -> encode(c)).getCode());
		}
		// These are the DSA bytes with the first byte changed from 30 to 31; the record refuses
		// that header, also with code 222 but through another exception type.
		byte[] set = HEX.parseHex("310902011702010b020104");
		assertEquals(222, assertThrows(ExceptionUtils.class, () -> new TripleFieldRecord().decode(set, 0)).getCode());
	}
}
