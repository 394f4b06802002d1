/*
 * The single place where this driver picks its concrete JDBC classes. Connections, statements and
 * result sets ask it for objects, and each method returns a new instance of the matching
 * ActiveDirectory subclass.
 */
package cdata.jdbc.activedirectory;

import VelneDor.CallableParams;
import VelneDor.ColumnDef;
import VelneDor.ColumnInfo;
import VelneDor.DriverConnection;
import VelneDor.JdbcObjectFactory;
import VelneDor.RowData;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class ActiveDirectoryJDBCClassFactory implements JdbcObjectFactory {
  /**
   * The statement methods do no checks of their own; ActiveDirectoryConnection runs its key check
   * before calling them.
   */
  @Override
  public Statement createStatement(DriverConnection conn) throws SQLException{
    return new ActiveDirectoryStatement(conn);
  }
  @Override
  public PreparedStatement createPreparedStatement( String sql, DriverConnection conn ) throws SQLException {
    return new ActiveDirectoryPreparedStatement(sql,conn);
  }
  @Override
  public ResultSet createResultSet(RowData rowData, DriverConnection conn) throws SQLException{
    return new ActiveDirectoryResultSet( rowData, conn );
  }  
  @Override
  public CallableStatement createCallableStatement( String sql, DriverConnection conn ) throws SQLException    {
    return new ActiveDirectoryCallableStatement( sql, conn );
  }
  
  @Override
  public DatabaseMetaData createDatabaseMetaData(DriverConnection conn) throws SQLException{
    return new ActiveDirectoryDatabaseMetaData( conn );
  }
  
  /**
   * columnInfo may be null, because ActiveDirectoryResultSet passes null when its row data is not
   * an ExtendedResult.
   */
  @Override
  public ResultSetMetaData createResultSetMetaData(DriverConnection conn, ColumnDef[] columns, ColumnInfo columnInfo) throws SQLException{
    return new ActiveDirectoryResultSetMetaData(conn,columns,columnInfo );
  }
  
  
  /**
   * Prepared parameter metadata knows only the parameter count, while callable metadata receives
   * the full CallableParams.
   */
  @Override
  public ParameterMetaData createPreparedParameterMetaData( int numParameters ) throws SQLException{
    return new ActiveDirectoryPreparedParameterMetaData(numParameters );
  }
  
  @Override
  public ParameterMetaData createCallableParameterMetaData( CallableParams params ) throws SQLException{
    return new ActiveDirectoryCallableParameterMetaData(params );
  }
}
