/*
 * Checks that applyConnectionSettings copies the connection's Server and User values into
 * ConnectionProperties under the keys server and authdn, and that it throws a ConnectorException
 * once Server is gone.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ConnectionSettingsBuilderTest {
	@Test
	void connectionWithoutServerIsRefused() throws Exception {
		WebRequestHolder request = new WebRequestHolder(new RequestContext(new EngineContext(), null, null, null));
		ConnectionParameters params = new ConnectionParameters();
		params.values.put("Server", "dc1");
		params.values.put("User", "admin");
		request.setConnectionValue("connection", params);
		ConnectionProperties cp = new ConnectionProperties();
		ConnectionSettingsBuilder.applyConnectionSettings(request, cp);
		assertEquals("admin", cp.getProperties().get("authdn"));
		assertEquals("dc1", cp.getProperties().get("server"));

		params.values.remove("Server");
		// A new ConnectionProperties is passed, so the server value written by the first call is
		// not present here.
		ConnectorException e = assertThrows(ConnectorException.class,
				() -> ConnectionSettingsBuilder.applyConnectionSettings(request, new ConnectionProperties()));
		// The expected message keeps a space on each side of the property name.
		assertEquals("Property ' server ' must be specified in connection string.", e.getMessage());
	}
}
