/*
 * JDBC Statement for this driver: a StatementBase without SQL of its own, which takes the SQL
 * with each execute.
 */
package cdata.jdbc.activedirectory;

import VelneDor.DriverConnection;
import VelneDor.StatementBase;

import java.sql.SQLException;
import java.sql.Statement;

public class ActiveDirectoryStatement extends StatementBase implements Statement {
  public ActiveDirectoryStatement(DriverConnection connection) throws SQLException {
    super(null, connection);
  }
}
