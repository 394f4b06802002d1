/*
 * JDBC Connection for this driver, built on DriverConnection and its ConnectionSettings. Each
 * statement factory method first checks the runtime key from the "rtk" property through
 * LicenseChecker, then asks a fresh ActiveDirectoryJDBCClassFactory for the object. As a
 * PrivilegedExceptionAction, run obtains a Kerberos token and stores it in the settings under
 * "kerberostoken". close either hands the settings back to the driver's pool or closes them.
 */
package cdata.jdbc.activedirectory;

import VelneDor.ConnectionSettings;
import VelneDor.DriverConnection;
import VelneDor.DriverException;
import VelneDor.ExceptionUtils;
import VelneDor.FunctionDefinition;
import VelneDor.FunctionRegistry;
import VelneDor.JdbcObjectFactory;
import VelneDor.LicenseChecker;
import VelneDor.LogManager;
import VelneDor.StringUtils;

import java.security.PrivilegedExceptionAction;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public class ActiveDirectoryConnection extends DriverConnection
  implements PrivilegedExceptionAction<Boolean>, Connection{
  
  
  public ActiveDirectoryConnection(ConnectionSettings connectionSettings){
    super(connectionSettings);
  }

  @Override
  public JdbcObjectFactory createClassFactory(){
    return new ActiveDirectoryJDBCClassFactory();
  }
  
  /**
   * Registers the function globally through FunctionRegistry; any failure is rethrown as a
   * DriverException carrying only the message.
   */
  public static void registerFunction(FunctionDefinition def) throws SQLException{
    try{
      FunctionRegistry.register(def);
    } catch(Exception e){
      throw new DriverException(ExceptionUtils.getMessage(e));
    }
  }

  @Override
  public Statement createStatement( int resultSetType, int resultSetConcurrency,
      int resultSetHoldability ) throws SQLException{
    // Unlike prepareStatement and prepareCall, this path also validates the type, concurrency and
    // holdability options before the key check.
    checkStatementOptions( resultSetType, resultSetConcurrency, resultSetHoldability );
    ConnectionSettings settings = this.connectionSettings;
    int ret[] = new int[1];   
    String rtk = settings.getProperty("rtk");
    LicenseChecker.checkRuntimeKey(13, this.getClass(), rtk, ret);    
    return createClassFactory().createStatement(this);
  }
  
  @Override
  public PreparedStatement prepareStatement(String sql) throws SQLException{    
    ConnectionSettings settings = this.connectionSettings;
    int ret[] = new int[1];   
    String rtk = settings.getProperty("rtk");
    LicenseChecker.checkRuntimeKey(13, this.getClass(), rtk, ret); 
    
    // The SQL text is logged at level 5 before the statement is built.
    settings.log( "PrepareStatement: [" + sql + "]", 5 );      
    return createClassFactory().createPreparedStatement(sql,this);        
  }
  
  @Override
  public CallableStatement prepareCall(String sql) throws SQLException{
    ConnectionSettings settings = this.connectionSettings;
    int ret[] = new int[1];   
    String rtk = settings.getProperty("rtk");
    LicenseChecker.checkRuntimeKey(13, this.getClass(), rtk, ret); 
    
    settings.log( "PrepareCall: [" + sql + "]", 5 );      
    return createClassFactory().createCallableStatement(sql,this);        
  }
  
  @Override
  public Boolean run() throws Exception {
    GSSContext context = null;
    try {
      String spn = StringUtils.valueOrDefault(connectionSettings.getProperty("kerberosspn"), ""); 
    
      GSSName serverName = GSSManager.getInstance().createName("HTTP@" + spn, GSSName.NT_HOSTBASED_SERVICE, new Oid("1.3.6.1.5.5.2"));
      context = GSSManager.getInstance().createContext(serverName, new Oid("1.3.6.1.5.5.2"), null, GSSContext.DEFAULT_LIFETIME);
      // Set context options prior to context establishment.
      context.requestMutualAuth(true); // Mutual authentication
      context.requestConf(true);
      context.requestInteg(true);
      context.requestReplayDet( true);
      context.requestSequenceDet( true);
      byte[] token = new byte[0];
      // An empty input token asks for the first token of the exchange. Only that one round is made
      // here, and its output is stored after encoding with StringUtils.encodeBytes.
      token = context.initSecContext(token, 0, token.length); 
      connectionSettings.setProperty("kerberostoken", StringUtils.encodeBytes(token));
      
      LogManager.getLogger(connectionSettings.getProperty("logfile")).log(3, "Successfully obtained Kerberos Token. KerberosSPN=" + spn); 
      
      return true;
    } catch(Exception e) {
      // Failures are logged at level 0 and then rethrown unchanged.
      LogManager.getLogger(connectionSettings.getProperty("logfile")).log(0, e.getMessage());
      throw e;
    } finally {
      // Only the token is kept, so the security context is released on every outcome.
      if (context != null) context.dispose();
    }
  }
  
  public void testConnection() throws Exception {
    connectionSettings.testConnection();
  }
  
  public void setConnectionProperty(String name, Object value) {
    connectionSettings.setProperty(name, value);
  }    
  
  @Override
  public void close() throws SQLException
  {
    try {
      // When useconnectionpooling is true (it defaults to false), the settings go back to
      // ActiveDirectoryDriver.connectionPool instead of being closed. Any exception becomes a
      // DriverException with its message.
      if(StringUtils.toBoolean(connectionSettings.getProperty("useconnectionpooling"), false)) {
        ActiveDirectoryDriver.connectionPool.release(connectionSettings);
      } else {
        connectionSettings.close();
      }
    }catch(Exception e){
      throw new DriverException(e.getMessage());
    }  
  }
}
