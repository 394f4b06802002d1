/*
 * The base of a driver's PreparedStatement: a StatementBase whose ParameterMetaData knows only the
 * number of ? markers in its SQL.
 */
package VelneDor;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class PreparedStatementBase extends StatementBase {
	protected PreparedStatementBase(String sql, DriverConnection connection) throws SQLException {
		super(sql, connection);
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		return connection.createClassFactory().createPreparedParameterMetaData(SqlUtil.countParameters(sql));
	}
}
