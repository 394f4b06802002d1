/*
 * Exercises the JDBC connection side against one in-memory directory started for the whole class:
 * DriverManager property merging, binding in testConnection, licence refusal of statements,
 * metadata, DataSource references, pooling and log files. The URL built in start() holds server,
 * port and user but no password, so each test adds its own password and can try a wrong one.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.activedirectory.ActiveDirectoryConnection;
import cdata.jdbc.activedirectory.ActiveDirectoryDataSource;
import cdata.jdbc.activedirectory.ActiveDirectoryDataSourceObjectFactory;
import cdata.jdbc.activedirectory.ActiveDirectoryJDBCClassFactory;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/** B1-B3, B8-B11: the driver's connection side against an in-memory directory. */
class ActiveDirectoryDriverTest {
	static InMemoryDirectoryServer ds;
	static String url;

	@BeforeAll
	static void start() throws Exception {
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		cfg.addAdditionalBindCredentials("cn=admin", "secret");
		ds = new InMemoryDirectoryServer(cfg);
		ds.startListening();
		url = "jdbc:activedirectory:Server=127.0.0.1;Port=" + ds.getListenPort() + ";User=cn=admin;";
	}

	@AfterAll
	static void stop() {
		ds.shutDown(true);
	}

	static ActiveDirectoryConnection connect(String extra) throws SQLException {
		return (ActiveDirectoryConnection) DriverManager.getConnection(url + "Password=secret;" + extra);
	}

	/**
	 * Drains the result set while collecting the named column, so it works only once per result.
	 */
	static List<String> column(ResultSet rs, String name) throws SQLException {
		List<String> out = new ArrayList<>();
		while (rs.next())
			out.add(rs.getString(name));
		return out;
	}

	@Test
	void b1DriverManagerMergesUrlAndPropertiesAndNeedsServer() throws Exception {
		Properties p = new Properties();
		p.setProperty("password", "secret");
		// The password arrives only through the Properties, so a successful test shows that they
		// are merged with the URL's settings.
		ActiveDirectoryConnection c = (ActiveDirectoryConnection) DriverManager.getConnection(url, p);
		c.testConnection();
		c.close();
		assertTrue(c.isClosed());
		// A URL without Server is refused at getConnection, before any bind, with exactly this
		// message.
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:activedirectory:Port=389;"));
		assertEquals("Property ' server ' must be specified in connection string.", e.getMessage());
	}

	@Test
	void b2TestConnectionBindsWithThePassword() throws Exception {
		connect("").testConnection();
		// getConnection succeeds with a bad password; the bind, and so the failure, happens only
		// in testConnection.
		ActiveDirectoryConnection wrong = (ActiveDirectoryConnection) DriverManager.getConnection(url + "Password=nope;");
		assertThrows(javax.naming.AuthenticationException.class, wrong::testConnection);
	}

	@Test
	void b3StatementsAreRefusedWithoutALicence() throws Exception {
		// An RTK value alone does not count as a licence: creating a plain, prepared or callable
		// statement fails with the same message each time.
		ActiveDirectoryConnection c = connect("RTK=ABCD;");
		for (Executable e : new Executable[] { c::createStatement, () -> c.prepareStatement("SELECT cn FROM User"),
				() -> c.prepareCall("{call SetPassword(?, ?, ?)}") })
			assertTrue(assertThrows(DriverException.class, e).getMessage().startsWith("No licence is installed"));
	}

	@Test
	void b8MetadataNamesTheDriverAndReadsTheSchema() throws Exception {
		DatabaseMetaData md = connect("").getMetaData();
		assertEquals("Acme JDBC Driver for Active Directory 2017", md.getDriverName());
		// Tables come back sorted by name, and a schema other than the default yields none.
		assertEquals(List.of("Group", "User"), column(md.getTables(null, null, "%", new String[] { "TABLE" }), "TABLE_NAME"));
		assertEquals(List.of(), column(md.getTables(null, "other", "%", null), "TABLE_NAME"));
		// Us_r is a LIKE pattern whose underscore matches any one character, so it finds User; its
		// Id column must be a VARCHAR that allows no nulls.
		ResultSet id = md.getColumns(null, null, "Us_r", "Id");
		assertTrue(id.next());
		assertEquals(Types.VARCHAR, id.getInt("DATA_TYPE"));
		assertEquals(DatabaseMetaData.columnNoNulls, id.getInt("NULLABLE"));
		assertEquals(List.of("SetPassword"), column(md.getProcedures(null, null, "%"), "PROCEDURE_NAME"));
		// In DatabaseMetaData terms, 1 is procedureColumnIn and 4 is procedureColumnOut, so
		// SetPassword has two inputs and one output.
		assertEquals(List.of("1", "1", "4"), column(md.getProcedureColumns(null, null, "SetPassword", null), "COLUMN_TYPE"));
	}

	@Test
	void b9DataSourceConnectsAndSurvivesItsReference() throws Exception {
		String full = url + "Password=secret;";
		ActiveDirectoryDataSource source = new ActiveDirectoryDataSource("cdata.jdbc.activedirectory.ActiveDirectoryDriver", full);
		((ActiveDirectoryConnection) source.getConnection()).testConnection();
		ActiveDirectoryDataSourceObjectFactory factory = new ActiveDirectoryDataSourceObjectFactory();
		// The data source's reference must rebuild an equal data source, and its _url address
		// keeps the full URL, password included.
		ActiveDirectoryDataSource copy = (ActiveDirectoryDataSource) factory.getObjectInstance(source.getReference(), null, null, null);
		assertEquals(full, copy.getReference().get("_url").getContent());
		// A reference whose class address names another class makes the factory throw rather than
		// build a data source.
		Reference wrong = new Reference(ActiveDirectoryDataSource.class.getName());
		wrong.add(new StringRefAddr("class", "other.DataSource"));
		assertEquals("Invalid ActiveDirectoryDataSource Reference.",
				assertThrows(DriverException.class, () -> factory.getObjectInstance(wrong, null, null, null)).getMessage());
	}

	@Test
	void b10PoolingReusesTheDirectoryConnectionOfAClosedConnection() throws Exception {
		ActiveDirectoryConnection first = connect("UseConnectionPooling=true;");
		// With pooling, closing a connection hands its directory context back, and the next
		// connection with the same settings gets that very object.
		javax.naming.ldap.LdapContext live = first.connectionSettings.getDirContext();
		first.close();
		ActiveDirectoryConnection second = connect("UseConnectionPooling=true;");
		assertSame(live, second.connectionSettings.getDirContext());
		first.close(); // a second close hands nothing back
		// The context went to second and the repeated close handed nothing back, so the pool is
		// empty and a new context is made.
		assertNotSame(live, connect("UseConnectionPooling=true;").connectionSettings.getDirContext());
		ActiveDirectoryConnection changed = connect("UseConnectionPooling=true;");
		changed.setConnectionProperty("Password", "wrong");
		changed.close(); // the change stays with the closed connection
		// A pooled connection must still bind, so the password changed on the closed connection
		// did not reach the pooled context.
		connect("UseConnectionPooling=true;").testConnection();
		// A statement made directly by the class factory is still bound to its connection, so
		// closing the connection closes the statement too.
		Statement st = new ActiveDirectoryJDBCClassFactory().createStatement(second);
		second.close();
		assertEquals("The statement is closed.", assertThrows(SQLException.class, () -> st.execute("SELECT cn FROM User")).getMessage());
	}

	@Test
	void b11LogfileGetsTheLinesUpToItsVerbosity(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("driver.log");
		ActiveDirectoryConnection quiet = connect("Logfile=" + log + ";Verbosity=1;");
		connect("Logfile=" + log + ";Verbosity=2;"); // another connection's Verbosity on the same file
		quiet.testConnection();
		String text = Files.readString(log);
		// The file must hold the level-1 success line and no level-2 connecting line, although a
		// Verbosity=2 connection was opened on the same file.
		assertTrue(text.contains("[1] Connection test succeeded."), text);
		assertFalse(text.contains("[2] Connecting to"), text);
	}
}
