/*
 * Stand-in for the directory server (Active Directory) for tries: UnboundID's in-memory LDAP
 * server on a loopback port, loaded with a few sample users and a group under dc=example,dc=com,
 * bind DN cn=admin with password secret. Runs until it is stopped.
 *   java -cp <unboundid-ldapsdk jar> stubs/directory/DirectoryStub.java [port]
 */
package directory;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import java.net.InetAddress;

public class DirectoryStub {
	public static void main(String[] args) throws Exception {
		String base = "dc=example,dc=com";
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig(base);
		cfg.setSchema(null);
		cfg.addAdditionalBindCredentials("cn=admin", "secret");
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 3890;
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
		InMemoryDirectoryServer ds = new InMemoryDirectoryServer(cfg);
		ds.add("dn: " + base, "objectClass: domain", "dc: example");
		ds.add("dn: cn=Alice," + base, "objectClass: user", "cn: Alice", "sAMAccountName: alice", "mail: alice@example.com");
		ds.add("dn: cn=Bob," + base, "objectClass: user", "cn: Bob", "sAMAccountName: bob", "description: builder");
		ds.add("dn: cn=Staff," + base, "objectClass: group", "cn: Staff", "member: cn=Alice," + base, "member: cn=Bob," + base);
		ds.startListening();
		System.out.println("Directory on 127.0.0.1:" + ds.getListenPort() + ", base " + base + ", user cn=admin, password secret");
	}
}
