/*
 * Checks the certificate or public key that verifies a signature: it is loaded from encoded bytes
 * when the subject is set, and setSubject throws when it cannot be. Store type 17 is XML-Signature
 * key markup (an X509Data element, or the RSAKeyValue, DSAKeyValue or ECKeyValue inside a
 * KeyValue), any other type DER or PEM certificates.
 */
package VelneDor;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class DigestSink {
	/** Store type of XML-Signature key markup. */
	private static final int STORE_XML = 17;

	private byte[] encoded;
	private int storeType;

	public void setEncoded(byte[] encoded) {
		this.encoded = encoded;
	}

	public void setStoreType(int storeType) {
		this.storeType = storeType;
	}

	/**
	 * Loads the store and takes the first certificate whose subject name contains subject
	 * (ignoring case), or the first of all for "*". A key value needs no subject.
	 */
	public void setSubject(String subject) throws Exception {
		List<X509Certificate> certs = new ArrayList<X509Certificate>();
		if (storeType == STORE_XML) {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(encoded)).getDocumentElement();
			String kind = root.getLocalName();
			if ("X509Data".equals(kind)) {
				for (String text : texts(root, "X509Certificate")) certs.add(certificate(Base64.getMimeDecoder().decode(text)));
			} else if ("RSAKeyValue".equals(kind)) {
				KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(number(root, "Modulus"), number(root, "Exponent")));
				return;
			} else if ("DSAKeyValue".equals(kind)) {
				KeyFactory.getInstance("DSA").generatePublic(new DSAPublicKeySpec(number(root, "Y"), number(root, "P"), number(root, "Q"), number(root, "G")));
				return;
			} else if ("ECKeyValue".equals(kind)) {
				ecKey(root);
				return;
			} else {
				throw new IllegalArgumentException("Unsupported key data " + kind + ".");
			}
		} else {
			for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(encoded))) certs.add((X509Certificate) c);
		}
		for (X509Certificate c : certs) {
			if ("*".equals(subject) || c.getSubjectX500Principal().getName().toLowerCase().contains(subject.toLowerCase())) {
				return;
			}
		}
		throw new IllegalArgumentException(certs.isEmpty() ? "No certificate found." : "No certificate matches " + subject + ".");
	}

	private static X509Certificate certificate(byte[] der) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}

	// Texts of the descendants with the local name.
	private static List<String> texts(Element root, String name) {
		List<String> list = new ArrayList<String>();
		NodeList nodes = root.getElementsByTagNameNS("*", name);
		for (int i = 0; i < nodes.getLength(); i++) list.add(nodes.item(i).getTextContent());
		return list;
	}

	// A ds:CryptoBinary value: Base64 of an unsigned big-endian number.
	private static BigInteger number(Element root, String name) {
		List<String> list = texts(root, name);
		if (list.isEmpty()) throw new IllegalArgumentException("Missing " + name + ".");
		return new BigInteger(1, Base64.getMimeDecoder().decode(list.get(0)));
	}

	// XMLDSig 1.1 ECKeyValue: NamedCurve URI="urn:oid:..." and the uncompressed point in PublicKey.
	private static PublicKey ecKey(Element root) throws Exception {
		NodeList curves = root.getElementsByTagNameNS("*", "NamedCurve");
		List<String> points = texts(root, "PublicKey");
		if (curves.getLength() == 0 || points.isEmpty()) throw new IllegalArgumentException("Missing NamedCurve or PublicKey.");
		String oid = ((Element) curves.item(0)).getAttribute("URI").replaceFirst("^urn:oid:", "");
		AlgorithmParameters params = AlgorithmParameters.getInstance("EC");
		params.init(new ECGenParameterSpec(oid));
		ECParameterSpec spec = params.getParameterSpec(ECParameterSpec.class);
		byte[] point = Base64.getMimeDecoder().decode(points.get(0));
		int size = (point.length - 1) / 2;
		if (point.length < 3 || point[0] != 4 || point.length != 1 + 2 * size) throw new IllegalArgumentException("Unsupported EC point encoding.");
		ECPoint w = new ECPoint(new BigInteger(1, Arrays.copyOfRange(point, 1, 1 + size)), new BigInteger(1, Arrays.copyOfRange(point, 1 + size, point.length)));
		return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, spec));
	}
}
