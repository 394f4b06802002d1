/*
 * Reads an RSS 2.0 feed from a url (file://path reads the file at path, a url without a scheme
 * is a file path too): the channel's elements become values of the context's current root, and
 * each <item> is emitted as a row through invokeCallback. Elements without a prefix are RSS's
 * own and read as rss:name (<title> as rss:title); repeated elements give several values.
 */
package VelneDor;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UrlFeedReader extends FeedSource {
	private String url;

	public UrlFeedReader(String url) {
		this.url = url;
	}

	public void run(RequestContext context, boolean asRequest) throws ConnectorException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			InputStream in;
			if (url.regionMatches(true, 0, "file://", 0, 7))
				in = new java.io.FileInputStream(new File(url.substring(7)));
			else if (url.indexOf("://") > 0)
				in = new URL(url).openStream();
			else
				in = new java.io.FileInputStream(new File(url));
			try {
				doc = factory.newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
		} catch (Exception ex) {
			throw new ConnectorException("rsb:feed", "Unable to read the feed " + url + ": " + ExceptionUtils.describe(ex));
		}
		Element channel = doc.getDocumentElement();
		for (Node n = channel.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equals("channel"))
				channel = (Element) n;
		}
		for (Node n = channel.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			if (e.getTagName().equals("item")) {
				Item row = new Item();
				readValues(e, row);
				context.invokeCallback(row);
			} else if (!hasElements(e)) {
				context.currentRoot().setAttribute(attributeName(e) + "#", e.getTextContent());
			}
		}
	}

	private static void readValues(Element parent, Item item) throws ConnectorException {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && !hasElements((Element) n))
				item.setAttribute(attributeName((Element) n) + "#", n.getTextContent());
		}
	}

	private static boolean hasElements(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return true;
		return false;
	}

	private static String attributeName(Element e) {
		String tag = e.getTagName();
		return tag.indexOf(':') < 0 ? "rss:" + tag : tag;
	}
}
