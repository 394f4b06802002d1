/*
 * The output of a Transformer in one format: "xml" writes <name>value</name> elements in a
 * <connection> element, "json" an object of string members, any other format a connection
 * string, "name=value;...". toString gives the text; a connection property replaces the entry of
 * the same name (names ignore case), and the other properties follow the entries.
 */
package VelneDor;

import java.util.Vector;

public class TemplateOutput {
	private String format;
	private Vector names = new Vector();
	private Vector values = new Vector();
	private ConnectionProperties properties = null;

	private TemplateOutput(String format) {
		this.format = format == null ? "" : format.trim().toLowerCase();
	}

	public static TemplateOutput forFormat(String format) {
		return new TemplateOutput(format);
	}

	public void setProperties(ConnectionProperties properties) {
		this.properties = properties;
	}

	public void add(String name, String value) {
		names.add(name);
		values.add(value);
	}

	public String toString() {
		Vector names = new Vector(this.names), values = new Vector(this.values);
		if (properties != null)
			for (java.util.Map.Entry<String, String> p : properties.getProperties().entrySet()) {
				int at = 0;
				while (at < names.size() && !p.getKey().equalsIgnoreCase((String) names.elementAt(at)))
					at++;
				if (at == names.size()) {
					names.add(p.getKey());
					values.add(p.getValue());
				} else
					values.set(at, p.getValue());
			}
		StringBuilder sb = new StringBuilder();
		if (format.equals("xml"))
			sb.append("<connection>");
		else if (format.equals("json"))
			sb.append('{');
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			String value = (String) values.elementAt(i);
			if (format.equals("xml")) {
				sb.append('<').append(name).append('>').append(FeedUtil.escapeXml(value)).append("</").append(name).append('>');
			} else if (format.equals("json")) {
				if (i > 0)
					sb.append(',');
				sb.append('"').append(StringUtils.jsonEscape(name)).append("\":\"").append(StringUtils.jsonEscape(value)).append('"');
			} else {
				sb.append(name).append('=').append(value).append(';');
			}
		}
		if (format.equals("xml"))
			sb.append("</connection>");
		else if (format.equals("json"))
			sb.append('}');
		return sb.toString();
	}
}
