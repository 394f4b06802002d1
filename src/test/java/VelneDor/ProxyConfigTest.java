/*
 * Checks how ProxyConfig's authorization header follows user, password, auth type and a supplied
 * header. It also checks how a semicolon-separated bypass list matches hosts by exact name,
 * wildcard, port or scheme, ignoring case. Finally, with no registry, the registry-based lookups
 * must report no proxy, or fail when demanded.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ProxyConfigTest {
	@Test
	void authHeaderFollowsCredentialsTypeAndSuppliedHeader() {
		ProxyConfig p = new ProxyConfig("proxy", 8080);
		// No header until both user and password are set; then it is Basic plus the Base64 of the
		// credentials.
		assertEquals("", p.getAuthHeader());
		p.setUser("Aladdin");
		assertEquals("", p.getAuthHeader());
		p.setPassword("open sesame"); // RFC 7617 example
		assertEquals("Basic QWxhZGRpbjpvcGVuIHNlc2FtZQ==", p.getAuthHeader());
		// Type 1 gives no header even though credentials are set.
		p.setAuthType(1);
		assertEquals("", p.getAuthHeader());
		// Supplying a header switches the type to 2, and that header is returned as given,
		// unaffected by a new password.
		p.setAuthHeader("Bearer t");
		p.setPassword("other");
		assertEquals(2, p.getAuthType());
		assertEquals("Bearer t", p.getAuthHeader());
		// Type 3 clears user, password and header.
		p.setAuthType(3);
		assertEquals("", p.getUser() + p.getPassword() + p.getAuthHeader());
	}

	@Test
	void bypassListMatchesExactWildcardPortAndSchemeEntries() {
		// Entries are trimmed around each ';'. A bare number matches a port, and an entry ending
		// in :// matches a scheme.
		String list = "localhost; *.LOCAL ;10.*.*.1;8443;https://";
		assertTrue(ProxyConfig.matchesBypassList(list, "LocalHost", 0, null));
		assertTrue(ProxyConfig.matchesBypassList(list, "host.local", 0, null));
		// A wildcard may span several labels, e.g. *.local matches a.local.b.local.
		assertTrue(ProxyConfig.matchesBypassList(list, "a.local.b.local", 0, null));
		assertTrue(ProxyConfig.matchesBypassList("*.com", "www.company.com", 0, null));
		assertTrue(ProxyConfig.matchesBypassList(list, "10.2.3.1", 0, null));
		assertTrue(ProxyConfig.matchesBypassList(list, "example.com", 8443, null));
		assertTrue(ProxyConfig.matchesBypassList(list, "example.com", 80, "HTTPS"));
		assertFalse(ProxyConfig.matchesBypassList(list, "example.com", 80, "http"));
		assertFalse(ProxyConfig.matchesBypassList(list, "10.2.3.4", 0, null));
		// An entry longer than the host fails without stopping later entries from matching.
		assertTrue(ProxyConfig.matchesBypassList("verylongprefix*;short.com", "short.com", 0, null));
	}

	@Test
	void registryLookupsReportNoProxyWhereThereIsNoRegistry() {
		assertFalse(ProxyConfig.isProxyEnabled(false));
		// With false the lookups give false or empty here; readProxyServer(true) throws instead.
		assertEquals("", ProxyConfig.readProxyServer(false));
		assertFalse(ProxyConfig.isProxyBypassed("localhost", 80, "http"));
		assertThrows(ProtocolException.class, () -> ProxyConfig.readProxyServer(true));
		java.net.ProxySelector system = java.net.ProxySelector.getDefault();
		java.net.ProxySelector.setDefault(null); // no automatic detection here
		try {
			assertEquals("proxy", new ProxyConfig("proxy", 8080).getHost());
			// With the last flag true and no selector, construction fails with code 702.
			assertEquals(702, assertThrows(ProtocolException.class, () -> new ProxyConfig("proxy", 8080, "", "", 0, true)).getCode());
		} finally {
			java.net.ProxySelector.setDefault(system);
		}
	}
}
