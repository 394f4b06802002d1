/*
 * The host's part of the OData endpoint, which runs inside a web front this project does not hold:
 * one request, given on the command line, is set up as the front would set it up and run through
 * ODataEndpoint; the status, headers and body that come back are printed. The data is a small
 * Java operation, a Customers table kept in memory. Run it after `mvn -B verify`:
 *   java -cp target/classes stubs/odata/ODataHostExample.java GET '/$metadata'
 *   java -cp target/classes stubs/odata/ODataHostExample.java POST /Customers '<entry>...</entry>'
 */
package odata;

import VelneDor.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.TreeSet;
import java.util.Vector;

public class ODataHostExample {
	public static void main(String[] args) throws Exception {
		String method = args.length > 0 ? args[0] : "GET";
		String url = args.length > 1 ? args[1] : "/";
		String body = args.length > 2 ? args[2] : "";
		int q = url.indexOf('?');
		String path = q < 0 ? url : url.substring(0, q);
		String query = q < 0 ? "" : url.substring(q + 1);

		// The HTTP request as the endpoint reads it through ContextHolder.
		HttpRequest http = new HttpRequest() {
			public String[] getParameterNames() { return new String[0]; }
			public String[] getParameterValues(String name) { return null; }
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
		RequestContext context = new RequestContext(new EngineContext(), renderer, out, out);
		Item headers = context.getOrCreateItem("_httpheaders");

		// Path, query, body and the configured tables go into _input, the method onto the meta item.
		// The endpoint reads odata:format from the meta item before it copies the query options.
		Item input = context.getOrCreateItem("_input");
		input.setNamedValue("odata:path", path);
		input.setNamedValue("odata:query", query);
		input.setNamedValue("odata:postdata", body);
		input.setAttribute("ds:operation#", "Customers.rsd");
		input.setAttribute("ds:name#", "Customers");
		context.processParameters();
		context.getRootSource().setNamedValue("data:httpmethod", method.toLowerCase());
		for (String option : query.split("&"))
			if (option.startsWith("$format="))
				context.getRootSource().setNamedValue("odata:format", option.substring(8));
		context.setObject("op:Customers.rsd", new Customers());

		try {
			context.executeTarget(new ODataEndpoint(), input, null, new Item(), null);
			if (renderer.edmx != null)
				renderer.edmx.writeFooter(context);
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
	 * EdmxMetadataWriter for dsmetadata; for the host's other templates a stand-in that writes each
	 * record as one line of JSON.
	 */
	static class Renderer implements FeedHandler {
		EdmxMetadataWriter edmx;

		@SuppressWarnings("unchecked")
		public void handle(RequestContext context, Item record) throws ConnectorException {
			if ("dsmetadata".equals(context.getResponseInfo().templateName)) {
				if (edmx == null) {
					edmx = new EdmxMetadataWriter();
					edmx.schemaNamespace = context.getRootSource().firstValue("odata:schema", false);
					edmx.odataVersion = Double.parseDouble(context.getRootSource().firstValue("odata:defaultversion", false));
				}
				edmx.writeElement(context, record);
				return;
			}
			StringBuilder line = new StringBuilder();
			for (Object name : new TreeSet(record.select(null, false)))
				line.append(line.length() == 0 ? "{" : ",").append('"').append(StringUtils.jsonEscape((String) name)).append("\":\"")
					.append(StringUtils.jsonEscape(record.firstValue((String) name, false))).append('"');
			try {
				context.output.write((line.append("}\n")).toString().getBytes(StandardCharsets.UTF_8));
			} catch (java.io.IOException ex) {
				throw new ConnectorException("host", ex.getMessage());
			}
		}
	}

	/**
	 * A table in memory served as a Java operation: GET emits its rows (one by the key in the path,
	 * or odata:skip and odata:top of them), POST adds the posted row and emits it.
	 */
	static class Customers implements InputSource {
		static final Vector<String[]> rows = new Vector<String[]>();
		static {
			rows.add(new String[] { "1", "Ann" });
			rows.add(new String[] { "2", "Bob" });
			rows.add(new String[] { "3", "Cy" });
		}

		public String getInfoXml() {
			return "<rsb:info title='Customers' methods='GET,POST'>"
				+ "<attr name='Id' key='true' type='int' isnullable='false'/>"
				+ "<attr name='Name' type='string' columnsize='40' isnullable='true'/>"
				+ "</rsb:info>";
		}

		public void handleRequest(Request request) throws ConnectorException {
			Item meta = ((WebRequestHolder) request).getConnection().currentRoot();
			if ("post".equals(meta.firstValue("data:httpmethod", false))) {
				String[] row = { request.getOutputString("Id"), request.getOutputString("Name") };
				rows.add(row);
				emit(request, row);
				return;
			}
			String key = meta.firstValue("odatapath:Id", false);
			int skip = StringUtils.toInt(meta.firstValue("odata:skip", false), 0);
			int top = StringUtils.toInt(meta.firstValue("odata:top", false), rows.size());
			for (int i = skip; i < rows.size() && top > 0; i++)
				if (key == null || key.equals(rows.get(i)[0])) {
					emit(request, rows.get(i));
					top--;
				}
		}

		private static void emit(Request request, String[] row) throws ConnectorException {
			request.setOutputParam("Id", row[0]);
			request.setOutputParam("Name", row[1]);
			request.runCallback();
		}
	}
}
