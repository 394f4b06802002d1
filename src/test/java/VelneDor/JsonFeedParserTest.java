/*
 * Checks that JsonFeedParser copies the scalar values at the root of a JSON object into an Item
 * and reports unparsable input with one fixed message.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JsonFeedParserTest {
	@Test
	void copiesRootScalarsRenamesODataKeysConvertsDatesAndMarksNulls() throws Exception {
		// The input mixes lenient syntax (a single-quoted value, an unquoted key, a trailing
		// comma) with OData annotations, an array and the /Date(ms)/ form.
		String json = "{\"__metadata\": {\"uri\": \"u\"}, \"@odata.type\": \"#M.Person\", \"Name\": \"Ann\","
				+ " \"Name@odata.type\": \"Edm.String\", \"Age\": null, \"First Name\": 'Bo',"
				+ " \"Born\": \"\\/Date(1000)\\/\", tags: [1, 2], \"n\": 3,}";
		Item item = new Item();
		Item attrs = new Item();
		new JsonFeedParser().parseFeed(item, json, attrs);
		assertEquals(6, item.select("*", false).size());
		assertEquals("#M.Person", item.getValue("odata:type"));
		assertEquals("Ann", item.getValue("Name"));
		assertEquals("Bo", item.firstValue("first name", false));
		// Date(1000) counts milliseconds since the epoch, giving one second past midnight of 1970
		// in UTC.
		assertEquals("1970-01-01T00:00:01Z", item.getValue("Born"));
		assertEquals("3", item.getValue("n"));
		// JSON null is stored as the text null, and the attrs item records null:Age as true.
		assertEquals("null", item.getValue("Age"));
		assertEquals("true", attrs.getValue("null:Age"));
	}

	@Test
	void reportsBrokenJsonWithTheFixedMessage() {
		ConnectorException e = assertThrows(ConnectorException.class,
				() -> new JsonFeedParser().parseFeed(new Item(), "{\"a\": ", new Item()));
		assertEquals("Acme feed parser could not parse an item in the feed.", e.getMessage());
	}
}
