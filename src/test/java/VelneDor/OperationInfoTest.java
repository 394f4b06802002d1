/*
 * Exercises OperationInfo on an info fragment written with unquoted attribute values. It covers
 * loading from text and export as info XML, plus a round trip through an Item. Binding inputs is
 * checked for defaults, required checks, allowed values and validation. Responses are checked as
 * rows, an iqy query, infoxml and info-j JSON. load builds a fresh instance from INFO for each
 * test. A RequestContext without callback or streams is enough for binding and for formats that
 * put their bytes in responseInfo.content.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class OperationInfoTest {
	// unquoted values as in the program's own info fragments
	static final String INFO = "<rsb:info title='Orders' desc='Lists orders' methods='GET,POST'>"
		+ "<ns prefix=ord name=http://example.test/ns/orders/ />"
		+ "<input name=status desc='Order status' values='open, closed' default=open xs:type=string/>"
		+ "<input name=id# desc='Order ids' required=true />"
		+ "<output name=ord:total xs:type=decimal desc=Total /></rsb:info>";

	/**
	 * Fresh instance named orders; the name reappears in binding error messages.
	 */
	static OperationInfo load() {
		OperationInfo info = new OperationInfo("orders");
		info.loadFromText(INFO);
		return info;
	}

	@Test
	void infoParsedExportedAndReimportedThroughAnItem() throws Exception {
		OperationInfo info = load();
		String xml = info.toInfoXml();
		// toInfoXml normalises the fragment: it quotes values, renames desc to description, drops
		// the space after commas in values and writes required as True or False.
		assertTrue(xml.contains(" methods=\"GET,POST\" "), xml);
		assertTrue(xml.contains("<ns prefix=\"ord\" name=\"http://example.test/ns/orders/\"/>"), xml);
		assertTrue(xml.contains("<input name=\"status\" description=\"Order status\" default=\"open\" xs:type=\"string\" values=\"open,closed\" required=\"False\" />"), xml);
		assertTrue(xml.contains("<input name=\"id#\" description=\"Order ids\" required=\"True\" />"), xml);

		// Exporting to a flat Item and rebuilding from it must give the same name and the same
		// info XML.
		Item flat = new Item("flat");
		info.exportTo(flat);
		OperationInfo back = new OperationInfo(flat);
		assertEquals("orders", back.getName());
		assertEquals(xml, back.toInfoXml());
		// An Item with nothing exported into it cannot build an OperationInfo.
		assertThrows(ConnectorException.class, () -> new OperationInfo(new Item("empty")));
	}

	@Test
	void bindingRefusesMissingRequiredInputAndValueOutsideValues() throws Exception {
		OperationInfo info = load();
		RequestContext context = new RequestContext(new EngineContext(), null, null, null);
		Item input = new Item("input");
		ConnectorException e = assertThrows(ConnectorException.class, () -> info.prepareInfoRequest(input, context));
		assertEquals("The attribute id# is required by orders.", e.getMessage());

		// Setting id# twice keeps both values; binding strips the # and exposes them as a list
		// under id.
		input.setAttribute("id#", "7");
		input.setAttribute("id#", "8");
		Item args = info.prepareInfoRequest(input, context);
		// status was not supplied, so its default open is bound.
		assertEquals("open", args.getValue("status"));
		assertEquals(Arrays.asList("7", "8"), args.lookupValues("id", false));
		// Binding also puts the info title into the context's current root as rss:title.
		assertEquals("Orders", context.currentRoot().getValue("rss:title"));

		// A value outside the declared values list is refused, and the list is quoted back in the
		// message.
		input.setAttribute("status", "bogus");
		e = assertThrows(ConnectorException.class, () -> info.prepareInfoRequest(input, context));
		assertEquals("The operation orders expects one of the following as a value for the attribute status. The eligible values are: open, closed.", e.getMessage());

		// With validate='true', input containing a script tag is refused.
		OperationInfo checked = new OperationInfo("notes");
		checked.loadFromText("<rsb:info validate='true'><input name=text /></rsb:info>");
		Item note = new Item("input");
		note.setAttribute("text", "a <SCRIPT> b");
		e = assertThrows(ConnectorException.class, () -> checked.prepareInfoRequest(note, context));
		assertEquals("Invalid input for attribute text to operation notes.", e.getMessage());
	}

	@Test
	void eachInfoRowHoldsOnlyItsOwnFields() throws Exception {
		// writeResponse sends one row per entry to the callback; each is recorded here as text.
		Vector rows = new Vector();
		load().writeResponse(new RequestContext(new EngineContext(), (c, item) -> rows.add(item.toString()), null, null));
		// summary, status, id#, the ord namespace, ord:total
		assertFalse(rows.elementAt(2).toString().contains("info:value"), rows.elementAt(2).toString());
		assertFalse(rows.elementAt(4).toString().contains("info:prefix"), rows.elementAt(4).toString());
	}

	@Test
	void iqyPlaceholdersAndParametersShareTheirNames() throws Exception {
		RequestContext context = new RequestContext(new EngineContext(), null, null, null);
		Item source = new Item();
		source.setAttribute("x", "1");
		context.pushSource(source);
		// With format iqy a web query is built; a source item is pushed first.
		context.responseInfo.format = "iqy";
		load().writeResponse(context);
		String book = new String(context.responseInfo.content, StandardCharsets.UTF_8);
		// The placeholder in the query string and the parameter name must be the same, here
		// status2.
		assertTrue(book.contains("status=[&quot;status2&quot;") && book.contains("<Name>status2</Name>"), book);
	}

	@Test
	void writesInfoxmlAndInfoJWithoutHttpHeadersItem() throws Exception {
		OperationInfo info = load();
		RequestContext context = new RequestContext(new EngineContext(), null, null, null);
		// infoxml returns exactly the text of toInfoXml.
		context.responseInfo.format = "infoxml";
		info.writeResponse(context);
		assertEquals(info.toInfoXml(), new String(context.responseInfo.content, StandardCharsets.UTF_8));

		// info-j renders the same info as JSON. Methods become an array, missing fields become
		// empty strings and required becomes a string. values appears only where it was declared.
		context.responseInfo.format = "info-j";
		info.writeResponse(context);
		assertEquals("{\"name\":\"Orders\",\"description\":\"Lists orders\",\"methods\":[\"GET\",\"POST\"],\"attrs\": [],\"inputs\": ["
			+ "{\"name\":\"status\",\"description\":\"Order status\",\"default\":\"open\",\"source\":\"\",\"alias\":\"\",\"key\":false,\"required\":\"false\",\"type\":\"string\",\"values\": [\"open\",\"closed\"]},"
			+ "{\"name\":\"id#\",\"description\":\"Order ids\",\"default\":\"\",\"source\":\"\",\"alias\":\"\",\"key\":false,\"required\":\"true\",\"type\":\"\"}],"
			+ "\"outputs\": [{\"name\":\"ord:total\",\"description\":\"Total\",\"alias\":\"\",\"type\":\"decimal\"}]}",
			new String(context.responseInfo.content, StandardCharsets.UTF_8));
	}
}
