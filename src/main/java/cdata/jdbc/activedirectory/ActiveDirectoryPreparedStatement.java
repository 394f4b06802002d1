/*
 * PreparedStatement for this driver; construction and behaviour come entirely from
 * PreparedStatementBase.
 */
package cdata.jdbc.activedirectory;

import VelneDor.DriverConnection;
import VelneDor.PreparedStatementBase;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ActiveDirectoryPreparedStatement extends PreparedStatementBase
implements PreparedStatement {

public ActiveDirectoryPreparedStatement ( String sql, DriverConnection conn )throws SQLException{
  super( sql, conn );
}
}
