/*
 * The base of a driver's ParameterMetaData for prepared statements, which knows only how many ?
 * markers the SQL has: each is an input whose value is passed to the directory as text (VARCHAR).
 */
package VelneDor;

import java.sql.SQLException;

public class PreparedParameterBase extends ParameterMetaDataBase {
	public PreparedParameterBase(int numParameters) throws SQLException {
		super(CallableParams.forMarkers(numParameters));
	}
}
