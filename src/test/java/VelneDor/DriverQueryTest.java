/*
 * Runs SQL against an in-memory LDAP directory through the driver's JDBC objects, which the static
 * factory builds for one ActiveDirectoryConnection opened in start and shared by every test. The
 * directory holds a domain root, three users and one group whose member values are the DNs of
 * Alice and Bob, so joins on g.member = u.Id pair users with groups by DN. Queries check filters,
 * functions, joins and parameter binding, while updates and the SetPassword call are checked by
 * reading entries straight from the server.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.activedirectory.ActiveDirectoryConnection;
import cdata.jdbc.activedirectory.ActiveDirectoryJDBCClassFactory;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.sdk.Entry;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import org.junit.jupiter.api.*;

/** B4-B7: SQL through the driver's JDBC objects, made behind the licence check by the class factory. */
class DriverQueryTest {
	static final String BASE = "dc=example,dc=com";
	static final ActiveDirectoryJDBCClassFactory factory = new ActiveDirectoryJDBCClassFactory();
	static InMemoryDirectoryServer ds;
	static ActiveDirectoryConnection conn;

	@BeforeAll
	static void start() throws Exception {
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig(BASE);
		// With no schema the server does no schema checking, so entries can use objectClass values
		// such as user and group freely.
		cfg.setSchema(null);
		// The only account the driver can bind as; its DN and password match the User and Password
		// settings below.
		cfg.addAdditionalBindCredentials("cn=admin", "secret");
		ds = new InMemoryDirectoryServer(cfg);
		ds.startListening();
		ds.add("dn: " + BASE, "objectClass: domain", "dc: example");
		ds.add("dn: cn=Alice," + BASE, "objectClass: user", "cn: Alice", "mail: alice@example.com", "userAccountControl: 512");
		ds.add("dn: cn=Bob," + BASE, "objectClass: user", "cn: Bob", "description: builder");
		ds.add("dn: cn=Carol," + BASE, "objectClass: user", "cn: Carol");
		// The RDN value Staff/1 differs from the cn attribute Staff, so the Id query in b4 has to
		// match the whole DN, not cn.
		ds.add("dn: cn=Staff/1," + BASE, "objectClass: group", "cn: Staff", "member: cn=Alice," + BASE, "member: cn=Bob," + BASE);
		ConnectionSettings settings = new ConnectionSettings();
		settings.setProperty("Server", "127.0.0.1");
		// The port is read back from the running server rather than fixed.
		settings.setProperty("Port", ds.getListenPort());
		settings.setProperty("User", "cn=admin");
		settings.setProperty("Password", "secret");
		settings.setProperty("BaseDN", BASE);
		conn = new ActiveDirectoryConnection(settings);
	}

	@AfterAll
	static void stop() throws Exception {
		conn.close();
		ds.shutDown(true);
	}

	/**
	 * Renders each row as its column values joined by |, with SQL NULL shown as the text null
	 * through String.valueOf.
	 */
	static List<String> rows(ResultSet rs) throws SQLException {
		List<String> out = new ArrayList<>();
		while (rs.next()) {
			StringJoiner row = new StringJoiner("|");
			// JDBC columns are 1-based, hence the loop from 1 up to the column count inclusive.
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				row.add(String.valueOf(rs.getObject(i)));
			out.add(row.toString());
		}
		return out;
	}

	@Test
	void b4SelectFiltersJoinsSortsAndCallsFunctions() throws Exception {
		// Registers SHOUT on the connection class so the queries below can call it; it upper-cases
		// the text of its argument.
		ActiveDirectoryConnection.registerFunction(new BuiltinFunction("SHOUT", Types.VARCHAR, 1, 1) {
			@Override
			public Object evaluate(Object[] args) throws Exception {
				checkArguments(args);
				return Values.asString(args[0], "").toUpperCase();
			}
		});
		Statement st = factory.createStatement(conn);
		// Bob matches STARTSWITH with the lower-case 'b' and Alice matches the LIKE on mail; Carol
		// matches neither, and DESC puts Bob first, with ISNULL giving none for Alice's missing
		// description.
		ResultSet rs = st.executeQuery("SELECT cn, ISNULL(description, 'none') AS d, SHOUT(cn) FROM User"
				+ " WHERE STARTSWITH(cn, 'b') = 1 OR mail LIKE 'alice@%' ORDER BY cn DESC");
		assertEquals("d", rs.getMetaData().getColumnLabel(2));
		assertEquals(List.of("Bob|builder|BOB", "Alice|none|ALICE"), rows(rs));
		// Carol belongs to no group, so the left join keeps her row with a null group name.
		rs = st.executeQuery("SELECT u.cn, g.cn AS grp FROM User u LEFT JOIN [Group] g ON g.member = u.Id ORDER BY u.cn");
		assertEquals(List.of("Alice|Staff", "Bob|Staff", "Carol|null"), rows(rs));
		// WHERE on the null-extended side of an outer join; an ordering the schema-less server says as text.
		rs = st.executeQuery("SELECT u.cn, g.cn FROM User u LEFT JOIN [Group] g ON g.member = u.Id WHERE g.cn IS NULL");
		// Only Carol has no matching group, so only her row survives the IS NULL filter.
		assertEquals(List.of("Carol|null"), rows(rs));
		// Both members of Staff exist as users, so no right-join row has a null user side.
		assertEquals(List.of(), rows(st.executeQuery("SELECT g.cn FROM User u RIGHT JOIN [Group] g ON g.member = u.Id WHERE u.cn IS NULL")));
		// Only Alice has a userAccountControl value; Bob and Carol lack it and drop out of the
		// comparison.
		assertEquals(List.of("Alice"), rows(st.executeQuery("SELECT cn FROM User WHERE userAccountControl < 1000")));
		assertEquals(List.of("Staff"), rows(st.executeQuery("SELECT cn FROM [Group] WHERE Id = 'cn=Staff/1," + BASE + "'")));
		// An unknown table, like an unknown function on the next line, is reported as
		// SQLException.
		assertThrows(SQLException.class, () -> st.executeQuery("SELECT cn FROM Nope"));
		assertThrows(SQLException.class, () -> st.executeQuery("SELECT NOFUNC(cn) FROM User"));
	}

	@Test
	void b5PreparedStatementBindsAndCountsParameters() throws Exception {
		PreparedStatement ps = factory.createPreparedStatement(
				"SELECT cn FROM User WHERE cn = ? OR STARTSWITH(cn, 'c') = ? ORDER BY cn", conn);
		// Both ? markers are counted, including the one compared with a function result.
		assertEquals(2, ps.getParameterMetaData().getParameterCount());
		ps.setString(1, "Alice");
		// Binding 1 makes STARTSWITH(cn, 'c') = 1 true for Carol, who joins Alice from the first
		// condition.
		ps.setInt(2, 1);
		assertEquals(List.of("Alice", "Carol"), rows(ps.executeQuery()));
	}

	@Test
	void b6InsertUpdateDeleteChangeTheDirectory() throws Exception {
		Statement st = factory.createStatement(conn);
		String dn = "cn=Dave/D," + BASE;
		// The Id column supplies the DN of the new entry, which is then read back from the server
		// to check mail.
		assertEquals(1, st.executeUpdate("INSERT INTO User (Id, cn, mail) VALUES ('" + dn + "', 'Dave', 'd@example.com')"));
		assertEquals("d@example.com", ds.getEntry(dn).getAttributeValue("mail"));
		// Setting a column to NULL removes the attribute from the entry, as the hasAttribute check
		// shows.
		assertEquals(1, st.executeUpdate("UPDATE User SET description = 'new', mail = NULL WHERE cn = 'Dave'"));
		Entry dave = ds.getEntry(dn);
		assertEquals("new", dave.getAttributeValue("description"));
		assertFalse(dave.hasAttribute("mail"));
		// memberOf cannot be set through UPDATE, and the statement fails.
		assertThrows(SQLException.class, () -> st.executeUpdate("UPDATE User SET memberOf = 'x'"));
		// A DELETE sent through executeQuery fails.
		assertThrows(SQLException.class, () -> st.executeQuery("DELETE FROM User WHERE Id = '" + dn + "'"));
		assertNotNull(ds.getEntry(dn)); // refused before it ran
		assertEquals(1, st.executeUpdate("DELETE FROM User WHERE Id = '" + dn + "'"));
		assertNull(ds.getEntry(dn));
	}

	@Test
	void b7CallableStatementSetsThePassword() throws Exception {
		// The JDBC escape syntax calls SetPassword with the target DN, the new password and a
		// boolean OUT result.
		CallableStatement cs = factory.createCallableStatement("{call SetPassword(?, ?, ?)}", conn);
		ParameterMetaData md = cs.getParameterMetaData();
		assertEquals(ParameterMetaData.parameterModeIn, md.getParameterMode(2));
		assertEquals(ParameterMetaData.parameterModeOut, md.getParameterMode(3));
		cs.setString(1, "cn=Carol," + BASE);
		cs.setString(2, "pw");
		cs.registerOutParameter(3, Types.BOOLEAN);
		cs.execute();
		assertTrue(cs.getBoolean(3));
		// The stored unicodePwd is the password wrapped in double quotes and encoded as UTF-16LE.
		assertArrayEquals("\"pw\"".getBytes(StandardCharsets.UTF_16LE),
				ds.getEntry("cn=Carol," + BASE).getAttributeValueBytes("unicodePwd"));
	}
}
