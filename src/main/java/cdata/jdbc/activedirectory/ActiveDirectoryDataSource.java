/*
 * DataSource that holds only a JDBC URL and opens each connection through a new
 * ActiveDirectoryDriver. It is also Referenceable: getReference records the class name and URL so
 * that ActiveDirectoryDataSourceObjectFactory can rebuild it from a JNDI reference.
 */
package cdata.jdbc.activedirectory;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

public class ActiveDirectoryDataSource implements Referenceable,DataSource {
  
  private String url;
  private PrintWriter logWriter;
  
  /**
   * Class.forName loads and initialises the named driver class; a failure becomes an unchecked
   * RuntimeException that keeps the cause.
   */
  public ActiveDirectoryDataSource(String className,String urlStr){
      try{
        Class.forName(className);
        url = urlStr;
      }
      catch(Exception e){
        throw new RuntimeException(e.getMessage(),e); 
      }      
  }
  
  @Override
  public Connection getConnection() throws SQLException{
    ActiveDirectoryDriver driver = new ActiveDirectoryDriver();
    return driver.connect(url);
  }
  
  /**
   * username and password are ignored; the connection uses only the stored URL.
   */
  @Override
  public Connection getConnection(String username,String password) throws SQLException{    
    ActiveDirectoryDriver driver = new ActiveDirectoryDriver();
    return driver.connect(url);
  }
  
  @Override
  public PrintWriter getLogWriter() throws SQLException{
    return logWriter;
  }
  
  @Override
  public void setLogWriter(PrintWriter writer) throws SQLException{
    logWriter=writer;
  }
  
  /**
   * Login timeout has no effect here: the setter does nothing and the getter always reports 0.
   */
  @Override
  public void setLoginTimeout(int timeout) throws SQLException{
    return;
  }
 
  @Override
  public int getLoginTimeout() throws SQLException{
    return 0;
  }
  
  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException{
    return null;
  }
  
  /**
   * Returns this for any requested class without checking it.
   */
  @Override
  public <T> T unwrap(Class<T> obj) throws SQLException{
    return (T)this;
  }
  
  @Override
  public boolean isWrapperFor(Class c) throws SQLException{
      return c.isInstance(this); 
  }  
    
  @Override
  public Reference getReference(){
    String ourClassName = "cdata.jdbc.activedirectory.ActiveDirectoryDataSource";
    return buildReference(ourClassName);
  } 
  
  /**
   * The "class" entry is what the factory verifies; "_url" carries the full URL unchanged.
   */
  private Reference buildReference(String customClassName){
    String factoryClassName = "cdata.jdbc.activedirectory.ActiveDirectoryDataSourceObjectFactory";
    Reference ref = new Reference( getClass().getName(), factoryClassName, null ); 
    if ( null != customClassName ){
      ref.add( new StringRefAddr( "class", customClassName ) );
    }     
    ref.add( new StringRefAddr( "_url",url ) ); 
      
    return ref;
  }
}
