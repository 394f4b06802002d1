/*
 * The callbacks an XmlParser makes while it reads markup, one per construct, in document order.
 * Every callback has an empty default, so a handler overrides only the events it uses.
 */
package VelneDor;

public interface XmlHandler {
	/** The text between <!-- and -->. */
	default void onComment(String text) {
	}

	/** Character data that is not only white space, with entity references replaced. */
	default void onText(String text) {
	}

	/**
	 * A start tag: the namespace URI of its prefix ("" when none is declared), the local name
	 * (without prefix), the name as written, and whether the tag closes itself (<a/>). The
	 * parser's currentTag holds the tag's attributes meanwhile.
	 */
	default void onStartElement(String uri, String localName, String qName, boolean isEmpty) {
	}

	/** The content of a CDATA section, as written. */
	default void onCData(String text) {
	}

	/** A recoverable fault, such as an end tag that closes no open element, at the given line. */
	default void onError(int line, String message) {
	}

	/** A DOCTYPE declaration: the root name and the tokens that follow it. */
	default void onDocType(String name, String[] parts) {
	}

	/** Character data that is only white space. */
	default void onWhitespace(String text) {
	}

	/** An entity reference in text that is none of the XML ones or a character reference. */
	default void onEntity(String name) {
	}

	/** A prefix declared on an element goes out of scope with its end tag ("" for xmlns=). */
	default void onEndPrefix(String prefix) {
	}

	/** A processing instruction <?target data?>, the XML declaration included. */
	default void onProcessingInstruction(String target, String data) {
	}

	/**
	 * An end tag, or the end of a self-closing tag: the same names as its onStartElement, and
	 * whether the tag closed itself.
	 */
	default void onEndElement(String uri, String localName, String qName, boolean isEmpty) {
	}

	/** The XML declaration's version ("" when it names none), before onProcessingInstruction. */
	default void onStartDocument(String version) {
	}

	/** A DOCTYPE declaration as written, from <!DOCTYPE to its closing >, after onDocType. */
	default void onDoctype(String doctype) {
	}

	/** An attribute of the next start tag (xmlns ones too), value decoded, before onStartPrefix. */
	default void onAttribute(String name, String value) {
	}

	/** A namespace declaration (xmlns:prefix="uri", or "" for xmlns="uri") on the next start tag. */
	default void onStartPrefix(String prefix, String uri) {
	}
}
