/*
 * ParameterMetaData for prepared statements; PreparedParameterBase answers everything from the
 * parameter count alone.
 */
package cdata.jdbc.activedirectory;

import VelneDor.PreparedParameterBase;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class ActiveDirectoryPreparedParameterMetaData
    extends PreparedParameterBase
    implements ParameterMetaData
{
  public ActiveDirectoryPreparedParameterMetaData( int numParameters )
      throws SQLException
  {
    super( numParameters );
  }
}
