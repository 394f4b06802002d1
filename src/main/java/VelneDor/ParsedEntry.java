/*
 * An entry parsed from its raw bytes: UTF-8 text of "Name: value" lines separated by CRLF (or LF),
 * like the lines MatchFilter.appendLine collects. The label is the value of the "Label" line (name
 * in any case), or empty when there is none. Bytes that are missing, not UTF-8, or hold a non-blank
 * line without a colon raise ProtocolException.
 */
package VelneDor;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

class ParsedEntry {
	private String label = "";

	ParsedEntry(byte[] data) {
		if (data == null) throw invalid();
		String text;
		try {
			text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(data)).toString();
		} catch (CharacterCodingException e) {
			throw invalid();
		}
		for (String line : text.split("\r?\n")) {
			if (line.trim().length() == 0) continue;
			int colon = line.indexOf(':');
			if (colon < 0) throw invalid();
			if (line.substring(0, colon).trim().equalsIgnoreCase("Label")) label = line.substring(colon + 1).trim();
		}
	}

	private static ProtocolException invalid() {
		return new ProtocolException(105, ProtocolUtil.getErrorMessage(105));
	}

	String getLabel() {
		return label;
	}
}
