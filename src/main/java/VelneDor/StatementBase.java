/*
 * The statement of the driver in all its forms (Statement, PreparedStatement, CallableStatement):
 * SQL runs through AbstractQueryExecutor against the directory; rows come back as a result set of
 * the connection's factory, changes as an update count, and the out parameters of a
 * {call Name(?, ?)} through the getters by position or name.
 */
package VelneDor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

public class StatementBase implements CallableStatement {
	/** The value of a ? no setter has given yet. */
	private static final Object UNSET = new Object();

	protected final DriverConnection connection;
	/** The statement's SQL; null for a plain Statement, which gets its SQL with each execute. */
	protected final String sql;
	private final ArrayList<Object> parameters = new ArrayList<Object>();
	private final TreeMap<Integer, Integer> outTypes = new TreeMap<Integer, Integer>();
	private final ArrayList<Object> batch = new ArrayList<Object>();
	private CallableParams callableParams;
	private QueryResult lastResult;
	private ResultSet resultSet;
	private int updateCount = -1;
	private boolean closed;
	private boolean closeOnCompletion;
	private boolean poolable;
	private boolean wasNull;
	private int maxRows;
	private int maxFieldSize;
	private int fetchSize;
	private int queryTimeout;

	protected StatementBase(String sql, DriverConnection connection) throws SQLException {
		this.sql = sql;
		this.connection = connection;
	}

	// Running SQL.

	/**
	 * Runs the text with the values of its ? markers; the rows become the current result set, a
	 * change sets the update count. When query is not null, text that is (false) or is not (true) a
	 * query is refused before it runs.
	 */
	private boolean run(String text, Object[] values, Boolean query) throws SQLException {
		checkOpen();
		if (text == null)
			throw new DriverException("The statement has no SQL to execute.");
		if (query != null && SqlUtil.isQuery(text) != query)
			throw new DriverException(query ? "The statement does not return a result set." : "The statement returns a result set.");
		closeResultSet();
		updateCount = -1;
		lastResult = AbstractQueryExecutor.run(connection.connectionSettings, text, values);
		if (lastResult.getUpdateCount() < 0) {
			resultSet = connection.createClassFactory().createResultSet(lastResult, connection);
			if (resultSet instanceof ResultSetBase) {
				((ResultSetBase) resultSet).statement = this;
				((ResultSetBase) resultSet).maxRows = maxRows;
			}
			return true;
		}
		updateCount = lastResult.getUpdateCount();
		return false;
	}

	/** The values bound to the statement's ? markers; a registered out parameter passes null. */
	private Object[] boundValues() throws SQLException {
		int count = Math.max(SqlUtil.countParameters(sql == null ? "" : sql), parameters.size());
		Object[] values = new Object[count];
		for (int i = 0; i < count; i++) {
			Object v = i < parameters.size() ? parameters.get(i) : UNSET;
			if (v == UNSET && !outTypes.containsKey(i + 1))
				throw new DriverException("No value is set for parameter " + (i + 1) + ".");
			values[i] = v == UNSET ? null : v;
		}
		return values;
	}

	private void closeResultSet() throws SQLException {
		if (resultSet != null) {
			ResultSet rs = resultSet;
			resultSet = null;
			rs.close();
		}
	}

	private void checkOpen() throws SQLException {
		if (closed || connection.isClosed())
			throw new DriverException("The statement is closed.");
	}

	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		run(sql, new Object[0], true);
		return resultSet;
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		run(sql, new Object[0], false);
		return updateCount;
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		return run(sql, new Object[0], null);
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		run(sql, boundValues(), true);
		return resultSet;
	}

	@Override
	public int executeUpdate() throws SQLException {
		run(sql, boundValues(), false);
		return updateCount;
	}

	@Override
	public boolean execute() throws SQLException {
		return run(sql, boundValues(), null);
	}

	/** The directory makes no keys for new entries: only NO_GENERATED_KEYS is served. */
	static void checkGeneratedKeys(int autoGeneratedKeys) throws SQLException {
		if (autoGeneratedKeys != Statement.NO_GENERATED_KEYS)
			throw noGeneratedKeys();
	}

	static SQLException noGeneratedKeys() {
		return new SQLFeatureNotSupportedException("Generated keys are not supported.");
	}

	@Override
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		checkGeneratedKeys(autoGeneratedKeys);
		return executeUpdate(sql);
	}

	@Override
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		throw noGeneratedKeys();
	}

	@Override
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		throw noGeneratedKeys();
	}

	@Override
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		checkGeneratedKeys(autoGeneratedKeys);
		return execute(sql);
	}

	@Override
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		throw noGeneratedKeys();
	}

	@Override
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		throw noGeneratedKeys();
	}

	@Override
	public ResultSet getGeneratedKeys() throws SQLException {
		throw noGeneratedKeys();
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		return resultSet;
	}

	@Override
	public int getUpdateCount() throws SQLException {
		return updateCount;
	}

	/** A statement gives one result: moving on closes it and leaves none. */
	@Override
	public boolean getMoreResults() throws SQLException {
		return getMoreResults(Statement.CLOSE_CURRENT_RESULT);
	}

	@Override
	public boolean getMoreResults(int current) throws SQLException {
		if (current == Statement.CLOSE_CURRENT_RESULT || current == Statement.CLOSE_ALL_RESULTS)
			closeResultSet();
		resultSet = null;
		updateCount = -1;
		return false;
	}

	// Batches: each entry is SQL text (Statement) or the values of one set of parameters.

	@Override
	public void addBatch(String sql) throws SQLException {
		checkOpen();
		batch.add(sql);
	}

	@Override
	public void addBatch() throws SQLException {
		batch.add(boundValues());
	}

	@Override
	public void clearBatch() throws SQLException {
		batch.clear();
	}

	/** Runs the entries in order; one that fails or is a query (refused unrun) ends the batch. */
	@Override
	public int[] executeBatch() throws SQLException {
		checkOpen();
		int[] counts = new int[batch.size()];
		try {
			for (int i = 0; i < counts.length; i++) {
				Object entry = batch.get(i);
				try {
					if (entry instanceof String)
						run((String) entry, new Object[0], false);
					else
						run(sql, (Object[]) entry, false);
				} catch (SQLException e) {
					throw new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), Arrays.copyOf(counts, i), e);
				}
				counts[i] = updateCount;
			}
			return counts;
		} finally {
			batch.clear();
		}
	}

	// Parameters.

	private void set(int parameterIndex, Object value) throws SQLException {
		checkOpen();
		if (parameterIndex < 1)
			throw new DriverException("Invalid parameter index: " + parameterIndex + ".");
		while (parameters.size() < parameterIndex)
			parameters.add(UNSET);
		parameters.set(parameterIndex - 1, value);
	}

	/** The position of the named parameter of the procedure the call names (ignoring case). */
	private int indexOf(String parameterName) throws SQLException {
		if (callableParams == null)
			callableParams = CallableParams.forCall(sql);
		for (int i = 1; i <= callableParams.getCount(); i++) {
			if (callableParams.getName(i).equalsIgnoreCase(parameterName))
				return i;
		}
		throw new DriverException("Parameter not found: " + parameterName + ".");
	}

	private static String read(Reader reader) throws SQLException {
		if (reader == null)
			return null;
		try {
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[4096];
			for (int n; (n = reader.read(buffer)) >= 0;)
				sb.append(buffer, 0, n);
			return sb.toString();
		} catch (IOException e) {
			throw new DriverException("Reading the parameter value failed: " + e.getMessage(), e);
		}
	}

	private static byte[] read(InputStream in) throws SQLException {
		if (in == null)
			return null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new DriverException("Reading the parameter value failed: " + e.getMessage(), e);
		}
	}

	private static String read(InputStream in, java.nio.charset.Charset charset) throws SQLException {
		byte[] b = read(in);
		return b == null ? null : new String(b, charset);
	}

	@SuppressWarnings("unchecked")
	private static <T> T limit(T value, long length) {
		if (length >= 0 && value instanceof String && ((String) value).length() > length)
			return (T) ((String) value).substring(0, (int) length);
		if (length >= 0 && value instanceof byte[] && ((byte[]) value).length > length)
			return (T) Arrays.copyOf((byte[]) value, (int) length);
		return value;
	}

	/** The value as a timestamp moved from the calendar's time zone to the JVM's, as a Time. */
	private static Time timeInCalendar(Object v, Calendar cal) throws SQLException {
		Timestamp t = ResultSetBase.inCalendar(ResultSetBase.asTimestamp(v), cal);
		return t == null ? null : new Time(t.getTime());
	}

	@Override
	public void clearParameters() throws SQLException {
		parameters.clear();
	}

	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		set(parameterIndex, null);
	}

	@Override
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		set(parameterIndex, null);
	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setNString(int parameterIndex, String value) throws SQLException {
		set(parameterIndex, value);
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		set(parameterIndex, x);
	}

	/** The value is the instant the date means in the calendar's time zone. */
	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		set(parameterIndex, ResultSetBase.asDate(x, cal));
	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		set(parameterIndex, timeInCalendar(x, cal));
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		set(parameterIndex, ResultSetBase.inCalendar(x, cal));
	}

	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException {
		set(parameterIndex, x == null ? null : x.toString());
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		set(parameterIndex, x instanceof BigDecimal ? ResultSetBase.asBigDecimal(x, scaleOrLength) : x);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		set(parameterIndex, limit(read(x, StandardCharsets.US_ASCII), length));
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		set(parameterIndex, limit(read(x, StandardCharsets.US_ASCII), length));
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		set(parameterIndex, read(x, StandardCharsets.US_ASCII));
	}

	/** @deprecated as in PreparedStatement: the stream holds UTF-16BE text. */
	@Override
	@Deprecated
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		set(parameterIndex, read(x, StandardCharsets.UTF_16BE));
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		set(parameterIndex, limit(read(x), length));
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		set(parameterIndex, limit(read(x), length));
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		set(parameterIndex, read(x));
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		set(parameterIndex, limit(read(reader), length));
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		set(parameterIndex, limit(read(reader), length));
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		set(parameterIndex, read(reader));
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		set(parameterIndex, limit(read(value), length));
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		set(parameterIndex, read(value));
	}

	@Override
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		set(parameterIndex, limit(read(reader), length));
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		set(parameterIndex, read(reader));
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		set(parameterIndex, limit(read(reader), length));
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		set(parameterIndex, read(reader));
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		set(parameterIndex, limit(read(inputStream), length));
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		set(parameterIndex, read(inputStream));
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		set(parameterIndex, x == null ? null : x.getSubString(1, (int) x.length()));
	}

	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		set(parameterIndex, value == null ? null : value.getSubString(1, (int) value.length()));
	}

	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		set(parameterIndex, x == null ? null : x.getBytes(1, (int) x.length()));
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Ref values are not supported.");
	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Array values are not supported.");
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException("RowId values are not supported.");
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		throw new SQLFeatureNotSupportedException("SQLXML values are not supported.");
	}

	// The setters by name set the procedure parameter of that name.

	@Override
	public void setNull(String parameterName, int sqlType) throws SQLException {
		setNull(indexOf(parameterName), sqlType);
	}

	@Override
	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		setNull(indexOf(parameterName), sqlType, typeName);
	}

	@Override
	public void setBoolean(String parameterName, boolean x) throws SQLException {
		setBoolean(indexOf(parameterName), x);
	}

	@Override
	public void setByte(String parameterName, byte x) throws SQLException {
		setByte(indexOf(parameterName), x);
	}

	@Override
	public void setShort(String parameterName, short x) throws SQLException {
		setShort(indexOf(parameterName), x);
	}

	@Override
	public void setInt(String parameterName, int x) throws SQLException {
		setInt(indexOf(parameterName), x);
	}

	@Override
	public void setLong(String parameterName, long x) throws SQLException {
		setLong(indexOf(parameterName), x);
	}

	@Override
	public void setFloat(String parameterName, float x) throws SQLException {
		setFloat(indexOf(parameterName), x);
	}

	@Override
	public void setDouble(String parameterName, double x) throws SQLException {
		setDouble(indexOf(parameterName), x);
	}

	@Override
	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
		setBigDecimal(indexOf(parameterName), x);
	}

	@Override
	public void setString(String parameterName, String x) throws SQLException {
		setString(indexOf(parameterName), x);
	}

	@Override
	public void setNString(String parameterName, String value) throws SQLException {
		setNString(indexOf(parameterName), value);
	}

	@Override
	public void setBytes(String parameterName, byte[] x) throws SQLException {
		setBytes(indexOf(parameterName), x);
	}

	@Override
	public void setDate(String parameterName, Date x) throws SQLException {
		setDate(indexOf(parameterName), x);
	}

	@Override
	public void setTime(String parameterName, Time x) throws SQLException {
		setTime(indexOf(parameterName), x);
	}

	@Override
	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		setTimestamp(indexOf(parameterName), x);
	}

	@Override
	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
		setDate(indexOf(parameterName), x, cal);
	}

	@Override
	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
		setTime(indexOf(parameterName), x, cal);
	}

	@Override
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
		setTimestamp(indexOf(parameterName), x, cal);
	}

	@Override
	public void setURL(String parameterName, URL val) throws SQLException {
		setURL(indexOf(parameterName), val);
	}

	@Override
	public void setObject(String parameterName, Object x) throws SQLException {
		setObject(indexOf(parameterName), x);
	}

	@Override
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		setObject(indexOf(parameterName), x, targetSqlType);
	}

	@Override
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		setObject(indexOf(parameterName), x, targetSqlType, scale);
	}

	@Override
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
		setAsciiStream(indexOf(parameterName), x, length);
	}

	@Override
	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		setAsciiStream(indexOf(parameterName), x, length);
	}

	@Override
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		setAsciiStream(indexOf(parameterName), x);
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
		setBinaryStream(indexOf(parameterName), x, length);
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		setBinaryStream(indexOf(parameterName), x, length);
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		setBinaryStream(indexOf(parameterName), x);
	}

	@Override
	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
		setCharacterStream(indexOf(parameterName), reader, length);
	}

	@Override
	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		setCharacterStream(indexOf(parameterName), reader, length);
	}

	@Override
	public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
		setCharacterStream(indexOf(parameterName), reader);
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
		setNCharacterStream(indexOf(parameterName), value, length);
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
		setNCharacterStream(indexOf(parameterName), value);
	}

	@Override
	public void setClob(String parameterName, Clob x) throws SQLException {
		setClob(indexOf(parameterName), x);
	}

	@Override
	public void setClob(String parameterName, Reader reader, long length) throws SQLException {
		setClob(indexOf(parameterName), reader, length);
	}

	@Override
	public void setClob(String parameterName, Reader reader) throws SQLException {
		setClob(indexOf(parameterName), reader);
	}

	@Override
	public void setNClob(String parameterName, NClob value) throws SQLException {
		setNClob(indexOf(parameterName), value);
	}

	@Override
	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
		setNClob(indexOf(parameterName), reader, length);
	}

	@Override
	public void setNClob(String parameterName, Reader reader) throws SQLException {
		setNClob(indexOf(parameterName), reader);
	}

	@Override
	public void setBlob(String parameterName, Blob x) throws SQLException {
		setBlob(indexOf(parameterName), x);
	}

	@Override
	public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
		setBlob(indexOf(parameterName), inputStream, length);
	}

	@Override
	public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
		setBlob(indexOf(parameterName), inputStream);
	}

	@Override
	public void setRowId(String parameterName, RowId x) throws SQLException {
		setRowId(indexOf(parameterName), x);
	}

	@Override
	public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
		setSQLXML(indexOf(parameterName), xmlObject);
	}

	/** The parameters of the procedure call: names, types and modes. */
	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		return connection.createClassFactory().createCallableParameterMetaData(CallableParams.forCall(sql));
	}

	/** Known only once the statement has run: the metadata of its current result set, else null. */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return resultSet == null ? null : resultSet.getMetaData();
	}

	// Out parameters: registered before the call runs, read after it.

	@Override
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		checkOpen();
		if (parameterIndex < 1)
			throw new DriverException("Invalid parameter index: " + parameterIndex + ".");
		outTypes.put(parameterIndex, sqlType);
	}

	@Override
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		registerOutParameter(parameterIndex, sqlType);
	}

	@Override
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
		registerOutParameter(parameterIndex, sqlType);
	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		registerOutParameter(indexOf(parameterName), sqlType);
	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		registerOutParameter(indexOf(parameterName), sqlType, scale);
	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		registerOutParameter(indexOf(parameterName), sqlType, typeName);
	}

	/** The value the last call gave the registered out parameter; it also sets wasNull. */
	private Object out(int parameterIndex) throws SQLException {
		checkOpen();
		if (!outTypes.containsKey(parameterIndex))
			throw new DriverException("Parameter " + parameterIndex + " is not registered as an out parameter.");
		if (lastResult == null)
			throw new DriverException("The statement has not been executed.");
		Object v = lastResult.getOutParameter(parameterIndex);
		wasNull = v == null;
		return v;
	}

	@Override
	public boolean wasNull() throws SQLException {
		return wasNull;
	}

	@Override
	public String getString(int parameterIndex) throws SQLException {
		return ResultSetBase.asString(out(parameterIndex));
	}

	@Override
	public String getNString(int parameterIndex) throws SQLException {
		return getString(parameterIndex);
	}

	@Override
	public boolean getBoolean(int parameterIndex) throws SQLException {
		return ResultSetBase.asBoolean(out(parameterIndex));
	}

	@Override
	public byte getByte(int parameterIndex) throws SQLException {
		return (byte) ResultSetBase.asLong(out(parameterIndex));
	}

	@Override
	public short getShort(int parameterIndex) throws SQLException {
		return (short) ResultSetBase.asLong(out(parameterIndex));
	}

	@Override
	public int getInt(int parameterIndex) throws SQLException {
		return (int) ResultSetBase.asLong(out(parameterIndex));
	}

	@Override
	public long getLong(int parameterIndex) throws SQLException {
		return ResultSetBase.asLong(out(parameterIndex));
	}

	@Override
	public float getFloat(int parameterIndex) throws SQLException {
		return (float) ResultSetBase.asDouble(out(parameterIndex));
	}

	@Override
	public double getDouble(int parameterIndex) throws SQLException {
		return ResultSetBase.asDouble(out(parameterIndex));
	}

	/** @deprecated as in CallableStatement. */
	@Override
	@Deprecated
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		return ResultSetBase.asBigDecimal(out(parameterIndex), scale);
	}

	@Override
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return ResultSetBase.asBigDecimal(out(parameterIndex));
	}

	@Override
	public byte[] getBytes(int parameterIndex) throws SQLException {
		return ResultSetBase.asBytes(out(parameterIndex));
	}

	@Override
	public Date getDate(int parameterIndex) throws SQLException {
		return ResultSetBase.asDate(out(parameterIndex));
	}

	@Override
	public Time getTime(int parameterIndex) throws SQLException {
		return ResultSetBase.asTime(out(parameterIndex));
	}

	@Override
	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		return ResultSetBase.asTimestamp(out(parameterIndex));
	}

	@Override
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		return ResultSetBase.asDate(out(parameterIndex), cal);
	}

	@Override
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		return timeInCalendar(out(parameterIndex), cal);
	}

	@Override
	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
		return ResultSetBase.inCalendar(ResultSetBase.asTimestamp(out(parameterIndex)), cal);
	}

	@Override
	public URL getURL(int parameterIndex) throws SQLException {
		return ResultSetBase.asURL(out(parameterIndex));
	}

	@Override
	public Object getObject(int parameterIndex) throws SQLException {
		return out(parameterIndex);
	}

	/** The driver has no user-defined types, so the map is not needed. */
	@Override
	public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
		return out(parameterIndex);
	}

	@Override
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		return ResultSetBase.asObject(out(parameterIndex), type);
	}

	@Override
	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		String s = getString(parameterIndex);
		return s == null ? null : new java.io.StringReader(s);
	}

	@Override
	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		return getCharacterStream(parameterIndex);
	}

	@Override
	public Ref getRef(int parameterIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Ref values are not supported.");
	}

	@Override
	public Blob getBlob(int parameterIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Blob values are not supported.");
	}

	@Override
	public Clob getClob(int parameterIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Clob values are not supported.");
	}

	@Override
	public NClob getNClob(int parameterIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("NClob values are not supported.");
	}

	@Override
	public Array getArray(int parameterIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Array values are not supported.");
	}

	@Override
	public RowId getRowId(int parameterIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("RowId values are not supported.");
	}

	@Override
	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("SQLXML values are not supported.");
	}

	// The getters by name read the procedure parameter of that name.

	@Override
	public String getString(String parameterName) throws SQLException {
		return getString(indexOf(parameterName));
	}

	@Override
	public String getNString(String parameterName) throws SQLException {
		return getNString(indexOf(parameterName));
	}

	@Override
	public boolean getBoolean(String parameterName) throws SQLException {
		return getBoolean(indexOf(parameterName));
	}

	@Override
	public byte getByte(String parameterName) throws SQLException {
		return getByte(indexOf(parameterName));
	}

	@Override
	public short getShort(String parameterName) throws SQLException {
		return getShort(indexOf(parameterName));
	}

	@Override
	public int getInt(String parameterName) throws SQLException {
		return getInt(indexOf(parameterName));
	}

	@Override
	public long getLong(String parameterName) throws SQLException {
		return getLong(indexOf(parameterName));
	}

	@Override
	public float getFloat(String parameterName) throws SQLException {
		return getFloat(indexOf(parameterName));
	}

	@Override
	public double getDouble(String parameterName) throws SQLException {
		return getDouble(indexOf(parameterName));
	}

	@Override
	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		return getBigDecimal(indexOf(parameterName));
	}

	@Override
	public byte[] getBytes(String parameterName) throws SQLException {
		return getBytes(indexOf(parameterName));
	}

	@Override
	public Date getDate(String parameterName) throws SQLException {
		return getDate(indexOf(parameterName));
	}

	@Override
	public Time getTime(String parameterName) throws SQLException {
		return getTime(indexOf(parameterName));
	}

	@Override
	public Timestamp getTimestamp(String parameterName) throws SQLException {
		return getTimestamp(indexOf(parameterName));
	}

	@Override
	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		return getDate(indexOf(parameterName), cal);
	}

	@Override
	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		return getTime(indexOf(parameterName), cal);
	}

	@Override
	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		return getTimestamp(indexOf(parameterName), cal);
	}

	@Override
	public URL getURL(String parameterName) throws SQLException {
		return getURL(indexOf(parameterName));
	}

	@Override
	public Object getObject(String parameterName) throws SQLException {
		return getObject(indexOf(parameterName));
	}

	@Override
	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
		return getObject(indexOf(parameterName), map);
	}

	@Override
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		return getObject(indexOf(parameterName), type);
	}

	@Override
	public Reader getCharacterStream(String parameterName) throws SQLException {
		return getCharacterStream(indexOf(parameterName));
	}

	@Override
	public Reader getNCharacterStream(String parameterName) throws SQLException {
		return getNCharacterStream(indexOf(parameterName));
	}

	@Override
	public Ref getRef(String parameterName) throws SQLException {
		return getRef(indexOf(parameterName));
	}

	@Override
	public Blob getBlob(String parameterName) throws SQLException {
		return getBlob(indexOf(parameterName));
	}

	@Override
	public Clob getClob(String parameterName) throws SQLException {
		return getClob(indexOf(parameterName));
	}

	@Override
	public NClob getNClob(String parameterName) throws SQLException {
		return getNClob(indexOf(parameterName));
	}

	@Override
	public Array getArray(String parameterName) throws SQLException {
		return getArray(indexOf(parameterName));
	}

	@Override
	public RowId getRowId(String parameterName) throws SQLException {
		return getRowId(indexOf(parameterName));
	}

	@Override
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		return getSQLXML(indexOf(parameterName));
	}

	// The statement itself.

	@Override
	public Connection getConnection() throws SQLException {
		return connection;
	}

	@Override
	public void close() throws SQLException {
		if (!closed) {
			closeResultSet();
			closed = true;
		}
	}

	@Override
	public boolean isClosed() throws SQLException {
		return closed;
	}

	@Override
	public void closeOnCompletion() throws SQLException {
		checkOpen();
		closeOnCompletion = true;
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		return closeOnCompletion;
	}

	/** Called by a result set of this statement when it closes. */
	void resultSetClosed(ResultSet rs) throws SQLException {
		if (rs == resultSet && closeOnCompletion)
			close();
	}

	@Override
	public void setPoolable(boolean poolable) throws SQLException {
		this.poolable = poolable;
	}

	@Override
	public boolean isPoolable() throws SQLException {
		return poolable;
	}

	@Override
	public void setMaxRows(int max) throws SQLException {
		if (max < 0)
			throw new DriverException("The maximum row count must not be negative.");
		maxRows = max;
	}

	@Override
	public int getMaxRows() throws SQLException {
		return maxRows;
	}

	/** Only recorded: values are returned whole. */
	@Override
	public void setMaxFieldSize(int max) throws SQLException {
		if (max < 0)
			throw new DriverException("The maximum field size must not be negative.");
		maxFieldSize = max;
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		return maxFieldSize;
	}

	/** Only recorded: the directory request is not timed out by it. */
	@Override
	public void setQueryTimeout(int seconds) throws SQLException {
		if (seconds < 0)
			throw new DriverException("The query timeout must not be negative.");
		queryTimeout = seconds;
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		return queryTimeout;
	}

	@Override
	public void cancel() throws SQLException {
		throw new SQLFeatureNotSupportedException("Cancelling a statement is not supported.");
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		if (direction != ResultSet.FETCH_FORWARD)
			throw new DriverException("Results are read forward only.");
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return ResultSet.FETCH_FORWARD;
	}

	/** Only recorded: the rows come as the directory sends them. */
	@Override
	public void setFetchSize(int rows) throws SQLException {
		if (rows < 0)
			throw new DriverException("The fetch size must not be negative.");
		fetchSize = rows;
	}

	@Override
	public int getFetchSize() throws SQLException {
		return fetchSize;
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		return ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public int getResultSetType() throws SQLException {
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	/** The SQL is passed on as written. */
	@Override
	public void setEscapeProcessing(boolean enable) throws SQLException {
	}

	@Override
	public void setCursorName(String name) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named cursors are not supported.");
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	@Override
	public void clearWarnings() throws SQLException {
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return ResultSetBase.unwrap(this, iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}
}
