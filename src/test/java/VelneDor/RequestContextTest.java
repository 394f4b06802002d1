/*
 * Runs RowsOperation, a Java operation that emits one row per count, through RequestContext both
 * as a target object and by class name. The tests check bound inputs, defaults, refused values and
 * unknown names. They also check that transformTemplateWith merges connection properties into a
 * connection string. processParameters must take @format into the response format and clear the
 * other @ inputs. context() clears the shared rows vector and builds a context whose callback
 * collects each row's row:n.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import org.junit.jupiter.api.Test;

/** A Java operation emitting rows row:n = 1..count; its info declares count (1 to 3, default 2). */
class RowsOperation implements InputSource {
	public RowsOperation() {
	}

	public String getInfoXml() {
		return "<rsb:info title='rows'><input name='count' default='2' values='1,2,3'/></rsb:info>";
	}

	public void handleRequest(Request request) throws ConnectorException {
		// With no bound count one row is emitted; otherwise count rows are emitted, numbered from
		// 1.
		String count = request.getOutputString("count");
		int n = count == null ? 1 : request.getOutputInt("count");
		for (int i = 1; i <= n; i++) {
			request.setOutputParam("row:n", "" + i);
			request.runCallback();
		}
	}
}

class RequestContextTest {
	/**
	 * Shared by every context() call and cleared by it, so it holds only the latest context's
	 * rows.
	 */
	static Vector rows = new Vector();

	static RequestContext context() {
		rows.clear();
		return new RequestContext(new EngineContext(), (ctx, item) -> rows.add(item.getValue("row:n")), null, null);
	}

	@Test
	void operationRunByTargetAndByNameDeliversItsRowsWithBoundInputs() throws Exception {
		RequestContext ctx = context();
		Item input = ctx.newItem();
		input.setAttribute("count", "3");
		// count=3 is within the declared values, giving rows 1, 2 and 3; the response url becomes
		// the class's simple name.
		ctx.executeTarget(new RowsOperation(), input, null, null, null);
		assertEquals("[1, 2, 3]", rows.toString());
		assertEquals("RowsOperation", ctx.getResponseInfo().url);

		Vector other = new Vector();
		// Run by name with its own callback and no count, the default 2 applies; those rows reach
		// only other, leaving rows at three.
		ctx.execute("RowsOperation", ctx.newItem(), (c, item) -> other.add(item.getValue("row:n")), null, null);
		assertEquals("[1, 2]", other.toString());
		assertEquals(3, rows.size());
		// 5 lies outside the values 1 to 3, so binding refuses it; an unknown operation name is
		// refused too.
		input.setAttribute("count", "5");
		assertThrows(ConnectorException.class, () -> ctx.execute("RowsOperation", input, null, null, null));
		assertThrows(ConnectorException.class, () -> ctx.execute("NoSuchOperation", null, null, null, null));

		// an operation declaring no inputs is named too, as a writer looks it up by _opname
		RequestContext plain = context();
		// The root source's _opname must key an entry in responseInfo.operations.
		plain.executeTarget(CachedFeedTest.feed(), null, null, null, null);
		assertNotNull(plain.responseInfo.operations.get(plain.getRootSource().firstValue("_opname", false)));
	}

	@Test
	void transformTemplateWithHandsItsPropertiesToTheOutput() throws Exception {
		ConnectionProperties props = new ConnectionProperties();
		props.setProperty("PORT", "2");
		props.setProperty("user", "u");
		// Properties replace matching keys regardless of case, as PORT does for port, and new keys
		// are appended, each ended by ';'.
		assertEquals("server=a;port=2;user=u;", context().transformTemplateWith("server=a;port=1", null, "", props));
	}

	@Test
	void formatParametersSetTheResponseAndClearTheRest() {
		RequestContext ctx = context();
		Item input = ctx.getOrCreateItem(RequestContext.INPUT_NAME);
		input.setNamedValue("@format", "json");
		input.setNamedValue("@x", "other");
		input.setNamedValue("@y", "other"); // comes after @format in hash order
		input.setNamedValue("plain", "kept");
		// The other @ parameters are removed whether they come before or after @format; names
		// without @ stay.
		ctx.processParameters();
		assertEquals("json", ctx.responseInfo.format);
		assertNull(input.firstValue("@x", false));
		assertNull(input.firstValue("@y", false));
		assertEquals("kept", input.firstValue("plain", false));

		// @format alone, with no other @ parameters, still sets the format.
		RequestContext other = context();
		other.getOrCreateItem(RequestContext.INPUT_NAME).setNamedValue("@format", "xml");
		other.processParameters();
		assertEquals("xml", other.responseInfo.format);
	}
}
