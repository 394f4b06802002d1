/*
 * Writes the WSDL 1.1 description of an operation: a request element with one child per input, a
 * response of Item rows with one child per output (in the namespace SoapResponseWriter writes its
 * response in), and a SOAP 1.1 document binding whose endpoint is the service's base URL with the
 * @soap format.
 */
package VelneDor;

import java.util.Vector;

public class SoapNames {
	private static final String XS = "http://www.w3.org/2001/XMLSchema";

	/** The request item is not read: the document depends on the operation alone. */
	public String buildWsdl(OperationInfo operation, Item request) {
		String op = elementName(ScriptOperation.nameOf(operation.getName()));
		String tns = "http://www.vendor.example/ns?Ops/v2/anonymous/";
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<definitions name=\"").append(op).append("\" targetNamespace=\"").append(FeedUtil.escapeXml(tns))
			.append("\" xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\"")
			.append(" xmlns:xs=\"").append(XS).append("\" xmlns:tns=\"").append(FeedUtil.escapeXml(tns)).append("\">\n");
		if (!FeedUtil.isEmpty(operation.getDescription()))
			sb.append(" <documentation>").append(FeedUtil.escapeXml(operation.getDescription())).append("</documentation>\n");
		sb.append(" <types>\n  <xs:schema targetNamespace=\"").append(FeedUtil.escapeXml(tns)).append("\" elementFormDefault=\"qualified\">\n");
		sb.append("   <xs:element name=\"").append(op).append("\"><xs:complexType><xs:sequence>\n");
		appendElements(sb, operation.getInputs(), true);
		sb.append("   </xs:sequence></xs:complexType></xs:element>\n");
		sb.append("   <xs:element name=\"").append(op).append("Response\"><xs:complexType><xs:sequence>\n");
		sb.append("    <xs:element name=\"Item\" minOccurs=\"0\" maxOccurs=\"unbounded\"><xs:complexType><xs:sequence>\n");
		appendElements(sb, operation.getOutputs(), false);
		sb.append("    </xs:sequence></xs:complexType></xs:element>\n");
		sb.append("   </xs:sequence></xs:complexType></xs:element>\n");
		sb.append("  </xs:schema>\n </types>\n");
		sb.append(" <message name=\"").append(op).append("Input\"><part name=\"parameters\" element=\"tns:").append(op).append("\"/></message>\n");
		sb.append(" <message name=\"").append(op).append("Output\"><part name=\"parameters\" element=\"tns:").append(op).append("Response\"/></message>\n");
		sb.append(" <portType name=\"").append(op).append("PortType\"><operation name=\"").append(op).append("\">")
			.append("<input message=\"tns:").append(op).append("Input\"/><output message=\"tns:").append(op).append("Output\"/></operation></portType>\n");
		sb.append(" <binding name=\"").append(op).append("Binding\" type=\"tns:").append(op).append("PortType\">")
			.append("<soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>")
			.append("<operation name=\"").append(op).append("\"><soap:operation soapAction=\"").append(FeedUtil.escapeXml(tns)).append("\"/>")
			.append("<input><soap:body use=\"literal\"/></input><output><soap:body use=\"literal\"/></output></operation></binding>\n");
		sb.append(" <service name=\"").append(op).append("Service\"><port name=\"").append(op).append("Port\" binding=\"tns:").append(op).append("Binding\">")
			.append("<soap:address location=\"").append(FeedUtil.escapeXml(FeedUtil.getBaseUrl() + "?@soap")).append("\"/></port></service>\n");
		sb.append("</definitions>\n");
		return sb.toString();
	}

	/** One element per entry; array inputs (name#) repeat, optional inputs may be left out. */
	private void appendElements(StringBuilder sb, Vector entries, boolean inputs) {
		for (int i = 0; i < entries.size(); i++) {
			ProjectionItem col = (ProjectionItem)entries.elementAt(i);
			if (FeedUtil.isEmpty(col.name) || col.name.indexOf('*') >= 0)
				continue;
			String type = FeedUtil.isEmpty(col.dataType) ? "string" : col.dataType.substring(col.dataType.indexOf(':') + 1);
			sb.append("     <xs:element name=\"").append(elementName(col.name)).append("\" type=\"xs:").append(elementName(type)).append('"');
			sb.append(" minOccurs=\"").append(inputs && col.required ? "1" : "0").append('"');
			if (col.name.endsWith("#"))
				sb.append(" maxOccurs=\"unbounded\"");
			sb.append("/>\n");
		}
	}

	/** The local part of a name, without its # and with other non-name characters as "_". */
	private static String elementName(String name) {
		String local = name.substring(name.indexOf(':') + 1).replace("#", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < local.length(); i++) {
			char c = local.charAt(i);
			sb.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
		}
		if (sb.length() == 0 || !Character.isLetter(sb.charAt(0)) && sb.charAt(0) != '_')
			sb.insert(0, '_');
		return sb.toString();
	}
}
