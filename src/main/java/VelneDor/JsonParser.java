/*
 * Parses a JSON text into a tree of JsonNodes rooted at a node named "json", reached by find("/").
 * In lenient mode it also takes single-quoted strings, unquoted member names and bare words as
 * values, and a trailing comma before a closing bracket or brace. Bad input throws
 * ConnectorException.
 */
package VelneDor;

public class JsonParser {
	private boolean lenient = false;
	private JsonNode root = null;
	private String text;
	private int pos;

	/**
	 * handler and owner are the event receiver and its owner; this parser builds the node tree for
	 * find and sends no events, so both may be null.
	 */
	public JsonParser(Object handler, Object owner) {
	}

	public void setLenient(boolean lenient) {
		this.lenient = lenient;
	}

	/** Parses the whole text at once; anything but whitespace after the value is an error. */
	public void setInput(String json) throws ConnectorException {
		text = json;
		pos = 0;
		JsonNode node = parseValue("json");
		skipSpace();
		if (pos < text.length())
			throw error("unexpected text after the value");
		root = node;
	}

	/**
	 * The node at a path of member names separated by '/': "/" is the root, "/a/b" member b of
	 * member a (the first of that name). Null when there is no such node or no input yet.
	 */
	public JsonNode find(String path) {
		JsonNode node = root;
		String[] parts = path.split("/");
		for (int i = 0; i < parts.length && node != null; i++) {
			if (parts[i].length() == 0)
				continue;
			JsonNode next = null;
			for (int j = 0; j < node.getChildCount() && next == null; j++) {
				JsonNode child = (JsonNode)node.getChildren().get(j);
				if (child.getName().equals(parts[i]))
					next = child;
			}
			node = next;
		}
		return node;
	}

	/** Parses one value into a node of the given name; array elements take the array's name. */
	private JsonNode parseValue(String name) throws ConnectorException {
		skipSpace();
		if (pos >= text.length())
			throw error("a value is missing");
		char c = text.charAt(pos);
		if (c == '{' || c == '[') {
			char close = c == '{' ? '}' : ']';
			JsonNode node = new JsonNode(name, null);
			pos++;
			while (true) {
				skipSpace();
				if (peek() == close) {
					pos++;
					return node;
				}
				String childName = name;
				if (c == '{') {
					childName = parseName();
					skipSpace();
					expect(':');
				}
				node.getChildren().add(parseValue(childName));
				skipSpace();
				if (peek() != ',') {
					expect(close);
					return node;
				}
				pos++;
				skipSpace();
				if (!lenient && peek() == close)
					throw error("a value is missing after ','");
			}
		}
		if (c == '"' || (c == '\'' && lenient))
			return new JsonNode(name, "\"" + parseString() + "\"");
		String word = parseWord();
		if (!lenient && !word.equals("true") && !word.equals("false") && !word.equals("null")
				&& !word.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?"))
			throw error("invalid token '" + word + "'");
		return new JsonNode(name, word);
	}

	/** A member name: a string, or in lenient mode a bare word. */
	private String parseName() throws ConnectorException {
		char c = peek();
		if (c == '"' || (c == '\'' && lenient))
			return parseString();
		if (!lenient)
			throw error("a member name must be a string");
		return parseWord();
	}

	private String parseString() throws ConnectorException {
		char quote = text.charAt(pos++);
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (pos >= text.length())
				throw error("a string is not closed");
			char c = text.charAt(pos++);
			if (c == quote)
				return sb.toString();
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			if (pos >= text.length())
				throw error("a string is not closed");
			char e = text.charAt(pos++);
			switch (e) {
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'n': sb.append('\n'); break;
			case 'r': sb.append('\r'); break;
			case 't': sb.append('\t'); break;
			case 'u':
				if (pos + 4 > text.length())
					throw error("a \\u escape is cut short");
				try {
					sb.append((char)Integer.parseInt(text.substring(pos, pos + 4), 16));
				} catch (NumberFormatException ex) {
					throw error("a \\u escape is not hexadecimal");
				}
				pos += 4;
				break;
			case '"': case '\\': case '/': case '\'':
				sb.append(e);
				break;
			default:
				throw error("invalid escape \\" + e);
			}
		}
	}

	/** Characters up to whitespace or a structural character. */
	private String parseWord() throws ConnectorException {
		int start = pos;
		while (pos < text.length() && " \t\r\n{}[],:\"'".indexOf(text.charAt(pos)) < 0)
			pos++;
		if (pos == start)
			throw error(pos < text.length() ? "unexpected '" + text.charAt(pos) + "'" : "the text ends early");
		return text.substring(start, pos);
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private char peek() {
		return pos < text.length() ? text.charAt(pos) : '\0';
	}

	private void expect(char c) throws ConnectorException {
		if (peek() != c)
			throw error("'" + c + "' expected");
		pos++;
	}

	private ConnectorException error(String what) {
		return new ConnectorException("rsb:json_parser", "Invalid JSON at position " + pos + ": " + what + ".");
	}
}
