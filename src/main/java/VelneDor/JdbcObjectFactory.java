/*
 * Where a driver's connection, statements and result sets get their concrete JDBC objects: each
 * method returns a new object of the driver's class for that role.
 */
package VelneDor;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public interface JdbcObjectFactory {
	Statement createStatement(DriverConnection conn) throws SQLException;

	PreparedStatement createPreparedStatement(String sql, DriverConnection conn) throws SQLException;

	ResultSet createResultSet(RowData rowData, DriverConnection conn) throws SQLException;

	CallableStatement createCallableStatement(String sql, DriverConnection conn) throws SQLException;

	DatabaseMetaData createDatabaseMetaData(DriverConnection conn) throws SQLException;

	/** columnInfo may be null. */
	ResultSetMetaData createResultSetMetaData(DriverConnection conn, ColumnDef[] columns, ColumnInfo columnInfo) throws SQLException;

	ParameterMetaData createPreparedParameterMetaData(int numParameters) throws SQLException;

	ParameterMetaData createCallableParameterMetaData(CallableParams params) throws SQLException;
}
