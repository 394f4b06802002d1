/*
 * DatabaseMetaData for this driver. Everything comes from DatabaseMetaDataBase except the product
 * and driver names and versions, which are fixed values.
 */
package cdata.jdbc.activedirectory;

import VelneDor.DatabaseMetaDataBase;
import VelneDor.DriverConnection;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * 
 * The implementation for ActiveDirectory of the
 * DatabaseMetaData interface for Jdbc.
 *
 */
public class ActiveDirectoryDatabaseMetaData extends DatabaseMetaDataBase implements
    DatabaseMetaData  {

	/**
	 * Instantiates a new database meta data.
	 *
	 * @param connection driver connection
	 * 
	 */
	public ActiveDirectoryDatabaseMetaData( DriverConnection connection ) {
		super( connection );
	}
	
	@Override
	public String getDatabaseProductName() throws SQLException {
		return "Acme JDBC Driver for Active Directory 2017";
	}
	
  @Override
  public String getDatabaseProductVersion()
  			throws java.sql.SQLException {
  	return "17.0.6428";
  }

	 /**
	  * The major and minor numbers must stay in step with getDriverVersion and
	  * getDatabaseProductVersion whenever either is changed.
	  */
	 @Override
	 public int getDriverMajorVersion(){
	      return 17;
  }
	 
	  @Override
	  public int getDriverMinorVersion(){
	      return 0; 
	  }

	
  @Override
  public String getDriverVersion() throws SQLException {
    return "17.0";
  }

}
