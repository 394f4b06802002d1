package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ConnectionSettingsBuilderTest {
	@Test
	void connectionWithoutServerIsRefused() throws Exception {
		WebRequestHolder request = new WebRequestHolder(new RequestContext(new EngineContext(), null, null, null));
		request.setConnectionValue("connection", new ConnectionParameters("Server=dc1;Port=389;User=admin"));
		ConnectionProperties cp = new ConnectionProperties();
		ConnectionSettingsBuilder.applyConnectionSettings(request, cp);
		assertEquals("admin", cp.getProperties().get("authdn"));
		assertEquals("dc1", cp.getProperties().get("server"));

		request.setConnectionValue("connection", new ConnectionParameters("User=admin; Password='a;b'"));
		ConnectorException e = assertThrows(ConnectorException.class,
				() -> ConnectionSettingsBuilder.applyConnectionSettings(request, new ConnectionProperties()));
		assertEquals("Property ' server ' must be specified in connection string.", e.getMessage());
	}
}
