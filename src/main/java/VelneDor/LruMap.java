/*
 * A map that keeps at most a given number of entries, ordered by use: get and put make an entry
 * the most recent, and a put beyond the bound evicts the least recently used one. Its owner and
 * path are not kept.
 */
package VelneDor;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruMap extends LinkedHashMap {
	private final int maxEntries;

	public LruMap(Object owner, Object path, int maxEntries) {
		super(16, 0.75f, true);
		this.maxEntries = maxEntries;
	}

	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > maxEntries;
	}
}
