/*
 * Checks that JsonWriter turns a Vector of ValueEntry name, type and value triples into one JSON
 * object, where slash-separated names build nested objects, a # segment appends to an array, and a
 * quote in a name or value is escaped.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class JsonWriterTest {
	static ValueEntry entry(String name, int type, String value) {
		ValueEntry e = new ValueEntry();
		e.name = name;
		e.type = type;
		e.value = value;
		return e;
	}

	@Test
	void slashNamesBecomeNestedObjectsAndArraysInNameOrder() {
		Vector entries = new Vector();
		// Going by the expected output, types 0 and 1 are written bare, 2 is quoted as a string
		// and 3 writes null.
		entries.add(entry("list/#", 0, "1"));
		entries.add(entry("a/c", 2, "z"));
		entries.add(entry("list/#", 0, "2"));
		// The leading /json/ is dropped, so this value joins a/c in the same object a, and keys
		// come out in name order, b before c.
		entries.add(entry("/json/a/b", 1, "true"));
		entries.add(entry("n", 3, "null"));
		byte[] json = new JsonWriter().writeEntries(entries);
		assertEquals("{\"a\":{\"b\":true,\"c\":\"z\"},\"list\":[1,2],\"n\":null}", new String(json, StandardCharsets.UTF_8));
	}

	@Test
	void quotesInNamesAndValuesAreEscaped() {
		Vector entries = new Vector();
		entries.add(entry("a\"b", 2, "say \"hi\""));
		assertEquals("{\"a\\\"b\":\"say \\\"hi\\\"\"}", new String(new JsonWriter().writeEntries(entries), StandardCharsets.UTF_8));
	}

	@Test
	void anEmptyNameIsRefused() {
		Vector entries = new Vector();
		entries.add(entry("", 2, "x"));
		ErrorCodeException e = assertThrows(ErrorCodeException.class, () -> new JsonWriter().writeEntries(entries));
		// The failure carries error code 906, which is what is compared.
		assertEquals(906, e.getCode());
	}
}
