/*
 * Rebuilds an ActiveDirectoryDataSource from a JNDI Reference of the kind its getReference
 * produces.
 */
package cdata.jdbc.activedirectory;

import VelneDor.DriverException;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

@SuppressWarnings("unchecked")public class ActiveDirectoryDataSourceObjectFactory  implements ObjectFactory {  
  
  @Override
  @SuppressWarnings("rawtypes")public Object getObjectInstance( Object refObj, Name name, Context nameCtx,Hashtable env ) throws Exception{
    // The "class" address must exist and name exactly the data source class; "_url" then supplies
    // the URL. The catch wraps everything, including the DriverExceptions thrown above and a
    // missing "_url", so callers always see the same invalid-reference message.
    try
    {
      Reference ref = (Reference) refObj;
      RefAddr classAddr = ref.get( "class" );
      if ( null == classAddr ){
        throw new DriverException("Invalid DataSource Reference.");
      }
      String customClassName = (String) classAddr.getContent();
      if ( null == customClassName ) {
        throw new DriverException("Invalid DataSource Reference.");
      }  
      if ( ! customClassName.equals( "cdata.jdbc.activedirectory.ActiveDirectoryDataSource" ) ){
        throw new DriverException("Invalid ActiveDirectoryDataSource Reference.");
      }
      
      String urlWithUserNamePassword = (String)ref.get("_url" ).getContent();
      return new ActiveDirectoryDataSource("cdata.jdbc.activedirectory.ActiveDirectoryDriver",urlWithUserNamePassword);
    }
    catch ( Exception ex ){
      throw new DriverException("Invalid ActiveDirectoryDataSource Reference.");
    }
  }  
}
