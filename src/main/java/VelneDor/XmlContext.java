/*
 * A parsed XML document with a current element, addressed by simple paths: /A/B[2] steps match
 * elements by local name whatever their namespace or prefix, and a step [n] alone is the n-th
 * child element. Paths are evaluated with the JDK's javax.xml XPath over a namespace-aware DOM.
 */
package VelneDor;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

class XmlContext {
	// One path step: optional prefix, optional name, then any [n] predicates.
	private static final Pattern STEP = Pattern.compile("(?:[A-Za-z_][\\w.\\-]*:)?([A-Za-z_][\\w.\\-]*)?((?:\\[\\d+\\])*)");

	private boolean buildDom = false;
	private Document document;
	private Element current;

	/** Whether input keeps a DOM to walk; without it input only checks that the text is well formed. */
	public void setBuildDom(boolean buildDom) {
		this.buildDom = buildDom;
	}

	/** Parses text as the document; the current element becomes the root. */
	public void input(String text) {
		document = null;
		current = null;
		try {
			if (buildDom) {
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				document = f.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
				current = document.getDocumentElement();
			} else {
				SAXParserFactory f = SAXParserFactory.newInstance();
				f.setNamespaceAware(true);
				f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				f.newSAXParser().parse(new InputSource(new StringReader(text)), new DefaultHandler());
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Malformed XML: " + ProtocolException.messageOf(e), e);
		}
	}

	/** Whether path selects an element of the document. */
	public boolean tryXPath(String path) {
		return find(path) != null;
	}

	/** Makes the element at path the current one. */
	public void setXPath(String path) {
		Element e = find(path);
		if (e == null) throw new IllegalArgumentException("No element at " + path);
		current = e;
	}

	/** The text content of the current element. */
	public String getXText() {
		return current().getTextContent();
	}

	/** The number of child elements of the current element. */
	public int getXChildCount() {
		int n = 0;
		for (Node c = current().getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c.getNodeType() == Node.ELEMENT_NODE) n++;
		}
		return n;
	}

	/** The named attribute of the current element, "" when it has none. */
	public String getAttr(String name) {
		return current().getAttribute(name);
	}

	/**
	 * The markup of the current element's children. Child elements carry the namespace
	 * declarations they need, so the markup stands on its own.
	 */
	public String getXInnerXml() {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			for (Node c = current().getFirstChild(); c != null; c = c.getNextSibling()) {
				t.transform(new DOMSource(c), new StreamResult(out));
			}
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException(ProtocolException.messageOf(e), e);
		}
	}

	private Element current() {
		if (current == null) throw new IllegalStateException("No XML document.");
		return current;
	}

	private Element find(String path) {
		if (document == null) return null;
		try {
			Object node = XPathFactory.newInstance().newXPath().evaluate(translate(path), document, XPathConstants.NODE);
			return node instanceof Element ? (Element) node : null;
		} catch (XPathExpressionException e) {
			throw new IllegalArgumentException("Bad path " + path, e);
		}
	}

	// /KeyInfo/X509Certificate[2] -> /*[local-name()='KeyInfo']/*[local-name()='X509Certificate'][2],
	// /Transforms/[1] -> /*[local-name()='Transforms']/*[1]; other steps are left as they are.
	private static String translate(String path) {
		String[] steps = path.split("/", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < steps.length; i++) {
			if (i > 0) sb.append('/');
			String step = steps[i];
			Matcher m = STEP.matcher(step);
			if (step.isEmpty() || !m.matches()) {
				sb.append(step);
			} else if (m.group(1) == null) {
				sb.append('*').append(m.group(2));
			} else {
				sb.append("*[local-name()='").append(m.group(1)).append("']").append(m.group(2));
			}
		}
		return sb.toString();
	}
}
