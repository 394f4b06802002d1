/*
 * Walks through the Item record model: indexed values written with name#, counts from name# and
 * wildcards, lookups that fall through to child items and stop on a cycle, copies and merges,
 * filtering, and namespace properties compared without regard to case.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ItemTest {
	@Test
	void recordModelResolvesIndexesChildrenCopiesFiltersAndProperties() throws Exception {
		Item item = new Item("row");
		item.setAttribute("rss:title", "A");
		// trySetValue with tag and then tag# leaves tag with two values, and setAttribute on tag#2
		// replaces the second of them.
		item.trySetValue("tag", "x");
		item.trySetValue("tag#", "y");
		item.setAttribute("tag#2", "z");
		assertEquals("A", item.getValue("rss:title"));
		assertEquals("z", item.getValue("tag#2"));
		// Reading a name ending in # returns the count of values, here 2.
		assertEquals("2", item.getValue("tag#"));
		assertNull(item.getValue("tag#3"));
		// A wildcard counts names: only rss:title matches rss:*, while * counts rss:title and tag.
		assertEquals("1", item.getValue("rss:*"));
		assertEquals("2", item.getValue("*"));
		// A bare name holding several values is refused rather than resolved to one of them.
		assertThrows(ConnectorException.class, () -> item.getValue("tag"));
		assertThrows(ConnectorException.class, () -> item.setAttribute("bad name", "v"));
		// With two values present, index 5 is refused, and trySetValue reports it by returning
		// false instead of throwing.
		assertFalse(item.trySetValue("tag#5", "w"));

		// lookups fall through to children; the cycle back to item ends
		Item child = new Item("child");
		child.setAttribute("extra", "e");
		item.addChild(child);
		child.addChild(item);
		assertEquals("e", item.getValue("extra"));
		assertNull(item.getValueAt("extra", false, 1));
		assertNull(item.getValue("missing"));

		// The copy is independent: changing its title leaves the original at A.
		Item copy = Item.copyOf(item, false);
		copy.setAttribute("rss:title", "B");
		assertEquals("A", item.getValue("rss:title"));
		Item other = new Item();
		other.setAttribute("rss:title", "C");
		other.setAttribute("n", "1");
		// mergeFrom overwrites names present in both, adds new ones and keeps the copy's other
		// values, such as the two tag entries.
		copy.mergeFrom(other, false);
		assertEquals("C", copy.getValue("rss:title"));
		assertEquals("1", copy.getValue("n"));
		assertEquals("2", copy.getValue("tag#"));

		Item row = new Item("row", new VectorItem(false));
		row.setAttribute("a", "1");
		row.setAttribute("b", "2");
		// The filtered item keeps only a; neither b nor the name row can be read from it.
		Item filtered = row.filter("a", false);
		assertEquals("1", filtered.getValue("a"));
		assertNull(filtered.getValue("row"));
		assertNull(filtered.getValue("b"));

		// Property names match without regard to case, and removeProperty deletes only when the
		// given value equals the stored one.
		item.setProperty("XMLNS:rss", "http://x");
		assertEquals("http://x", item.getProperty("xmlns:RSS"));
		item.removeProperty("xmlns:rss", "other");
		assertEquals("http://x", item.getProperty("xmlns:rss"));
		item.removeProperty("xmlns:rss", "http://x");
		assertNull(item.getProperty("xmlns:rss"));
	}
}
