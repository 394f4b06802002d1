/*
 * One attribute of a tag read by XmlParser: the name as written, split at its first colon into
 * prefix and local name, and the value with its entity references replaced.
 */
package VelneDor;

public class XmlAttribute {
	private final String name;
	private final String prefix;
	private final String localName;
	private final String value;

	public XmlAttribute(String name, String value) {
		this.name = name;
		this.value = value;
		int colon = name.indexOf(':');
		prefix = colon < 0 ? "" : name.substring(0, colon);
		localName = colon < 0 ? name : name.substring(colon + 1);
	}

	/** The name as written, e.g. "xs:type". */
	public String getName() {
		return name;
	}

	/** The part before the colon, "" when the name has none. */
	public String getPrefix() {
		return prefix;
	}

	/** The part after the colon, or the whole name. */
	public String getLocalName() {
		return localName;
	}

	public String getValue() {
		return value;
	}
}
