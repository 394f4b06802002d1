/*
 * Drives ODataEndpoint end to end through a RequestContext against the in-memory People operation,
 * with serve playing the host's part. Each serve call clears rows and, for web calls, opens a
 * ContextHolder with a fake HttpRequest. It fills _input with the path, query, body and default
 * version, then runs the endpoint. Items from the dsmetadata template go to the EdmxMetadataWriter
 * and so to the output. All other items are copied into rows. Tests read either rows or the
 * returned text.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class ODataEndpointTest {
	/** People 1..3: GET honours the key and $top, POST echoes the posted Name. */
	static class People implements InputSource {
		public String getInfoXml() {
			return "<rsb:info title='People'><attr name='Id' key='true' type='int'/><attr name='Name'/></rsb:info>";
		}

		public void handleRequest(Request r) throws ConnectorException {
			// The meta item is the connection's current root; the method, the key from the path
			// and $top are read from it.
			Item meta = ((WebRequestHolder) r).getConnection().currentRoot();
			boolean post = "post".equals(meta.firstValue("data:httpmethod", false));
			String key = meta.firstValue("odatapath:Id", false);
			// $top defaults to 3, so all three people are candidates without it; $top=0 runs the
			// loop zero times. A post emits only the first row, and a get emits the row whose id
			// matches the key, or every row when there is no key.
			for (int i = 1; i <= StringUtils.toInt(meta.firstValue("odata:top", false), 3); i++)
				if (post ? i == 1 : key == null || key.equals("" + i)) {
					// A post echoes the Name bound from its body; a get names the row P plus its
					// id, e.g. P3.
					r.setOutputParam("Name", post ? r.getOutputString("Name") : "P" + i);
					r.runCallback();
				}
		}
	}

	/**
	 * Rows collected by the callback for the latest serve call; cleared when it starts.
	 */
	Vector<Item> rows = new Vector<Item>();
	/**
	 * Kept across calls: after a run, a set schemaNamespace is what triggers writeFooter.
	 */
	EdmxMetadataWriter edmx = new EdmxMetadataWriter();
	/**
	 * Default OData version passed as ds:defaultversion; a test may change it before serving.
	 */
	String version = "4.0";

	/** The host's part: the request into ContextHolder, _input and the meta item; rows rendered. */
	String serve(boolean web, String method, String path, String query, String body) throws ConnectorException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		rows.clear();
		// Only web calls register an HttpRequest, and its only real answer is the path; non-web
		// calls check that the endpoint runs without one.
		if (web)
			ContextHolder.begin(new HttpRequest() {
				public String[] getParameterNames() { return null; }
				public String[] getParameterValues(String name) { return null; }
				public String getPath() { return path; }
			});
		// The callback routes items by template name, and each dsmetadata item first sets the
		// writer's schema namespace from the root source.
		RequestContext ctx = new RequestContext(new EngineContext(), (c, item) -> {
			if ("dsmetadata".equals(c.getResponseInfo().templateName)) {
				edmx.schemaNamespace = c.getRootSource().firstValue("odata:schema", false);
				edmx.writeElement(c, item);
			} else
				rows.add(Item.copyOf(item, false));
		}, out, null);
		Item input = ctx.getOrCreateItem("_input");
		input.setNamedValue("odata:path", path);
		input.setNamedValue("odata:query", query);
		input.setNamedValue("odata:postdata", body);
		input.setNamedValue("ds:defaultversion", version);
		// These tell the endpoint which operation file and entity set to serve; the op:People.rsd
		// object set below supplies that operation.
		input.setAttribute("ds:operation#", "People.rsd");
		input.setAttribute("ds:name#", "People");
		// The method is stored on the root source as data:httpmethod, which People checks to tell
		// a post from a get.
		ctx.getRootSource().setNamedValue("data:httpmethod", method);
		ctx.setObject("op:People.rsd", new People());
		try {
			ctx.executeTarget(new ODataEndpoint(), input, null, new Item(), null);
			// Metadata output gets its footer only after the endpoint has finished writing
			// elements.
			if (edmx.schemaNamespace != null)
				edmx.writeFooter(ctx);
		} finally {
			// Runs even for non-web calls, where begin was never called.
			ContextHolder.end();
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void servesServiceDocumentMetadataEntitiesCountAndPost() throws Exception {
		serve(true, "get", "/", "", "");
		assertEquals("People", rows.get(0).firstValue("odata:name", false));
		assertEquals("EntitySet", rows.get(0).firstValue("odata:kind", false));

		String xml = serve(true, "get", "/$metadata", "", "");
		// The PropertyRef comes from the key='true' attribute in People's info.
		assertTrue(xml.contains("<PropertyRef Name=\"Id\" />") && xml.contains("EntityType=\"CorvanaDBSchema.People\""), xml);
		// Reset so later serve calls write no metadata footer.
		edmx = new EdmxMetadataWriter();

		serve(true, "get", "/People", "$top=2", "");
		assertEquals(2, rows.size());
		serve(true, "get", "/People(3)", "", "");
		assertEquals("P3", rows.get(0).firstValue("Name", false));
		// $count returns bare text; with no $top all three people are counted.
		assertEquals("3", serve(true, "get", "/People/$count", "", ""));
		// Posted entities are accepted both as XML entries and as JSON objects.
		serve(true, "post", "/People", "", "<entry><m:properties><d:Name>Neu</d:Name></m:properties></entry>");
		assertEquals("Neu", rows.get(0).firstValue("Name", false));
		serve(true, "post", "/People", "", "{\"Name\":\"Json\"}");
		assertEquals("Json", rows.get(0).firstValue("Name", false));
	}

	@Test
	void propertyOutsideAWebServerIsValidVersion2Json() throws Exception {
		version = "2.0";
		// Under version 2.0 and with no web server, a single property is returned as a JSON
		// object.
		assertEquals("{\"Name\":\"P2\"}", serve(false, "get", "/People(2)/Name", "", ""));
	}

	@Test
	void emptyCountIsZeroAndMissingValuesNeedNoWebServer() throws Exception {
		assertEquals("0", serve(false, "get", "/People/$count", "$top=0", ""));
		// A key with no entity gives empty output, but a property path with no key is refused.
		assertEquals("", serve(false, "get", "/People(9)/Name", "", ""));
		assertTrue(assertThrows(ConnectorException.class, () -> serve(false, "get", "/People/Name", "", "")).getMessage().startsWith("The request URI"));
	}

	@Test
	void badFormatAndVerbAreRefused() {
		assertTrue(assertThrows(ConnectorException.class, () -> serve(true, "get", "/People", "$format=xml", "")).getMessage().startsWith("Invalid $format"));
		assertTrue(assertThrows(ConnectorException.class, () -> serve(true, "delete", "/People", "", "")).getMessage().startsWith("Update and Delete"));
	}
}
