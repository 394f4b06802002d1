/*
 * Parses delimited name=value parameter text into a Vector of HeaderParameter objects.
 * parseParameters first splits the text with a two-state scan. It then merges numbered
 * continuation segments into their first segment and splits a charset'language'value prefix from
 * names ending in '*'. Last, it decodes every parameter marked encoded. getParameter looks up a
 * value by name in the resulting Vector.
 */
package VelneDor;

import java.util.Vector;

class HeaderParameter {
	private String name = "";
	private String value = "";
	private String charset;
	private String language;
	private boolean encoded = false;

	/**
	 * The length argument is an exclusive end index, not a count. Trim skips whitespace at both
	 * ends, and unquote drops one leading and one trailing double quote, so the text ' "ab" '
	 * gives ab.
	 */
	private static String extractValue(char[] chars, int offset, int length, boolean trim, boolean unquote) {
		if (trim) {
			while (offset < chars.length && Character.isWhitespace(chars[offset])) {
				offset++;
			}
			while (length > offset && Character.isWhitespace(chars[length - 1])) {
				length--;
			}
		}
		if (unquote) {
			if (offset < length && chars[offset] == '"') {
				offset++;
			}
			if (offset < length && chars[length - 1] == '"') {
				length--;
			}
		}
		return new String(chars, offset, length - offset);
	}

	public static Vector parseHeader(String parameters) throws HeaderParseException {
		return parseParameters(parameters, ';');
	}

	/**
	 * Bytes come from Base64Codec.toBytes. Each '%' and the two bytes after it become the single
	 * byte from HexDecoder.decodeByte, and every byte goes through an EncodedTextWriter set to
	 * charset.
	 */
	private static String decodeParameterValue(String input, String charset, String language) {
		byte[] bytes = Base64Codec.toBytes(input);
		EncodedTextWriter writer = new EncodedTextWriter();
		writer.setCharset(charset);
		int index = 0;
		while (index < bytes.length) {
			byte current = bytes[index++];
			if (current == '%') {
				current = HexDecoder.decodeByte(bytes, index);
				index += 2;
			}
			writer.write((int) current);
		}
		return writer.getString();
	}

	/**
	 * A name ends at '=', and a value ends at the delimiter when it is outside double quotes. A
	 * value still open at the end of input is kept. Text with no '=' yields an empty Vector.
	 */
	public static Vector parseParameters(String parameters, char delimiter) throws HeaderParseException {
		Vector vector;
		HeaderParameter lastSegment;
		char ch;
		String segmentValue;
		vector = new Vector();
		int state = 0;
		int index = 0;
		int segment = 0;
		String segmentName = "";
		boolean inQuotes = false;
		char[] chars = new char[0];

		if (parameters != null && parameters.length() > 0) {
			chars = parameters.toCharArray();
		}

		while (index < chars.length) {
			ch = chars[index];
			switch (state) {
			case 0:
				// While a name is being read, ';' restarts the name whatever delimiter was passed.
				if (ch == ';') {
					segment = index + 1;
				} else if (ch == '=') {
					segmentName = extractValue(chars, segment, index, true, false);
					segment = index + 1;
					state = 1;
				}
				break;
			case 1:
				// Quotes only toggle inQuotes, so a delimiter inside them does not end the value;
				// extractValue later strips the outer pair.
				if (ch == '"') {
					if (!inQuotes) {
						inQuotes = true;
					} else {
						inQuotes = false;
					}
				} else if (ch == delimiter && !inQuotes) {
					segmentValue = extractValue(chars, segment, index, true, true);
					vector.addElement(new HeaderParameter(segmentName, segmentValue));
					segment = index + 1;
					state = 0;
				}
				break;
			}
			index += 1;
		}

		if (state == 1) {
			segmentValue = extractValue(chars, segment, index, true, true);
			vector.addElement(new HeaderParameter(segmentName, segmentValue));
		}

		String prefix = "";
		lastSegment = null;

		// Join continued parameters (name*0, name*1, ...) and split charset'language'value from encoded ones
		for (int i = 0; i < vector.size(); i++) {
			HeaderParameter param = (HeaderParameter) vector.elementAt(i);
			String paramName = param.getName();
			String paramValue = param.getValue();
			// A name such as title*0* gives continuationIndex 5 and prefix title*. The segment is renamed
			// title, and later names that start with title* are appended to it.
			int continuationIndex = paramName.indexOf("*0");
			if (continuationIndex > 0) {
				prefix = paramName.substring(0, continuationIndex + 1);
				lastSegment = param;
				param.setName(paramName.substring(0, continuationIndex));
			}
			// Charset and language are split off when a second quote follows the first, so
			// utf-8'en'a%20b leaves a%20b and ''a%20b (empty charset) leaves a%20b.
			if (paramName.endsWith("*")) {
				if (continuationIndex < 0) {
					param.setName(paramName.substring(0, paramName.length() - 1));
				}
				int firstQuote = paramValue.indexOf('\'', 0);
				int secondQuote = paramValue.indexOf('\'', firstQuote + 1);
				if (firstQuote >= 0 && secondQuote > firstQuote) {
					String charsetName = paramValue.substring(0, firstQuote);
					String language = paramValue.substring(firstQuote + 1, secondQuote);
					paramValue = paramValue.substring(secondQuote + 1);
					param.charset = charsetName;
					param.language = language;
				}
				param.encoded = true;
				param.setValue(paramValue);
			}
			// After i--, index i is checked again. It holds the next element when a segment was
			// removed, or the same element, now with no pending run, when the run ended.
			if (lastSegment != null && continuationIndex < 0) {
				if (paramName.startsWith(prefix)) {
					// A plain part joined to an encoded one has its '%' escaped, so that each part
					// decodes by its own marker.
					if (param.encoded && !lastSegment.encoded) {
						lastSegment.setValue(lastSegment.getValue().replace("%", "%25"));
						lastSegment.encoded = true;
					}
					lastSegment.setValue(lastSegment.getValue() + (lastSegment.encoded && !param.encoded ? paramValue.replace("%", "%25") : paramValue));
					vector.removeElementAt(i);
				} else {
					lastSegment = null;
					prefix = "";
				}
				i--;
			}
		}

		// Decoding runs after joining, so a joined value is decoded once, with the first segment's
		// charset (none, ISO-8859-1, when the first segment is plain).
		for (index = 0; index < vector.size(); index++) {
			HeaderParameter param = (HeaderParameter) vector.elementAt(index);
			if (param.encoded) {
				param.decode();
			}
		}

		return vector;
	}

	/**
	 * Names match ignoring case. A missing name and an empty value both return "".
	 */
	public static String getParameter(Vector parameters, String name) {
		for (int i = 0; i < parameters.size(); i++) {
			HeaderParameter param = (HeaderParameter) parameters.elementAt(i);
			if (param.nameEquals(name)) {
				return param.getValue();
			}
		}
		return "";
	}

	public HeaderParameter(String aName, String aValue) {
		name = aName;
		value = aValue;
	}

	public void setName(String aName) {
		name = aName;
	}

	public String getName() {
		return name;
	}

	public void setValue(String aValue) {
		value = aValue;
	}

	public String getValue() {
		return value;
	}

	public boolean nameEquals(String aName) {
		return aName.equalsIgnoreCase(name);
	}

	@Override
	public String toString() {
		return name + "=\"" + value + "\"";
	}

	private void decode() {
		if (!encoded) {
			return;
		} else {
			value = decodeParameterValue(value, charset, language);
			return;
		}
	}
}
