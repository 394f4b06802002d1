package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class FormatterTest {
	@Test
	void builtInFormattersRunThroughAnExpression() throws Exception {
		RequestContext ctx = new RequestContext(new EngineContext(), null, null, null);
		Item item = ctx.newItem();
		item.setAttribute("price", "1234.567");
		item.setAttribute("text", "say \"hi\"\n\tbye\\");
		item.setAttributeValues("tags", new Vector(Arrays.asList("a", "b", "c")));
		ctx.pushSource(item);

		assertEquals("$1,234.57 $1,234.6 $0.00",
				new Expression("[price | currency] [price | currency(1)] [text | currency()]", null).evaluate(ctx));
		assertEquals("say \\\"hi\\\"\\u000a\\u0009bye\\\\", new Expression("[text | jsonescape()]", null).evaluate(ctx));
		assertEquals("3 -1", new Expression("[tags | arrayfind('c')] [tags | arrayfind(z)]", null).evaluate(ctx));

		ConnectorException e = assertThrows(ConnectorException.class,
				() -> new Expression("[tags | arrayfind()]", null).evaluate(ctx));
		assertEquals("You must set one parameter.", e.getMessage());
	}

	@Test
	void formatterGetsTheValueOfASettingsProvider() throws Exception {
		RequestContext ctx = new RequestContext(new EngineContext(), null, null, null);
		ctx.createUserItem("Order").setAttribute("id", "7");
		assertEquals("id=7", new Expression("[_context.order | jsonescape]", null).evaluate(ctx));
	}
}
