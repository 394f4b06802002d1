/*
 * Drives the program's entry point and console in-process, swapping standard input and output
 * through console(), against a stub licence server and an in-memory LDAP directory on ports chosen
 * at start. The installer test points the installer at the stub through the system property and
 * clears it afterwards. The unknown-option test runs main in a child JVM so that its exit status
 * can be read.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.activedirectory.ActiveDirectoryDriverMain;
import cdata.jdbc.activedirectory.activedirectory2017LicenseInstaller;
import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import licenseserver.LicenseServerStub;
import org.junit.jupiter.api.Test;

class ActiveDirectoryDriverMainTest {
	/** Runs the action with the given text as standard input and returns what it printed. */
	static String console(String input, Callable<?> action) throws Exception {
		// The real streams are kept so that the finally block can restore them even when the
		// action throws; otherwise later tests would read and print through the replaced streams.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			action.call();
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return buffer.toString(StandardCharsets.UTF_8);
	}

	static String main(String... args) throws Exception {
		return console("", () -> { ActiveDirectoryDriverMain.main(args); return null; });
	}

	@Test
	void nodeIdOptionPrintsTheSameIdForTheSameHost() throws Exception {
		String host = LicenseChecker.LIC_GETHOSTNAME();
		String line = "Hostname: " + host + "\tNodeId: " + LicenseChecker.LIC_GETNODEID(host);
		// The expected line is built from LicenseChecker's host name and node ID, separated by a
		// tab; running the option twice checks that the ID stays the same for one host.
		assertEquals(line + System.lineSeparator(), main("-nodeid"));
		assertEquals(main("-nodeid"), main("-nodeid"));
	}

	@Test
	void buildAndVersionOptionsPrintTheirLines() throws Exception {
		assertEquals("6428" + System.lineSeparator(), main("-build"));
		// The banner is matched with a literal carriage return and line feed on every platform,
		// unlike the -build line, which ends with the platform's separator.
		assertTrue(main("-version").contains("Active Directory 2017 (Build: 17.0.6428.0)\r\nCopyright (c) 2017"));
	}

	@Test
	void installerRefusesEmptyAnswersAndReportsTheServersRefusal() throws Exception {
		HttpServer server = LicenseServerStub.start(0);
		System.setProperty(activedirectory2017LicenseInstaller.SERVER_PROPERTY,
				"http://127.0.0.1:" + server.getAddress().getPort() + "/activate");
		try {
			String[] error = new String[1];
			// The only answer is a blank line, so the installer prints the empty-name notice, asks
			// again, reaches end of input and throws a cancellation, whose message lands in
			// error[0].
			String out = console("", () -> install("\n", error));
			assertTrue(out.contains("Name must not be empty."), out);
			assertTrue(error[0].contains("cancelled"), error[0]);
			// With all three answers given, the request reaches the stub, which is expected to
			// refuse it with HTTP 403; the installer's message must begin with that refusal.
			console("", () -> install("Jane Doe\njane@example.com\nKEY-1234\n", error));
			assertTrue(error[0].startsWith("The licence server refused the activation (HTTP 403)"), error[0]);
		} finally {
			server.stop(0);
			System.clearProperty(activedirectory2017LicenseInstaller.SERVER_PROPERTY);
		}
	}

	/**
	 * Returns null only so that the lambda fits Callable; each call uses a fresh installer reading
	 * its own answers.
	 */
	static Object install(String answers, String[] error) {
		activedirectory2017LicenseInstaller installer = new activedirectory2017LicenseInstaller();
		installer.setResponseReader(new StringReader(answers));
		error[0] = assertThrows(Exception.class, installer::install).getMessage();
		return null;
	}

	@Test
	void consoleConnectsTestsAndRunsStatementsUntilQuit() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		config.addAdditionalBindCredentials("cn=admin,dc=example,dc=com", "secret");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
		ldap.startListening();
		try {
			String url = "Server=127.0.0.1;Port=" + ldap.getListenPort() + ";User=cn=admin,dc=example,dc=com;BaseDN=dc=example,dc=com;Password=";
			// With no arguments, the runner reads the connection string from input, and the first
			// line completes the password. The SELECT is refused for lack of a licence, and quit
			// ends the loop, so SELECT 1 never runs and the output ends at the SQL> prompt.
			String out = console(url + "secret\nSELECT * FROM User\nquit\nSELECT 1\n",
					() -> { DriverRunner.run(new ConsoleUi(), DriverRunner.parse(new String[0]), "Console"); return null; });
			assertTrue(out.startsWith("Console" + System.lineSeparator() + "Connection string: Connection test: success"), out);
			assertTrue(out.matches("(?s).*SQL> Error: [^\n]*[Ll]icen[cs]e.*"), out);
			assertTrue(out.endsWith("SQL> "), out);
			// The connection string with a wrong password is passed as an argument, so the bind
			// fails; 49 is the LDAP invalid-credentials result code and must appear in the output.
			out = console("", () -> { DriverRunner.run(new ConsoleUi(), DriverRunner.parse(new String[] { url + "wrong" }), "Console"); return null; });
			assertTrue(out.contains("Connection test failed: ") && out.contains("49"), out);
		} finally {
			ldap.shutDown(true);
		}
	}

	@Test
	void unknownOptionPrintsErrorAndExitsWith255() throws Exception {
		String classes = new File(ActiveDirectoryDriverMain.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				classes + File.pathSeparator + System.getProperty("java.class.path"),
				ActiveDirectoryDriverMain.class.getName(), "-bogus").redirectErrorStream(true).start();
		// Standard error is merged into this stream, so the error message is read here; the child
		// must exit with status 255.
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals("Error: Unknown option: -bogus", out.trim());
		assertEquals(255, process.waitFor());
	}
}
