/*
 * ResultSet for this driver; row handling comes from ResultSetBase, and only the metadata lookup
 * is added here.
 */
package cdata.jdbc.activedirectory;

import VelneDor.ColumnInfo;
import VelneDor.DriverConnection;
import VelneDor.DriverException;
import VelneDor.ExceptionUtils;
import VelneDor.ExtendedResult;
import VelneDor.ResultSetBase;
import VelneDor.RowData;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The implementation for ActiveDirectory of the ResultSet interface from JDBC API.
 */
public class ActiveDirectoryResultSet extends ResultSetBase implements ResultSet {
  
  private ResultSetMetaData metadata;
  
  ActiveDirectoryResultSet(RowData rowData, DriverConnection conn) throws SQLException {
    super(rowData,conn);
  }
  
  /**
   * Built once and cached in metadata, so later calls return the same object. Column info is
   * passed only when the row data is an ExtendedResult, otherwise null, and any failure becomes a
   * DriverException with the message.
   */
  @Override
  public ResultSetMetaData getMetaData() throws SQLException {
    if(metadata == null){
      try{
        ColumnInfo info = null;
        if( rowData instanceof ExtendedResult ) {
          info = ((ExtendedResult)rowData).getColumnInfo();
        }
        metadata = this.connection.createClassFactory().createResultSetMetaData(this.connection, rowData.getColumns(), info);
      }catch (Exception ex) {
        throw new DriverException(ExceptionUtils.getMessage(ex));
      }      
    }
    return metadata;
  }
}
