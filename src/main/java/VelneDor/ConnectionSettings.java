/*
 * The properties of one driver connection (names case-insensitive) and the live directory
 * connection they describe: opened over LDAP on first use, bound by testConnection, ended by close
 * (or handed over to other settings by handOver and adopt).
 * log writes through LogManager into Logfile at the Verbosity set.
 */
package VelneDor;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class ConnectionSettings extends Config {
	private LdapContext dirContext;
	private boolean closed;

	/** The property as text, or null when it is not set. */
	public String getProperty(String name) {
		Object value = values.get(name);
		return value == null ? null : value.toString();
	}

	/** Sets the property; null removes it. Logfile and Verbosity take effect at once. */
	public void setProperty(String name, Object value) {
		if (value == null)
			values.remove(name);
		else
			values.put(name, value);
		if (name.equalsIgnoreCase("logfile") || name.equalsIgnoreCase("verbosity"))
			LogManager.getLogger(getProperty("logfile")).setVerbosity(verbosity());
	}

	public boolean getBoolean(String name, boolean def) {
		return StringUtils.toBoolean(getProperty(name), def);
	}

	/** Writes the message into Logfile when level is within this connection's Verbosity (default 1). */
	public void log(String message, int level) {
		LogManager.getLogger(getProperty("logfile")).log(level, message, verbosity());
	}

	private int verbosity() {
		return UType.toInt(getProperty("verbosity"), 1);
	}

	/**
	 * The directory connection, opened on first use: ldap://Server:Port (Port 389 by default), a
	 * simple bind as User with Password, or an anonymous one without User.
	 */
	public synchronized LdapContext getDirContext() throws NamingException {
		if (dirContext == null) {
			String server = getProperty("server");
			String port = StringUtils.valueOrDefault(getProperty("port"), "389");
			Hashtable<String, Object> env = new Hashtable<String, Object>();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			env.put(Context.PROVIDER_URL, "ldap://" + server + ":" + port);
			String user = getProperty("user");
			if (user == null || user.length() == 0) {
				env.put(Context.SECURITY_AUTHENTICATION, "none");
			} else {
				env.put(Context.SECURITY_AUTHENTICATION, "simple");
				env.put(Context.SECURITY_PRINCIPAL, user);
				env.put(Context.SECURITY_CREDENTIALS, StringUtils.valueOrDefault(getProperty("password"), ""));
			}
			env.put(Context.REFERRAL, getBoolean("followreferrals", false) ? "follow" : "ignore");
			log("Connecting to ldap://" + server + ":" + port + (user == null ? "" : " as " + user), 2);
			dirContext = new InitialLdapContext(env, null);
		}
		return dirContext;
	}

	/** Opens and binds the directory connection, and reads the server's root entry through it. */
	public void testConnection() throws Exception {
		try {
			getDirContext().getAttributes("");
			log("Connection test succeeded.", 1);
		} catch (Exception e) {
			log("Connection test failed: " + ExceptionUtils.getMessage(e), 0);
			throw e;
		}
	}

	/** Whether close or handOver has ended the settings' use by their connection. */
	public boolean isClosed() {
		return closed;
	}

	/** Takes over an open directory connection that handOver gave up. */
	public synchronized void adopt(LdapContext context) {
		dirContext = context;
	}

	/** Marks the settings closed and gives up their open directory connection (null when none). */
	public synchronized LdapContext handOver() {
		LdapContext context = dirContext;
		dirContext = null;
		closed = true;
		return context;
	}

	/**
	 * Marks the settings closed and ends the directory connection, if one is open; a next use opens
	 * a new one.
	 */
	public synchronized void close() {
		closed = true;
		if (dirContext != null) {
			try {
				dirContext.close();
			} catch (NamingException e) {
				log("Closing the connection failed: " + ExceptionUtils.getMessage(e), 0);
			}
			dirContext = null;
		}
	}
}
