/*
 * Pieces of the mobile HTML form the phoneinfo format writes: the page head, one form field per
 * input (a select for inputs with allowed values, a password box for the password style, a text
 * box otherwise) and the page end.
 */
package VelneDor;

import java.util.Vector;

public class PhoneHtml {
	public static String header(String title) {
		return "<!DOCTYPE html>\n<html>\n<head>\n  <meta charset=\"utf-8\"/>\n"
			+ "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>\n"
			+ "  <title>" + FeedUtil.escapeXml(title) + "</title>\n</head>\n<body>\n";
	}

	/** A labelled field named after the input, labelled with its description (or name). */
	public static String field(String name, String id, String style, String defaultValue, String description, Vector values) {
		String label = FeedUtil.isEmpty(description) ? name : description;
		String value = defaultValue == null ? "" : defaultValue;
		StringBuilder sb = new StringBuilder();
		sb.append("    <div data-role=\"fieldcontain\">\n");
		sb.append("      <label for=\"").append(id).append("\">").append(FeedUtil.escapeXml(label)).append("</label>\n");
		if (values != null && values.size() > 0) {
			sb.append("      <select name=\"").append(FeedUtil.escapeXml(name)).append("\" id=\"").append(id).append("\">\n");
			for (int i = 0; i < values.size(); i++) {
				String v = (String)values.elementAt(i);
				sb.append("        <option value=\"").append(FeedUtil.escapeXml(v)).append('"');
				if (v.equals(value))
					sb.append(" selected=\"selected\"");
				sb.append('>').append(FeedUtil.escapeXml(v)).append("</option>\n");
			}
			sb.append("      </select>\n");
		}
		else {
			String type = "password".equalsIgnoreCase(style) ? "password" : "text";
			sb.append("      <input type=\"").append(type).append("\" name=\"").append(FeedUtil.escapeXml(name))
				.append("\" id=\"").append(id).append("\" value=\"").append(FeedUtil.escapeXml(value)).append("\"/>\n");
		}
		sb.append("    </div>\n");
		return sb.toString();
	}

	/** Closes the page div the form sits in, then the document. */
	public static String footer() {
		return "</div>\n</body>\n</html>\n";
	}
}
