/*
 * Drives WebRequestHolder as an operation would. It runs RowsOperation by name, either with the
 * context's root handler or with a callback of its own, emits a row by hand with setOutputParam
 * and runCallback, and reads back a connection value. Each handler records the row:n value of each
 * row it receives, so the test can tell which handler got which rows.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import org.junit.jupiter.api.Test;

class WebRequestHolderTest {
	@Test
	void callsRunOperationsEmitRowsAndKeepConnectionValues() throws Exception {
		Vector root = new Vector();
		// The root handler stands for the caller's output. Rows sent to another callback must not
		// reach it.
		RequestContext ctx = new RequestContext(new EngineContext(), (c, item) -> root.add(item.getValue("row:n")), null, null);
		WebRequestHolder request = new WebRequestHolder(ctx);

		FeedItem[] results = request.executeOperationResults("RowsOperation", null);
		assertEquals(2, results.length); // the declared default count=2 is bound
		assertEquals("1", ((RequestLogEvent) results[0]).getAttribute("row:n"));

		Vector own = new Vector();
		FeedItem input = request.createEmptyItem();
		((RequestLogEvent) input).setAttribute("count", "1");
		// With count set to 1 on the input, one row goes to the given callback and none to root.
		request.executeOperationWithCallback("RowsOperation", input, (c, item) -> own.add(item.getValue("row:n")));
		assertEquals("[1]", own.toString());
		assertTrue(root.isEmpty());
		((RequestLogEvent) input).setAttribute("count", "3");
		assertEquals(3, request.executeOperationResults("RowsOperation", input).length);
		((RequestLogEvent) input).setAttribute("count", "5");
		// A count of 5 is refused with a ConnectorException, though counts of 1 and 3 run.
		assertThrows(ConnectorException.class, () -> request.executeOperationResults("RowsOperation", input));

		request.setOutputParam("row:n", "9");
		// runCallback sends the row built by setOutputParam to the root handler and then clears
		// the output, so a later read of row:n gives null.
		request.runCallback();
		assertEquals("[9]", root.toString());
		assertNull(request.getOutputString("row:n"));

		request.setConnectionValue("Conn", "c1");
		// The value is stored as Conn and found as CONN, so connection names are matched without
		// regard to case.
		assertEquals("c1", request.getConnectionObject("CONN"));
	}

	@Test
	void missingOperationsAndUnflaggedOutputItemsAreRefused() {
		RequestContext ctx = new RequestContext(new EngineContext(), (c, item) -> {}, null, null);
		WebRequestHolder request = new WebRequestHolder(ctx);
		assertThrows(ConnectorException.class, () -> request.executeOperation(null));
		FeedItem unflagged = new RequestLogEvent(new Item());
		// Passing an output item that was made directly, rather than through the holder, is
		// refused.
		assertThrows(ConnectorException.class, () -> request.executeOperationWithCallbackOutput("RowsOperation", null, null, unflagged));
	}

	@Test
	void itemArrayHoldsTheGivenItems() throws Exception {
		WebRequestHolder request = new WebRequestHolder(new RequestContext(new EngineContext(), (c, item) -> {}, null, null));
		RequestLogEvent a = new RequestLogEvent(new Item());
		a.setAttribute("x", "1");
		RequestLogEvent b = new RequestLogEvent(new Item());
		b.setAttribute("y", "2");
		// The null entry is skipped, so three entries give two children. The array item still
		// answers an attribute set on a child.
		RequestLogEvent array = (RequestLogEvent) request.createItemArray(new FeedItem[] { a, null, b });
		assertEquals(2, array.getData().getChildren().size());
		assertEquals("2", array.getAttribute("y"));
	}
}
