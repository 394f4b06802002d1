/*
 * A lenient markup reader that reports each construct to an XmlHandler in document order. Unlike
 * an XML parser it takes attribute values without quotes (name=odata:path), attributes without
 * values, several top-level elements and end tags that close nothing; hard faults (an unterminated
 * tag, comment, CDATA section or quoted value) throw a ConnectorException.
 */
package VelneDor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Vector;

public class XmlParser {
	/** The start tag being reported, set before onStartElement; its attributes only when collecting. */
	public TagInfo currentTag = null;

	private final XmlHandler handler;
	/** Parsing holds this lock, so one handler is not fed by two parses at once. */
	private final Object lock;
	private boolean collectAttributes = false;

	private String text;
	private int pos;
	private int line;
	private int linePos;
	/** The open elements: their names as written, and the prefixes each one declared. */
	private Vector openNames;
	private Vector openPrefixes;
	/** Prefix to namespace URI, one map per open element (the outermost first). */
	private Vector scopes;

	public XmlParser(XmlHandler handler, Object lock) {
		this.handler = handler;
		this.lock = lock;
	}

	/** Whether currentTag carries the attributes of each start tag. */
	public void setCollectAttributes(boolean collect) {
		collectAttributes = collect;
	}

	/**
	 * This reader checks markup against no DTD (a DOCTYPE is only reported), so it can be asked
	 * for a non-validating parse only.
	 */
	public void setValidating(boolean validating) {
		if (validating)
			throw new UnsupportedOperationException("XmlParser does not validate markup.");
	}

	public void parseFile(String path) throws IOException, ConnectorException {
		parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
	}

	public void parse(String markup) throws ConnectorException {
		synchronized (lock) {
			text = markup;
			pos = 0;
			line = 1;
			linePos = 0;
			openNames = new Vector();
			openPrefixes = new Vector();
			scopes = new Vector();
			while (pos < text.length()) {
				int lt = text.indexOf('<', pos);
				if (lt < 0)
					lt = text.length();
				if (lt > pos)
					characters(text.substring(pos, lt));
				pos = lt;
				if (pos < text.length())
					markup();
			}
			while (openNames.size() > 0) {
				handler.onError(lineAt(pos), "The element " + openNames.lastElement() + " is not closed.");
				endElement(false);
			}
		}
	}

	private void markup() throws ConnectorException {
		int start = pos;
		if (text.startsWith("<!--", pos)) {
			int end = find("-->", pos + 4, "comment");
			handler.onComment(text.substring(pos + 4, end));
			pos = end + 3;
		}
		else if (text.startsWith("<![CDATA[", pos)) {
			int end = find("]]>", pos + 9, "CDATA section");
			handler.onCData(text.substring(pos + 9, end));
			pos = end + 3;
		}
		else if (text.regionMatches(true, pos, "<!DOCTYPE", 0, 9)) {
			int end = pos + 9, depth = 0;
			while (end < text.length() && (text.charAt(end) != '>' || depth > 0)) {
				char c = text.charAt(end++);
				if (c == '[') depth++;
				else if (c == ']') depth--;
			}
			if (end >= text.length())
				throw fault(start, "DOCTYPE declaration");
			String[] parts = text.substring(pos + 9, end).trim().split("\\s+", 2);
			String[] rest = parts.length < 2 ? new String[0] : parts[1].trim().split("\\s+");
			handler.onDocType(parts[0], rest);
			handler.onDoctype(text.substring(start, end + 1));
			pos = end + 1;
		}
		else if (text.startsWith("<?", pos)) {
			int end = find("?>", pos + 2, "processing instruction");
			String body = text.substring(pos + 2, end);
			int ws = 0;
			while (ws < body.length() && !Character.isWhitespace(body.charAt(ws)))
				ws++;
			if (body.substring(0, ws).equals("xml"))
				handler.onStartDocument(body.replaceFirst("(?s).*?\\bversion\\s*=\\s*[\"']([^\"']*).*|(?s).*", "$1"));
			handler.onProcessingInstruction(body.substring(0, ws), body.substring(ws).trim());
			pos = end + 2;
		}
		else if (text.startsWith("</", pos)) {
			int end = find(">", pos + 2, "end tag");
			String name = text.substring(pos + 2, end).trim();
			pos = end + 1;
			int open = openNames.lastIndexOf(name);
			if (open < 0) {
				handler.onError(lineAt(start), "The end tag " + name + " closes no open element.");
				return;
			}
			// Elements left open inside the closed one end with it.
			while (openNames.size() > open + 1) {
				handler.onError(lineAt(start), "The element " + openNames.lastElement() + " is not closed.");
				endElement(false);
			}
			endElement(false);
		}
		else if (pos + 1 < text.length() && isNameStart(text.charAt(pos + 1))) {
			startTag();
		}
		else {
			// A "<" that starts no markup is text.
			characters("<");
			pos++;
		}
	}

	private void startTag() throws ConnectorException {
		int start = pos;
		pos++;
		String name = readName();
		Vector attributes = new Vector();
		boolean empty = false;
		while (true) {
			skipSpace();
			if (pos >= text.length())
				throw fault(start, "start tag");
			char c = text.charAt(pos);
			if (c == '>') {
				pos++;
				break;
			}
			if (c == '/' && text.startsWith("/>", pos)) {
				pos += 2;
				empty = true;
				break;
			}
			String attrName = readName();
			if (attrName.length() == 0) {
				// A stray character such as a lone "/" or "=" is skipped.
				pos++;
				continue;
			}
			String value = "";
			skipSpace();
			if (pos < text.length() && text.charAt(pos) == '=') {
				pos++;
				skipSpace();
				value = readValue(start);
			}
			attributes.add(new XmlAttribute(attrName, value));
		}

		HashMap scope = new HashMap();
		Vector declared = new Vector();
		for (int i = 0; i < attributes.size(); i++) {
			XmlAttribute attr = (XmlAttribute)attributes.get(i);
			handler.onAttribute(attr.getName(), attr.getValue());
			String prefix = attr.getPrefix().equals("xmlns") ? attr.getLocalName()
				: attr.getName().equals("xmlns") ? "" : null;
			if (prefix != null) {
				scope.put(prefix, attr.getValue());
				declared.add(prefix);
			}
		}
		openNames.add(name);
		openPrefixes.add(declared);
		scopes.add(scope);

		currentTag = new TagInfo();
		currentTag.text = text.substring(start, pos);
		if (collectAttributes)
			currentTag.attributes = attributes;
		for (int i = 0; i < declared.size(); i++)
			handler.onStartPrefix((String)declared.get(i), (String)scope.get(declared.get(i)));
		int colon = name.indexOf(':');
		handler.onStartElement(namespaceOf(colon < 0 ? "" : name.substring(0, colon)), name.substring(colon + 1), name, empty);
		if (empty)
			endElement(true);
	}

	/** Ends the innermost open element and the prefixes it declared. */
	private void endElement(boolean empty) {
		String name = (String)openNames.lastElement();
		int colon = name.indexOf(':');
		String uri = namespaceOf(colon < 0 ? "" : name.substring(0, colon));
		handler.onEndElement(uri, name.substring(colon + 1), name, empty);
		Vector declared = (Vector)openPrefixes.lastElement();
		openNames.remove(openNames.size() - 1);
		openPrefixes.remove(openPrefixes.size() - 1);
		scopes.remove(scopes.size() - 1);
		for (int i = 0; i < declared.size(); i++)
			handler.onEndPrefix((String)declared.get(i));
	}

	private String namespaceOf(String prefix) {
		for (int i = scopes.size() - 1; i >= 0; i--) {
			String uri = (String)((HashMap)scopes.get(i)).get(prefix);
			if (uri != null)
				return uri;
		}
		return "";
	}

	/** A quoted value runs to its closing quote; an unquoted one to white space, ">" or "/>". */
	private String readValue(int tagStart) throws ConnectorException {
		if (pos >= text.length())
			return "";
		char q = text.charAt(pos);
		if (q == '"' || q == '\'') {
			int end = text.indexOf(q, pos + 1);
			if (end < 0)
				throw fault(tagStart, "attribute value");
			String value = text.substring(pos + 1, end);
			pos = end + 1;
			return decode(value, false);
		}
		int end = pos;
		while (end < text.length() && !Character.isWhitespace(text.charAt(end)) && text.charAt(end) != '>'
			&& !text.startsWith("/>", end))
			end++;
		String value = text.substring(pos, end);
		pos = end;
		return decode(value, false);
	}

	private String readName() {
		int start = pos;
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (Character.isWhitespace(c) || c == '=' || c == '>' || c == '/' || c == '<')
				break;
			pos++;
		}
		return text.substring(start, pos);
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private static boolean isNameStart(char c) {
		return Character.isLetter(c) || c == '_' || c == ':';
	}

	private void characters(String s) {
		String value = decode(s, true);
		if (value.trim().length() == 0)
			handler.onWhitespace(value);
		else
			handler.onText(value);
	}

	/**
	 * Replaces the five XML entities and character references; any other reference is kept as
	 * written, and in text it is also reported through onEntity.
	 */
	private String decode(String s, boolean inText) {
		if (s.indexOf('&') < 0)
			return s;
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			if (semi < 0) {
				sb.append(c);
				i++;
				continue;
			}
			String ref = s.substring(i + 1, semi);
			String rep = null;
			if (ref.equals("lt")) rep = "<";
			else if (ref.equals("gt")) rep = ">";
			else if (ref.equals("amp")) rep = "&";
			else if (ref.equals("quot")) rep = "\"";
			else if (ref.equals("apos")) rep = "'";
			else if (ref.startsWith("#")) {
				try {
					int cp = ref.startsWith("#x") || ref.startsWith("#X") ? Integer.parseInt(ref.substring(2), 16) : Integer.parseInt(ref.substring(1));
					rep = new String(Character.toChars(cp));
				}
				catch (IllegalArgumentException e) {
					rep = null;
				}
			}
			else if (inText && ref.length() > 0 && ref.indexOf(' ') < 0) {
				handler.onEntity(ref);
			}
			if (rep == null) {
				sb.append(c);
				i++;
			}
			else {
				sb.append(rep);
				i = semi + 1;
			}
		}
		return sb.toString();
	}

	private int find(String end, int from, String what) throws ConnectorException {
		int at = text.indexOf(end, from);
		if (at < 0)
			throw fault(pos, what);
		return at;
	}

	private ConnectorException fault(int at, String what) {
		return new ConnectorException("rsb:xml_parse", "The " + what + " at line " + lineAt(at) + " is not terminated.");
	}

	/** The line number of a position, counted on from the last position asked for. */
	private int lineAt(int at) {
		if (at < linePos) {
			line = 1;
			linePos = 0;
		}
		for (; linePos < at && linePos < text.length(); linePos++) {
			if (text.charAt(linePos) == '\n')
				line++;
		}
		return line;
	}
}
