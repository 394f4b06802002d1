/*
 * The base of a driver's ParameterMetaData for prepared statements, which knows only how many ?
 * markers the SQL has: each is an input whose value is passed to the directory as text (VARCHAR).
 */
package VelneDor;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class PreparedParameterBase implements ParameterMetaData {
	private final int numParameters;

	public PreparedParameterBase(int numParameters) throws SQLException {
		this.numParameters = numParameters;
	}

	private void check(int param) throws SQLException {
		if (param < 1 || param > numParameters)
			throw new DriverException("Invalid parameter index: " + param + ".");
	}

	@Override
	public int getParameterCount() throws SQLException {
		return numParameters;
	}

	@Override
	public int isNullable(int param) throws SQLException {
		check(param);
		return ParameterMetaData.parameterNullableUnknown;
	}

	@Override
	public boolean isSigned(int param) throws SQLException {
		return ResultSetBase.isSignedType(getParameterType(param));
	}

	@Override
	public int getPrecision(int param) throws SQLException {
		return ResultSetBase.typePrecision(getParameterType(param));
	}

	@Override
	public int getScale(int param) throws SQLException {
		return ResultSetBase.typeScale(getParameterType(param));
	}

	@Override
	public int getParameterType(int param) throws SQLException {
		check(param);
		return Types.VARCHAR;
	}

	@Override
	public String getParameterTypeName(int param) throws SQLException {
		return ResultSetBase.typeName(getParameterType(param));
	}

	@Override
	public String getParameterClassName(int param) throws SQLException {
		return ResultSetBase.typeClassName(getParameterType(param));
	}

	@Override
	public int getParameterMode(int param) throws SQLException {
		check(param);
		return ParameterMetaData.parameterModeIn;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new DriverException("Not a wrapper for " + iface.getName() + ".");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}
}
