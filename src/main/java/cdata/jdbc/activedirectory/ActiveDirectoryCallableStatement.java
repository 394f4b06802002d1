/*
 * JDBC CallableStatement for this driver; the SQL text and connection go straight to
 * StatementBase, which provides all the behaviour.
 */
package cdata.jdbc.activedirectory;

import VelneDor.StatementBase;
import VelneDor.DriverConnection;

import java.sql.CallableStatement;
import java.sql.SQLException;

public class ActiveDirectoryCallableStatement
    extends StatementBase
    implements CallableStatement
{
  public ActiveDirectoryCallableStatement( String sql, DriverConnection connection )
      throws SQLException
  {
    super( sql, connection );
  }
}
