/*
 * Parses XML-DSig KeyInfo elements with KeyInfoState, writes them back and parses the output again
 * to check the round trip. The parse helper collects each reported error as a "code message"
 * string; when a DigestSink is given, the parser also reads the certificate, so a bad or missing
 * one is reported with code 611 and valid is false. A PGPData element is refused by throwing
 * HeaderParseException with code 602 instead of reporting.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class KeyInfoStateTest {
	static final String NS = "http://www.w3.org/2000/09/xmldsig#";
	// keytool -genkeypair -keyalg EC -groupname secp256r1 -dname CN=alice
	static final String CERT = "MIIBNzCB36ADAgECAghbKZhuSnf71zAKBggqhkjOPQQDAjAQMQ4wDAYDVQQDEwVhbGljZTAgFw0yNjEyMTYxMjQ5NThaGA8yMTI2MTEyMjEyNDk1OFowEDEOMAwGA1UEAxMFYWxpY2UwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQAmYtJkyLjNdjgkkAWJqxb1hrTEk+3npkLCMRNGpy4igkVEwN8ou4Ozh4Hd73sPnayZdRwRQB1AjVOdR0xpZXaoyEwHzAdBgNVHQ4EFgQUy3Kfi0AAMxZMPq7sEo/N9MO0MMUwCgYIKoZIzj0EAwIDRwAwRAIgfcRM2HHh73zDGEpOECJUpDdYAhV0VZYmVIAn08v2X0MCID3VZyqqejx0wxi7pUN+SHHFo81xxJZusaxV/M0x6IfX";
	/**
	 * Wraps the certificate text in the X509Data element that DOC embeds inside KeyInfo.
	 */
	static final String X509 = "<ds:X509Data><ds:X509Certificate>" + CERT + "</ds:X509Certificate></ds:X509Data>";
	/**
	 * DOC uses the ds: prefix and holds a KeyInfo Id, a KeyName with an escaped ampersand, a
	 * RetrievalMethod with two transforms, and the certificate.
	 */
	static final String DOC = "<ds:Signature xmlns:ds=\"" + NS + "\"><ds:KeyInfo Id=\"k1\"><ds:KeyName>a&amp;b</ds:KeyName>"
		+ "<ds:RetrievalMethod URI=\"#c1\" Type=\"" + NS + "X509Data\"><ds:Transforms>"
		+ "<ds:Transform Algorithm=\"" + NS + "base64\"/><ds:Transform Algorithm=\"http://www.w3.org/TR/1999/REC-xpath-19991116?a&amp;b\"/>"
		+ "</ds:Transforms></ds:RetrievalMethod>" + X509 + "</ds:KeyInfo></ds:Signature>";

	/**
	 * base is passed straight through as the fourth argument; the tests use /Signature for DOC and
	 * the empty string when KeyInfo is the root.
	 */
	static KeyInfoState parse(String xml, String base, DigestSink digest, boolean strict, List<String> errors) {
		KeyInfoState ki = new KeyInfoState();
		ki.parseKeyInfo((code, msg) -> errors.add(code + " " + msg), new XmlContext(), xml, base, digest, strict);
		return ki;
	}

	@Test
	void parsesKeyInfoAndWritesItBack() {
		List<String> errors = new ArrayList<>();
		KeyInfoState ki = parse(DOC, "/Signature", null, false, errors);
		assertEquals("k1", ki.keyInfoId.getValue());
		// The KeyName value keeps the entity as written, a&amp;b, rather than decoding it.
		assertEquals("a&amp;b", ki.keyName.getValue());
		assertEquals("#c1", ki.retrievalUri.getValue());
		assertEquals(NS + "X509Data", ki.retrievalType.getValue());
		// Transform algorithms are joined with commas in document order.
		assertEquals(NS + "base64,http://www.w3.org/TR/1999/REC-xpath-19991116?a&amp;b", ki.transformAlgorithms.getValue());
		assertEquals(List.of(CERT), ki.certificates);
		ByteAccumulator out = new ByteAccumulator();
		// The written form drops the ds: prefix, declares the namespace as the default xmlns on
		// KeyInfo and gives empty Transform elements explicit end tags.
		ki.writeKeyInfo(out, false);
		assertTrue(out.getValue().startsWith("<KeyInfo xmlns=\"" + NS + "\" Id=\"k1\"><KeyName>a&amp;b</KeyName>"
			+ "<RetrievalMethod URI=\"#c1\" Type=\"" + NS + "X509Data\"><Transforms><Transform Algorithm=\"" + NS + "base64\">"
			+ "</Transform><Transform Algorithm=\"http://www.w3.org/TR/1999/REC-xpath-19991116?a&amp;b\"></Transform></Transforms>"
			+ "</RetrievalMethod><X509Data>"), out.getValue());
		// Reparsing the written form must give the same values, with the empty base because
		// KeyInfo is now the root.
		KeyInfoState again = parse(out.getValue(), "", null, false, errors);
		assertEquals(ki.x509Data.getValue(), again.x509Data.getValue());
		assertEquals(ki.keyName.getValue(), again.keyName.getValue());
		assertEquals(ki.certificates, again.certificates);
		assertEquals(ki.transformAlgorithms.getValue(), again.transformAlgorithms.getValue());
		// Parsing again into the same object must replace the transform list, not append to it.
		ki.parseKeyInfo((code, msg) -> errors.add(code + " " + msg), new XmlContext(), out.getValue(), "", null, false);
		assertEquals(again.transformAlgorithms.getValue(), ki.transformAlgorithms.getValue());
		assertEquals(List.of(), errors);
	}

	@Test
	void digestTakesCertificateElseReports611() {
		List<String> errors = new ArrayList<>();
		// With a sink and strict mode, DOC's certificate is read without any error.
		assertTrue(parse(DOC, "/Signature", new DigestSink(), true, errors).valid);
		assertEquals(List.of(), errors);
		String bad = "<KeyInfo xmlns=\"" + NS + "\"><X509Data><X509Certificate>AAAA</X509Certificate></X509Data></KeyInfo>";
		// AAAA is not a certificate, so the first 611 error carries the parser's own detail after
		// the colon.
		assertFalse(parse(bad, "", new DigestSink(), false, errors).valid);
		// A KeyInfo with only a KeyName gives the second 611 error, as it holds neither X509Data
		// nor KeyValue.
		assertFalse(parse("<KeyInfo><KeyName>k</KeyName></KeyInfo>", "", new DigestSink(), true, errors).valid);
		assertEquals(2, errors.size());
		assertTrue(errors.get(0).startsWith("611 Failed to parse certificate: "));
		assertEquals("611 Failed to parse certificate: KeyInfo does not contain X509Data or KeyValue.", errors.get(1));
	}

	@Test
	void rejectsPgpDataWith602() {
		HeaderParseException e = assertThrows(HeaderParseException.class, () -> parse(
			"<KeyInfo xmlns=\"" + NS + "\"><PGPData><PGPKeyID>AA==</PGPKeyID></PGPData></KeyInfo>", "", null, false, null));
		assertEquals(602, e.getCode());
	}
}
