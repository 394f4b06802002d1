/*
 * Fills connection properties with the base values of a connection: every connection-string value
 * under its own name.
 */
package VelneDor;

import java.util.Map;

public class ConnectionSetup {
	public static void apply(ConnectionProperties cp, ConnectionParameters params) {
		for (Map.Entry<String, Object> e : params.values.entrySet())
			cp.setProperty(e.getKey(), (String) e.getValue());
	}
}
