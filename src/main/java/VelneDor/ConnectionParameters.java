/*
 * The values of a connection, by case-insensitive name: what ConnectionSettingsBuilder reads from
 * a request's "connection" object.
 */
package VelneDor;

public class ConnectionParameters extends Config {
	/** The value set under name, or null. */
	@Override
	public String get(String name) {
		return (String) values.get(name);
	}
}
