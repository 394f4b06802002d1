/*
 * The base of a driver's ParameterMetaData: count, types and modes come from CallableParams,
 * 1-based: those of a procedure call, or (PreparedParameterBase) the ? markers of prepared SQL.
 */
package VelneDor;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class ParameterMetaDataBase implements ParameterMetaData {
	private final CallableParams params;

	public ParameterMetaDataBase(CallableParams params) throws SQLException {
		this.params = params;
	}

	/**
	 * Valid indexes run from 1 to getCount(); 0, negative or too-large indexes throw
	 * DriverException, so a statement with no parameters rejects every index.
	 */
	private void check(int param) throws SQLException {
		if (param < 1 || param > params.getCount())
			throw new DriverException("Invalid parameter index: " + param + ".");
	}

	@Override
	public int getParameterCount() throws SQLException {
		return params.getCount();
	}

	@Override
	public int isNullable(int param) throws SQLException {
		// The index is checked even though the answer never varies, so a bad index fails here as
		// it does in the other methods.
		check(param);
		return ParameterMetaData.parameterNullableUnknown;
	}

	@Override
	public boolean isSigned(int param) throws SQLException {
		// The signedness, precision, scale, type name and class name all go through
		// getParameterType, so they share its index check and depend only on the parameter's SQL
		// type.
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
		return params.getSqlType(param);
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
		return params.getMode(param);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return ResultSetBase.unwrap(this, iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// The result is true only when this object itself implements iface; nothing wrapped is
		// consulted.
		return iface.isInstance(this);
	}
}
