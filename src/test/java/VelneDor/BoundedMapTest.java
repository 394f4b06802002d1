/*
 * Fills a BoundedMap with ten keys, reads k0 so that it becomes the most recent, then adds an
 * eleventh key: the size stays ten and k1, the oldest untouched key, is evicted.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BoundedMapTest {
	@Test
	void keepsTenEntriesEvictingTheLeastRecentlyUsed() {
		BoundedMap map = new BoundedMap(this, "/cache");
		for (int i = 0; i < 10; i++)
			map.put("k" + i, i);
		map.get("k0");
		map.put("k10", 10);
		assertEquals(10, map.size());
		assertTrue(map.containsKey("k0"));
		assertFalse(map.containsKey("k1"));
	}
}
