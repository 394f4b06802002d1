/*
 * JDBC ParameterMetaData for callable statements; every answer comes from ParameterMetaDataBase,
 * built from the statement's CallableParams.
 */
package cdata.jdbc.activedirectory;

import VelneDor.ParameterMetaDataBase;
import VelneDor.CallableParams;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class ActiveDirectoryCallableParameterMetaData
    extends ParameterMetaDataBase
    implements ParameterMetaData
{
  public ActiveDirectoryCallableParameterMetaData( CallableParams params )
      throws SQLException
  {
    super( params );
  }
}
