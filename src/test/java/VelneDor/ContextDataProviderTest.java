/*
 * Exercises the items a RequestContext exposes: _context reads and lists user items and accepts
 * only the settings:OutputFormat write, the profile item keeps values that a second context can
 * read and delete, and InputParameterProcessor turns HTTP parameters into the _input item.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ContextDataProviderTest {
	/**
	 * Each call builds a new context over a fresh EngineContext with a no-op item callback and no
	 * streams.
	 */
	static RequestContext context() {
		return new RequestContext(new EngineContext(), (c, item) -> {}, null, null);
	}

	@Test
	void contextItemReadsItemsListsNamesAndSetsTheOutputFormat() throws Exception {
		RequestContext ctx = context();
		Item data = ctx.createUserItem("Data");
		// Writing "b#" twice appends indexed values, which the provider reads back joined as
		// b#1=1,b#2=2.
		data.setAttribute("b#", "1");
		data.setAttribute("b#", "2");
		Item provider = ctx.findItem("_context");
		// The item created as Data is read and listed under the name data.
		assertEquals("b#1=1,b#2=2", provider.getValue("data"));
		// A name with no item gives the empty string, not null.
		assertEquals("", provider.getValue("missing"));
		assertEquals("[data]", provider.select("d*", false).toString());
		// filter narrows the provider to names matching _p*, and select then lists what remains.
		assertEquals("[_profile]", provider.filter("_p*", false).select("*", false).toString());

		provider.setAttribute("settings:OutputFormat", "json");
		assertEquals("json", ctx.responseInfo.format);
		// Only settings:OutputFormat is writable; any other name, inside settings: or not, throws.
		assertThrows(ConnectorException.class, () -> provider.setAttribute("name", "x"));
		assertThrows(ConnectorException.class, () -> provider.setAttribute("settings:other", "x"));
	}

	@Test
	void profileItemStoresListsAndDeletesThroughTheProfileOperation() throws Exception {
		Item profiles = context().findItem(ProfileStore.profileItemName);
		profiles.setAttribute("home", "h1");
		profiles.setAttribute("work", "w1");
		Item other = context().findItem("_profile");
		assertEquals("h1", other.getValue("home"));
		assertTrue(other.select("*", true).containsAll(java.util.List.of("home", "work")));
		assertEquals("[work]", other.filter("w*", true).select("*", true).toString());
		// Writing null deletes the entry, and the deletion shows through the item of the first
		// context too.
		other.setAttribute("home", null);
		assertNull(profiles.getValue("home"));
	}

	@Test
	void httpParametersBecomeInputValues() throws Exception {
		RequestContext ctx = context();
		HttpRequest http = new HttpRequest() {
			public String[] getParameterNames() {
				return new String[] { "a", "b" };
			}

			public String[] getParameterValues(String name) {
				return name.equals("a") ? new String[] { "1", "2" } : new String[0];
			}
		};
		// process returns the context's own _input item rather than a detached one.
		Item input = new InputParameterProcessor().process(ctx, http);
		assertSame(ctx.getItem("_input"), input);
		// Repeated values of a are indexed, so a#2 is the second value; a parameter with no values
		// reads as the empty string.
		assertEquals("2", input.getValue("a#2"));
		assertEquals("", input.getValue("b"));
	}
}
