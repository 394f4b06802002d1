/*
 * The host's part of the OData endpoint, which runs inside a web front this project does not hold:
 * one request, given on the command line, is set up as the front would set it up and run through
 * ODataEndpoint; the status, headers and body that come back are printed. The query's parameters
 * go into _input through InputParameterProcessor; a POST whose body is a SOAP envelope is read by
 * SoapInputParser instead, runs the Customers operation and is answered by SoapResponseWriter. The
 * data is a small Java operation, a Customers table kept in memory. It sits in package VelneDor to
 * reach those package-private classes; the build compiles it into target/test-classes. Run it after
 * `mvn -B verify`:
 *   java -cp target/classes:target/test-classes VelneDor.ODataHostExample GET '/$metadata'
 *   java -cp target/classes:target/test-classes VelneDor.ODataHostExample POST /Customers '<entry>...</entry>'
 */
package VelneDor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ODataHostExample {
	public static void main(String[] args) throws Exception {
		String method = args.length > 0 ? args[0] : "GET";
		String url = args.length > 1 ? args[1] : "/";
		String body = args.length > 2 ? args[2] : "";
		int q = url.indexOf('?');
		String path = q < 0 ? url : url.substring(0, q);
		String query = q < 0 ? "" : url.substring(q + 1);
		// The query's parameters, decoded, by name.
		Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		for (String option : query.split("&"))
			if (option.length() > 0)
				params.computeIfAbsent(FeedUtil.urlDecode(option.replaceAll("=.*", "")), k -> new ArrayList<String>())
					.add(FeedUtil.urlDecode(option.replaceAll("^[^=]*=?", "")));

		// The HTTP request as the endpoint reads it through ContextHolder.
		HttpRequest http = new HttpRequest() {
			public String[] getParameterNames() { return params.keySet().toArray(new String[0]); }
			public String[] getParameterValues(String name) { return params.get(name).toArray(new String[0]); }
			public String getName() { return "api.rsc"; }
			public String getUrl() { return "http://localhost/api.rsc" + url; }
			public String getPath() { return path; }
			public String getRemoteIp() { return "127.0.0.1"; }
			public long getByteCount() { return body.getBytes(StandardCharsets.UTF_8).length; }
			public String getHeader(String name) { return null; }
			public String readBody() { return body; }
		};
		ContextHolder.Context exchange = ContextHolder.begin(http);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Renderer renderer = new Renderer();
		SoapResponseWriter soap = method.equalsIgnoreCase("POST") && body.contains(SoapResponseWriter.SOAP_ENVELOPE_NS) ? new SoapResponseWriter() : null;
		RequestContext context = new RequestContext(new EngineContext(), soap != null ? soap::addItem : renderer, out, out);
		Item headers = context.getOrCreateItem("_httpheaders");

		try {
			if (soap != null) {
				// A SOAP call: the envelope into _input, the operation's rows into the response
				// envelope, or its failure into a soap:Fault.
				headers.setNamedValue("Content-Type", "text/xml;charset=utf-8");
				try {
					Item input = new SoapInputParser().process(context, http);
					context.processParameters();
					context.executeTarget(new Customers(), input, null, null, null);
					soap.prepare(context);
				} catch (ConnectorException ex) {
					exchange.getResponse().setStatus(500);
					soap.setFault(context, ex);
				}
				soap.write(context);
			} else {
				// The query's parameters go into _input; path, query, body and the configured tables
				// join them, the method goes onto the meta item (before processParameters, which lets
				// @x-http-method replace it).
				Item input = new InputParameterProcessor().process(context, http);
				input.setNamedValue("odata:path", path);
				input.setNamedValue("odata:query", query);
				input.setNamedValue("odata:postdata", body);
				input.setAttribute("ds:operation#", "Customers.rsd");
				input.setAttribute("ds:name#", "Customers");
				context.getRootSource().setNamedValue("data:httpmethod", method.toLowerCase());
				context.processParameters();
				context.setObject("op:Customers.rsd", new Customers());

				context.executeTarget(new ODataEndpoint(), input, null, new Item(), null);
				String template = context.getResponseInfo().templateName;
				if (renderer.edmx != null)
					renderer.edmx.writeFooter(context);
				else if (template.endsWith("_json")) {
					// The JSON templates' body: one OData JSON object with the records in its value array.
					String table = context.getRootSource().firstValue("odata:table", false);
					headers.setNamedValue("Content-Type", "application/json;charset=utf-8");
					out.write(("{\"@odata.context\":\"http://localhost/api.rsc/$metadata" + (table == null ? "" : "#" + StringUtils.jsonEscape(table))
						+ "\",\"value\":[" + renderer.json + "]}").getBytes(StandardCharsets.UTF_8));
				} else if (!template.equals("null")) {
					exchange.getResponse().setStatus(406);
					throw new ConnectorException("host", "This example renders no " + template + " template (Atom); ask for $format=json.");
				}
			}
		} catch (ConnectorException ex) {
			if (exchange.getResponse().getStatus() == 200)
				exchange.getResponse().setStatus(500);
			out.reset();
			out.write((ex.getCode() + ": " + ex.getMessage()).getBytes(StandardCharsets.UTF_8));
		} finally {
			ContextHolder.end();
		}
		System.out.println("HTTP " + exchange.getResponse().getStatus());
		for (Object name : headers.select(null, false))
			System.out.println(name + ": " + headers.firstValue((String) name, false));
		System.out.println();
		System.out.println(out.toString(StandardCharsets.UTF_8));
	}

	/**
	 * Renders each record the endpoint emits with the renderer its template names: EDMX through
	 * EdmxMetadataWriter for dsmetadata; for the host's other templates the record's own names (a
	 * service document's without their odata: prefix) as one JSON object in json, which main puts
	 * into the body of the JSON templates.
	 */
	static class Renderer implements FeedHandler {
		EdmxMetadataWriter edmx;
		StringBuilder json = new StringBuilder();

		@SuppressWarnings("unchecked")
		public void handle(RequestContext context, Item record) throws ConnectorException {
			String template = context.getResponseInfo().templateName;
			if ("dsmetadata".equals(template)) {
				if (edmx == null) {
					edmx = new EdmxMetadataWriter();
					edmx.schemaNamespace = context.getRootSource().firstValue("odata:schema", false);
					edmx.odataVersion = Double.parseDouble(context.getRootSource().firstValue("odata:defaultversion", false));
				}
				edmx.writeElement(context, record);
				return;
			}
			String prefix = template.startsWith("dsdefault") ? "odata:" : "";
			StringBuilder object = new StringBuilder();
			for (Object name : new TreeSet(record.select(null, false)))
				if (((String) name).startsWith(prefix) && ((String) name).indexOf(':', prefix.length()) < 0)
					object.append(object.length() == 0 ? "{" : ",").append('"').append(StringUtils.jsonEscape(((String) name).substring(prefix.length())))
						.append("\":\"").append(StringUtils.jsonEscape(record.firstValue((String) name, false))).append('"');
			json.append(json.length() == 0 ? "" : ",").append(object.length() == 0 ? "{" : object).append("}");
		}
	}

	/**
	 * A table in memory served as a Java operation, by the verb on the meta item: POST adds the
	 * posted row and emits it; DELETE removes the row the path's key names; PUT, PATCH and MERGE set
	 * its Name from the body and emit it; any other verb (a SOAP call has none) emits the rows, one
	 * by the key in the path (a SOAP call's Id input) or those odata:filter (<column> eq <value>)
	 * keeps, odata:skip and odata:top of them; filter text it cannot read is refused (400).
	 */
	static class Customers implements InputSource {
		static final Vector<String[]> rows = new Vector<String[]>();
		static final Pattern FILTER = Pattern.compile("\\s*(Id|Name)\\s+eq\\s+(?:'(.*)'|(-?\\d+))\\s*");
		static {
			rows.add(new String[] { "1", "Ann" });
			rows.add(new String[] { "2", "Bob" });
			rows.add(new String[] { "3", "Cy" });
		}

		public String getInfoXml() {
			return "<rsb:info title='Customers' methods='GET,POST,PUT,PATCH,MERGE,DELETE'>"
				+ "<attr name='Id' key='true' type='int' isnullable='false'/>"
				+ "<attr name='Name' type='string' columnsize='40' isnullable='true'/>"
				+ "<input name='Id'/>"
				+ "</rsb:info>";
		}

		public void handleRequest(Request request) throws ConnectorException {
			Item meta = ((WebRequestHolder) request).getConnection().currentRoot();
			String verb = StringUtils.nullToEmpty(meta.firstValue("data:httpmethod", false));
			if (verb.equals("post")) {
				String[] row = { request.getOutputString("Id"), request.getOutputString("Name") };
				rows.add(row);
				emit(request, row);
				return;
			}
			String key = verb.isEmpty() ? request.getOutputString("Id") : meta.firstValue("odatapath:Id", false);
			String filter = meta.firstValue("odata:filter", false);
			Matcher match = FILTER.matcher(StringUtils.nullToEmpty(filter));
			if (filter != null && !match.matches()) {
				ContextHolder.getCurrent().getResponse().setStatus(400);
				throw new ConnectorException("host", "The example reads $filter as <column> eq <value> only (Id or Name): " + filter);
			}
			int skip = StringUtils.toInt(meta.firstValue("odata:skip", false), 0);
			int top = StringUtils.toInt(meta.firstValue("odata:top", false), rows.size());
			for (String[] row : new Vector<String[]>(rows))
				if ((key == null || key.equals(row[0])) && (filter == null || row[match.group(1).equals("Id") ? 0 : 1]
						.equals(match.group(2) != null ? match.group(2).replace("''", "'") : match.group(3)))) {
					if (verb.equals("delete"))
						rows.remove(row);
					else if (verb.matches("put|patch|merge") && request.getOutputString("Name") != null)
						row[1] = request.getOutputString("Name");
					if (!verb.equals("delete") && skip-- <= 0 && top-- > 0)
						emit(request, row);
				}
		}

		private static void emit(Request request, String[] row) throws ConnectorException {
			request.setOutputParam("Id", row[0]);
			request.setOutputParam("Name", row[1]);
			request.runCallback();
		}
	}
}
