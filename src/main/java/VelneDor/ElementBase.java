/*
 * Base of the XML element readers and writers: a reset hook, debug logging, {n} message
 * formatting, and helpers that read attributes, text or inner markup at a path of an XmlContext
 * into ByteAccumulators, escape values for attributes and split joined lists.
 */
package VelneDor;

import java.util.logging.Level;
import java.util.logging.Logger;

abstract class ElementBase {
	private static final Logger LOG = Logger.getLogger(ElementBase.class.getName());

	/** Empties the element's parsed state. */
	public abstract void reset();

	/** Writes a line to the debug log. */
	protected void log(String message) {
		LOG.log(Level.FINE, message);
	}

	/**
	 * Replaces each {n} in pattern with String.valueOf(args[n]) (Messages.fill): as MessageFormat
	 * does but without number formatting or quote rules, so an argument 1000 gives 1000 and an
	 * apostrophe stays.
	 */
	protected String format(String pattern, Object... args) {
		return Messages.fill(pattern, args);
	}

	/** Sets value to the attribute of the element at path, escaped as writeKeyInfo writes it, or empties it when there is none. */
	protected void readAttribute(XmlContext xc, String path, String attribute, ByteAccumulator value) {
		value.clear();
		if (xc.tryXPath(path)) {
			xc.setXPath(path);
			encodeValue(xc.getAttr(attribute), value);
		}
	}

	/** Sets value to the text of the element at path, escaped as writeKeyInfo writes it, or empties it when there is none. */
	protected void readText(XmlContext xc, String path, ByteAccumulator value) {
		value.clear();
		if (xc.tryXPath(path)) {
			xc.setXPath(path);
			encodeValue(xc.getXText(), value);
		}
	}

	/** Sets value to the markup inside the element at path, or empties it when there is none. */
	protected void readInnerXml(XmlContext xc, String path, ByteAccumulator value) {
		value.clear();
		if (xc.tryXPath(path)) {
			xc.setXPath(path);
			value.set(xc.getXInnerXml());
		}
	}

	/** Appends text escaped for use inside a double-quoted attribute or element content. */
	protected void encodeValue(String text, ByteAccumulator out) {
		out.append(FeedUtil.escapeXml(text));
	}

	/** Adds the parts of text between separators to list; empty text adds nothing. */
	protected void split(String text, String separator, StringList list) {
		if (text == null || text.isEmpty()) return;
		if (separator.isEmpty()) {
			list.add(text);
			return;
		}
		java.util.Collections.addAll(list, UnsafeMemory.split(text, separator, false, true));
	}
}
