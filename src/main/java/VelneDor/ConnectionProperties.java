/*
 * The connection settings a session is opened with.
 */
package VelneDor;

public class ConnectionProperties {
	/** The settings by name; names are case-insensitive. */
	private final java.util.TreeMap<String, String> properties = new java.util.TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	/** Sets the named setting, replacing any value it had. */
	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	/** The settings by name, read-only. */
	public java.util.Map<String, String> getProperties() {
		return java.util.Collections.unmodifiableMap(properties);
	}
}
