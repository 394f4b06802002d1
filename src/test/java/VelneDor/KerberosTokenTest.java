/*
 * Starts a Kerberos KDC in a temporary directory with a user and an HTTP service principal, then
 * runs ActiveDirectoryConnection first without and then with a logged-in Kerberos subject. Without
 * a login the run throws and no kerberostoken setting is stored; inside Subject.doAs it returns
 * true and stores a base64 SPNEGO token whose framing is checked byte by byte. The log must hold
 * the level-3 success line, and a second run at verbosity 2 must leave the file unchanged.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.activedirectory.ActiveDirectoryConnection;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;
import javax.security.auth.Subject;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** B12: ActiveDirectoryConnection.run gets a SPNEGO token from a KDC started here (Apache Kerby). */
class KerberosTokenTest {
	@Test
	void b12RunStoresASpnegoTokenOnlyAfterAKerberosLogin(@TempDir Path dir) throws Exception {
		SimpleKdcServer kdc = new SimpleKdcServer();
		kdc.setWorkDir(dir.toFile());
		kdc.setKdcHost("localhost");
		kdc.setKdcRealm("EXAMPLE.COM");
		kdc.setAllowUdp(false);
		// A server socket on port 0 gets a free port from the system and is closed right away so
		// the KDC can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			kdc.setKdcTcpPort(s.getLocalPort());
		}
		kdc.init();
		kdc.start();
		try {
			kdc.createPrincipal("alice@EXAMPLE.COM", "pw");
			kdc.createPrincipal("HTTP/dc.example.com@EXAMPLE.COM", "service");
			// The KDC writes krb5.conf into its work directory at init; pointing this property at
			// it makes the JDK Kerberos code use this realm and port.
			System.setProperty("java.security.krb5.conf", new File(dir.toFile(), "krb5.conf").getPath());
			ConnectionSettings settings = new ConnectionSettings();
			settings.setProperty("KerberosSPN", "dc.example.com");
			settings.setProperty("Logfile", dir.resolve("k.log").toString());
			// Verbosity 3 lets the level-3 success line reach the log file.
			settings.setProperty("Verbosity", "3");
			ActiveDirectoryConnection conn = new ActiveDirectoryConnection(settings);

			assertThrows(Exception.class, conn::run);
			assertNull(settings.getProperty("kerberostoken"));

			// The handler answers the name and password prompts; any callback that is not a
			// NameCallback is cast to PasswordCallback.
			LoginContext login = new LoginContext("krb", null, callbacks -> {
				for (Object c : callbacks) {
					if (c instanceof NameCallback)
						((NameCallback) c).setName("alice");
					else
						((PasswordCallback) c).setPassword("pw".toCharArray());
				}
			}, new Configuration() {
				@Override
				public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
					// One required Krb5LoginModule entry with no options is returned for any name,
					// so no JAAS file is needed.
					return new AppConfigurationEntry[] { new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
							AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, Map.of()) };
				}
			});
			login.login();
			// The connection runs as a privileged action under alice's credentials, which it needs
			// to get a token.
			assertTrue(Subject.doAs(login.getSubject(), conn));
			byte[] token = Base64.getDecoder().decode(settings.getProperty("kerberostoken"));
			// GSS-API framing (RFC 2743, 3.1) around the SPNEGO mechanism OID 1.3.6.1.5.5.2
			assertEquals(0x60, token[0] & 0xff);
			// The 0x60 tag is followed by a length byte; if its high bit is set, its low seven
			// bits count the length bytes that follow, so for 0x81 the OID starts at index 3,
			// otherwise at index 2.
			int oid = 2 + (token[1] < 0 ? token[1] & 0x7f : 0);
			assertArrayEquals(new byte[] { 6, 6, 0x2b, 6, 1, 5, 5, 2 }, java.util.Arrays.copyOfRange(token, oid, oid + 8));
			String log = Files.readString(dir.resolve("k.log"));
			assertTrue(log.contains("[0] ") && log.contains("[3] Successfully obtained Kerberos Token. KerberosSPN=dc.example.com"), log);
			settings.setProperty("Verbosity", "2"); // B11: the line of level 3 is left out now
			assertTrue(Subject.doAs(login.getSubject(), conn));
			// The file is unchanged, so the second run wrote nothing at verbosity 2.
			assertEquals(log, Files.readString(dir.resolve("k.log")));
		} finally {
			// The system property is global to the JVM, so it is cleared even when an assertion
			// fails.
			System.clearProperty("java.security.krb5.conf");
			kdc.stop();
		}
	}
}
