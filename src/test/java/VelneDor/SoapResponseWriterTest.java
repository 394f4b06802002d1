/*
 * Checks the SOAP path from both ends: SoapInputParser turns a posted envelope into the _input
 * item, the RequestContext runs an operation against it, and SoapResponseWriter, registered as the
 * context's feed handler through addItem, collects the emitted rows and writes them as a response
 * envelope, or writes a soap:Fault in their place. The calls run in a fixed order: process,
 * processParameters, executeTarget, prepare, then write. Greet supplies a small operation whose
 * angle brackets and the input's ampersand test escaping in both directions.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;

/** A Java operation greeting the name it is given. */
class Greet implements InputSource {
	public String getInfoXml() {
		return "<rsb:info><input name='name' required='true'/><output name='greeting'/></rsb:info>";
	}

	public void handleRequest(Request request) throws ConnectorException {
		// The brackets around the name must come out escaped in the response, as the first test
		// expects.
		request.setOutputParam("greeting", "Hello <" + request.getOutputString("name") + ">");
		request.runCallback();
	}
}

class SoapResponseWriterTest {
	static HttpRequest post(String body) {
		return new HttpRequest() {
			public String[] getParameterNames() { return new String[0]; }
			public String[] getParameterValues(String name) { return new String[0]; }
			public String readBody() throws IOException {
				// A null body stands for a request that cannot be read, so the parser's refusal
				// code can be checked.
				if (body == null) throw new IOException("closed");
				return body;
			}
		};
	}

	@Test
	void envelopeIsReadIntoInputAndTheOperationsRowsAreWrittenAsItsResponse() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SoapResponseWriter writer = new SoapResponseWriter();
		RequestContext ctx = new RequestContext(new EngineContext(), writer::addItem, out, null);
		Item input = new SoapInputParser().process(ctx, post("<?xml version='1.0'?><s:Envelope xmlns:s='"
			+ SoapResponseWriter.SOAP_ENVELOPE_NS + "'><s:Body><m:Greet xmlns:m='urn:m'><m:name>Ann &amp; Bob</m:name>"
			+ "</m:Greet></s:Body></s:Envelope>"));
		// The input holds the entity-decoded text under the prefixed element name and under its
		// local name, each with the #1 suffix.
		assertEquals("Ann & Bob", input.getValue("m:name#1"));
		assertEquals("Ann & Bob", input.getValue("name#1"));
		ctx.processParameters();
		// Only after processParameters does the response info report the soap format that the
		// parser's reading led to.
		assertEquals("soap", ctx.responseInfo.format);

		ctx.executeTarget(new Greet(), input, null, null, null);
		writer.prepare(ctx);
		writer.write(ctx);
		// Because the declared output greeting is known, it is written as its own element inside
		// Item. Both the brackets and the ampersand are escaped again.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap='" + SoapResponseWriter.SOAP_ENVELOPE_NS
			+ "'><soap:Body><GreetResponse xmlns='http://www.vendor.example/ns?Ops/v2/anonymous/'><Item><greeting>"
			+ "Hello &lt;Ann &amp; Bob&gt;</greeting></Item></GreetResponse></soap:Body></soap:Envelope>", out.toString("UTF-8"));
	}

	@Test
	void anOperationWithoutDeclaredOutputsHasItsColumnsWritten() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SoapResponseWriter writer = new SoapResponseWriter();
		RequestContext ctx = new RequestContext(new EngineContext(), writer::addItem, out, null);
		Item input = new SoapInputParser().process(ctx, post("<s:Envelope xmlns:s='" + SoapResponseWriter.SOAP_ENVELOPE_NS
			+ "'><s:Body><Greet><name>Cy</name></Greet></s:Body></s:Envelope>"));
		// Dropping the output declaration makes the writer fall back to writing each column as an
		// Attr element with a Name and a Value.
		ctx.executeTarget(new Greet() {
			public String getInfoXml() { return "<rsb:info><input name='name'/></rsb:info>"; }
		}, input, null, null, null);
		writer.prepare(ctx);
		writer.write(ctx);
		assertTrue(out.toString("UTF-8").contains("<Item><Attr><Name>greeting</Name><Value>Hello &lt;Cy&gt;</Value></Attr></Item>"), out.toString("UTF-8"));
	}

	@Test
	void faultReplacesTheRowsWithAnEscapedWellFormedFault() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The context's handler discards the row, so the only row the writer holds is the one
		// added directly on the next line.
		RequestContext ctx = new RequestContext(new EngineContext(), (c, item) -> {}, out, null);
		SoapResponseWriter writer = new SoapResponseWriter();
		writer.addItem(ctx, new Item());
		// The fault's message carries markup that must be escaped in faultstring and in detail.
		// The detail starts with the exception's class name.
		writer.setFault(ctx, new ConnectorException("Client", "Bad <name>"));
		writer.write(ctx);
		String xml = out.toString("UTF-8");
		assertTrue(xml.contains("<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>Bad &lt;name&gt;</faultstring>"
			+ "<detail>VelneDor.ConnectorException: Bad &lt;name&gt;"), xml);
		// Parsing the output throws if the fault envelope is not well-formed XML, which fails the
		// test.
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	void unreadableOrMalformedBodiesAreRefused() {
		RequestContext ctx = new RequestContext(new EngineContext(), (c, item) -> {}, null, null);
		ConnectorException e = assertThrows(ConnectorException.class, () -> new SoapInputParser().process(ctx, post(null)));
		assertEquals("rsb:soap_input_check", e.getCode());
		// A truncated envelope gets a different code from an unreadable body, and its message
		// carries a fixed prefix.
		e = assertThrows(ConnectorException.class, () -> new SoapInputParser().process(ctx, post("<s:Envelope><s:Body")));
		assertEquals("rsb:parse_soap_packet", e.getCode());
		assertTrue(e.getMessage().startsWith("Failure parsing SOAP: "));
	}
}
