/*
 * What a plan needs while it runs: the directory connection its table scans search, and the
 * connection settings (page size, scope, logging).
 */
package VelneDor;

import javax.naming.ldap.LdapContext;

public class OpenContext {
    final LdapContext directory;
    final ConnectionSettings settings;

    OpenContext(LdapContext directory, ConnectionSettings settings) {
        this.directory = directory;
        this.settings = settings;
    }
}
