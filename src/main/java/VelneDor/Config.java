/*
 * Named settings whose names are case-insensitive: the base of connection settings.
 */
package VelneDor;

import java.util.TreeMap;

public class Config {
	protected final TreeMap<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

	/** The value set under name, or null. */
	public Object get(String name) {
		return values.get(name);
	}
}
