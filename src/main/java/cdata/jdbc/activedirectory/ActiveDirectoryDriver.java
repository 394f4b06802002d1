/*
 * The java.sql.Driver of this driver, registered with DriverManager when the class loads. A URL is
 * jdbc:activedirectory: followed by Name=value; pairs (names case-insensitive), merged with the
 * Properties given; Server is required. Each connect makes new settings. With
 * UseConnectionPooling=true close hands a connection's settings back to connectionPool, which keeps
 * their live directory connection for the next connect with the same server and credentials.
 */
package cdata.jdbc.activedirectory;

import VelneDor.ConnectionSettings;
import VelneDor.DriverException;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.naming.ldap.LdapContext;

public class ActiveDirectoryDriver implements Driver {

  public static final String URL_PREFIX = "jdbc:activedirectory:";

  /**
   * The idle directory connections of closed pooled connections, by what they were opened with.
   */
  public static final ConnectionPool connectionPool = new ConnectionPool();

  static {
    try {
      DriverManager.registerDriver(new ActiveDirectoryDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  /**
   * Settings lent to pooled connections, and the live directory connections of those handed back,
   * ready for the next settings with the same server and credentials.
   */
  public static class ConnectionPool {
    private final Map<List<String>, LinkedList<LdapContext>> idle = new HashMap<List<String>, LinkedList<LdapContext>>();
    private final Map<ConnectionSettings, List<String>> lent = new IdentityHashMap<ConnectionSettings, List<String>>();

    /**
     * What the directory connection of these settings is opened with.
     */
    private static List<String> key(ConnectionSettings settings) {
      return Arrays.asList(settings.getProperty("server"), settings.getProperty("port"), settings.getProperty("user"),
          settings.getProperty("password"), settings.getProperty("followreferrals"));
    }

    /**
     * Records new settings as lent out and hands them an idle directory connection opened with the
     * same key; false when there is none.
     */
    synchronized boolean lend(ConnectionSettings settings) {
      List<String> key = key(settings);
      lent.put(settings, key);
      LinkedList<LdapContext> list = idle.get(key);
      LdapContext context = list == null ? null : list.poll();
      if (context != null) {
        settings.adopt(context);
      }
      return context != null;
    }

    /**
     * Takes back lent settings, marking them closed and keeping their directory connection open
     * for the next lend; settings the pool did not lend (or no longer lends), or whose key changed
     * since, are closed.
     */
    public synchronized void release(ConnectionSettings settings) {
      List<String> key = lent.remove(settings);
      if (key == null || !key.equals(key(settings))) {
        settings.close();
        return;
      }
      LdapContext context = settings.handOver();
      if (context != null) {
        LinkedList<LdapContext> list = idle.get(key);
        if (list == null) {
          list = new LinkedList<LdapContext>();
          idle.put(key, list);
        }
        list.add(context);
      }
    }
  }

  public ActiveDirectoryDriver() {
  }

  @Override
  public boolean acceptsURL(String url) throws SQLException {
    return url != null && url.regionMatches(true, 0, URL_PREFIX, 0, URL_PREFIX.length());
  }

  /**
   * The Name=value pairs of the URL and then the Properties (which win), names ignoring case.
   * A value may be quoted with ' or " to hold a ';'.
   */
  static Map<String, String> parse(String url, Properties info) throws SQLException {
    Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    String rest = url.substring(URL_PREFIX.length());
    int i = 0;
    while (i < rest.length()) {
      int eq = rest.indexOf('=', i);
      int semi = rest.indexOf(';', i);
      if (eq < 0 || (semi >= 0 && semi < eq)) {
        String bad = rest.substring(i, semi < 0 ? rest.length() : semi).trim();
        if (bad.length() > 0) {
          throw new DriverException("Invalid connection string: '" + bad + "' is not Name=value.");
        }
        i = semi < 0 ? rest.length() : semi + 1;
        continue;
      }
      String name = rest.substring(i, eq).trim();
      int start = eq + 1;
      while (start < rest.length() && rest.charAt(start) == ' ') {
        start++;
      }
      String value;
      if (start < rest.length() && (rest.charAt(start) == '\'' || rest.charAt(start) == '"')) {
        int close = rest.indexOf(rest.charAt(start), start + 1);
        if (close < 0) {
          throw new DriverException("Invalid connection string: the value of " + name + " is not closed.");
        }
        value = rest.substring(start + 1, close);
        semi = rest.indexOf(';', close);
      } else {
        value = rest.substring(start, semi < 0 ? rest.length() : semi).trim();
      }
      values.put(name, value);
      i = semi < 0 ? rest.length() : semi + 1;
    }
    if (info != null) {
      for (String name : info.stringPropertyNames()) {
        values.put(name, info.getProperty(name));
      }
    }
    return values;
  }

  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    Map<String, String> values = parse(url, info);
    String server = values.get("server");
    if (server == null || server.trim().length() == 0) {
      throw new DriverException("Property ' server ' must be specified in connection string.");
    }
    ConnectionSettings settings = new ConnectionSettings();
    for (Map.Entry<String, String> e : values.entrySet()) {
      settings.setProperty(e.getKey(), e.getValue());
    }
    boolean pooled = settings.getBoolean("useconnectionpooling", false);
    if (pooled && connectionPool.lend(settings)) {
      settings.log("Connection reused from the pool: Server=" + server, 1);
    } else {
      settings.log("Connection opened: Server=" + server + (pooled ? ", pooled" : ""), 1);
    }
    return new ActiveDirectoryConnection(settings);
  }

  /**
   * Connects with the URL alone.
   */
  public Connection connect(String url) throws SQLException {
    return connect(url, new Properties());
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    return new DriverPropertyInfo[0];
  }

  @Override
  public int getMajorVersion() {
    return 17;
  }

  @Override
  public int getMinorVersion() {
    return 0;
  }

  /**
   * The driver's SQL is a subset of SQL-92, so it is not JDBC compliant in the standard's sense.
   */
  @Override
  public boolean jdbcCompliant() {
    return false;
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException("The driver logs to its Logfile, not through java.util.logging.");
  }
}
