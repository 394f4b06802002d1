/*
 * The base of a driver's java.sql.ResultSet: a forward-only, read-only cursor over RowData, with
 * getters that convert each value to the type asked for. The conversions also serve the out
 * parameters of StatementBase.
 */
package VelneDor;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.JDBCType;
import java.sql.NClob;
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
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * Cursor state lives in row, afterLast, closed and wasNull; every typed getter goes through value,
 * which checks that state and reads rowData, so a subclass only supplies the rows and getMetaData.
 */
public abstract class ResultSetBase implements ResultSet {
	/**
	 * The source of both rows and column definitions: next advances it one row at a time, value
	 * reads the current row from it by 1-based index, and findColumn reads its column names and
	 * labels.
	 */
	protected RowData rowData;
	protected DriverConnection connection;
	/** The statement that made the rows, set by it; null for metadata results. */
	Statement statement;
	/** At most this many rows are read when above 0. */
	int maxRows;
	/**
	 * The number of rows next has moved onto: 0 before the first call, 1 on the first row, and so
	 * on; it serves as the row number getRow reports and as the count compared with maxRows.
	 */
	private int row;
	/**
	 * Set once next runs out of rows or reaches maxRows; from then on next returns false without
	 * asking rowData again, and value refuses to read.
	 */
	private boolean afterLast;
	private boolean closed;
	/**
	 * Whether the last value read was SQL NULL; value sets it on each getter call, so wasNull
	 * answers for the most recent successful getter only.
	 */
	private boolean wasNull;
	/**
	 * Only stored and returned; no row reading looks at it.
	 */
	private int fetchSize;

	/**
	 * Leaves row at 0 and afterLast false, so the cursor starts before the first row.
	 */
	public ResultSetBase(RowData rowData, DriverConnection connection) throws SQLException {
		this.rowData = rowData;
		this.connection = connection;
	}

	@Override
	public boolean next() throws SQLException {
		// A closed result set fails here rather than reporting false, so a read after close is an
		// error, not an empty result.
		checkOpen();
		if (afterLast)
			return false;
		// The limit is tested before rowData.next, so no extra row is taken from the source: with
		// maxRows 2 the third call sees row 2 >= 2 and stops even if more rows exist; with maxRows
		// 0 or below only rowData ends the rows.
		if ((maxRows > 0 && row >= maxRows) || !rowData.next()) {
			// Latching afterLast keeps later calls from reaching rowData after it has ended.
			afterLast = true;
			return false;
		}
		// row grows only when a row was actually reached, so it stays equal to the current row's
		// number.
		row++;
		return true;
	}

	@Override
	public void close() throws SQLException {
		// A second close does nothing, so the statement hears of the close only once.
		if (!closed) {
			closed = true;
			// Only a StatementBase is told of the close; metadata results, whose statement is
			// null, notify nobody.
			if (statement instanceof StatementBase)
				((StatementBase) statement).resultSetClosed(this);
		}
	}

	@Override
	public boolean isClosed() throws SQLException {
		return closed;
	}

	@Override
	public boolean wasNull() throws SQLException {
		return wasNull;
	}

	/** The 1-based index of the column with this label (AS alias) or name, ignoring case. */
	@Override
	public int findColumn(String columnLabel) throws SQLException {
		// Lookup needs an open result set but no current row, so labels can be resolved before the
		// first next.
		checkOpen();
		ColumnDef[] columns = rowData.getColumns();
		// Labels (AS aliases) are searched before names, so an alias wins over a column of the
		// same name: with SELECT a AS b, b the label "b" finds column 1, not column 2.
		if (rowData instanceof ExtendedResult) {
			ColumnInfo info = ((ExtendedResult) rowData).getColumnInfo();
			// getLabel takes a 1-based index; a null label never matches, because
			// equalsIgnoreCase(null) is false.
			for (int i = 1; info != null && i <= columns.length; i++) {
				if (columnLabel.equalsIgnoreCase(info.getLabel(i)))
					return i;
			}
		}
		// Then the plain column names, the first match winning when two columns share a name, as
		// the same column from both sides of a join can.
		for (int i = 0; i < columns.length; i++) {
			if (columnLabel.equalsIgnoreCase(columns[i].name))
				return i + 1;
		}
		// Neither a label nor a name matched, in any letter case.
		throw new DriverException("Column not found: " + columnLabel + ".");
	}

	/** The value of the column in the current row, which also sets wasNull. */
	private Object value(int columnIndex) throws SQLException {
		checkOpen();
		// row 0 means next was never called or found no row; afterLast means the rows ran out;
		// either way there is no current row to read.
		if (row == 0 || afterLast)
			throw new DriverException("The cursor is not on a row.");
		// The index is checked against the column definitions before rowData is asked, so an index
		// of 0 or one past the last column fails the same way on every row.
		if (columnIndex < 1 || columnIndex > rowData.getColumns().length)
			throw new DriverException("Invalid column index: " + columnIndex + ".");
		Object v = rowData.getObject(columnIndex);
		// wasNull changes only after every check has passed, so a failed read leaves the earlier
		// answer in place.
		wasNull = v == null;
		return v;
	}

	private void checkOpen() throws SQLException {
		if (closed)
			throw new DriverException("The result set is closed.");
	}

	// Conversions of a value to the type a getter returns; null stays null (0 or false for
	// primitives). Text in a number column is parsed.

	static String asString(Object v) {
		// Null passes through; byte arrays are read as UTF-8 text and every other value through
		// its toString.
		if (v == null)
			return null;
		if (v instanceof byte[])
			return new String((byte[]) v, StandardCharsets.UTF_8);
		return v.toString();
	}

	static boolean asBoolean(Object v) throws SQLException {
		// A null reads as false, as JDBC asks of getBoolean.
		if (v == null)
			return false;
		if (v instanceof Boolean)
			return (Boolean) v;
		// Any nonzero number is true: the number 2 or 0.5 reads as true, only 0 as false.
		if (v instanceof Number)
			return ((Number) v).doubleValue() != 0;
		// Text must be true or false in any letter case, or exactly 1 or 0, after trimming; text
		// such as "yes" or "2" is refused, though the number 2 is accepted above.
		String s = asString(v).trim();
		if (s.equalsIgnoreCase("true") || s.equals("1"))
			return true;
		if (s.equalsIgnoreCase("false") || s.equals("0"))
			return false;
		throw cannotConvert(v, "boolean");
	}

	static BigDecimal asBigDecimal(Object v) throws SQLException {
		if (v == null)
			return null;
		if (v instanceof BigDecimal)
			return (BigDecimal) v;
		// Booleans become 1 or 0 so a BIT-like value can be read as a number.
		if (v instanceof Boolean)
			return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
		try {
			// Everything else goes through its text form: the Long 42 becomes "42" and then 42,
			// and " 3.50 " keeps its scale as 3.50; text that is not a decimal number is refused.
			return new BigDecimal(asString(v).trim());
		} catch (NumberFormatException e) {
			throw cannotConvert(v, "number");
		}
	}

	/** asBigDecimal rounded half up to scale digits after the point. */
	static BigDecimal asBigDecimal(Object v, int scale) throws SQLException {
		// Example: 2.345 with scale 2 gives 2.35, and with scale 0 gives 2; a null stays null.
		BigDecimal d = asBigDecimal(v);
		return d == null ? null : d.setScale(scale, java.math.RoundingMode.HALF_UP);
	}

	static long asLong(Object v) throws SQLException {
		if (v == null)
			return 0;
		// Boxed integers and Double go straight through longValue, which truncates toward zero, so
		// 2.9 gives 2 and -2.9 gives -2; BigDecimal and text take the parsing path.
		if (v instanceof Number && !(v instanceof BigDecimal))
			return ((Number) v).longValue();
		// BigDecimal.longValue drops the fraction and, for a value beyond the long range, keeps
		// only the low 64 bits instead of failing.
		return asBigDecimal(v).longValue();
	}

	static double asDouble(Object v) throws SQLException {
		if (v == null)
			return 0;
		// Every Number, BigDecimal included, converts directly; only text and Booleans are parsed
		// first.
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		return asBigDecimal(v).doubleValue();
	}

	static byte[] asBytes(Object v) {
		// A null or a byte array is returned as the same object, with no copy made here.
		if (v == null || v instanceof byte[])
			return (byte[]) v;
		// Other values become the UTF-8 bytes of their text form, the reverse of asString, so
		// valid UTF-8 bytes round-trip through a string.
		return asString(v).getBytes(StandardCharsets.UTF_8);
	}

	/** The value as an object of the class asked for. */
	static <T> T asObject(Object v, Class<T> type) throws SQLException {
		if (v == null)
			return null;
		Object r;
		// A value already of the class asked for returns unchanged, even for classes the list
		// below does not name.
		if (type.isInstance(v))
			r = v;
		else if (type == String.class)
			r = asString(v);
		else if (type == Integer.class)
			r = (int) asLong(v);
		else if (type == Long.class)
			r = asLong(v);
		else if (type == Boolean.class)
			r = asBoolean(v);
		else
			throw cannotConvert(v, type.getName());
		// The cast cannot fail: each branch above yields an object of the requested class.
		return type.cast(r);
	}

	// What the metadata classes report about a java.sql.Types code.

	/** The type's SQL name, e.g. VARCHAR. */
	public static String typeName(int sqlType) {
		try {
			// JDBCType.valueOf(int) throws IllegalArgumentException for a code that has no
			// constant; such codes are reported as OTHER.
			return JDBCType.valueOf(sqlType).getName();
		} catch (IllegalArgumentException e) {
			return "OTHER";
		}
	}

	/** The name of the Java class getObject returns for the type. */
	public static String typeClassName(int sqlType) {
		// Only these four types name a specific class; every other code reports Object.
		switch (sqlType) {
		case Types.BOOLEAN:
			return Boolean.class.getName();
		case Types.INTEGER:
			return Integer.class.getName();
		case Types.BIGINT:
			return Long.class.getName();
		case Types.VARCHAR:
			return String.class.getName();
		default:
			return Object.class.getName();
		}
	}

	/** The type's precision: decimal digits of a number, and for text the largest length the driver reports (2000). */
	public static int typePrecision(int sqlType) {
		// Counts of decimal digits: INTEGER's largest value 2147483647 has 10 digits and BIGINT's
		// 9223372036854775807 has 19; every other type, text included, reports 2000.
		switch (sqlType) {
		case Types.BOOLEAN:
			return 1;
		case Types.INTEGER:
			return 10;
		case Types.BIGINT:
			return 19;
		default:
			return 2000;
		}
	}

	/** The type's scale: the schema's types have no fraction digits. */
	public static int typeScale(int sqlType) {
		// The argument is ignored; every type reports 0.
		return 0;
	}

	/** Whether the values of the type can be negative. */
	public static boolean isSignedType(int sqlType) {
		// Only the two integer types are signed; BOOLEAN, text and all other types report
		// unsigned.
		return sqlType == Types.INTEGER || sqlType == Types.BIGINT;
	}

	/** The unwrap of the driver's JDBC objects: the object itself if it is an iface, else an error. */
	public static <T> T unwrap(Object wrapper, Class<T> iface) throws SQLException {
		// Nothing is unwrapped from inside: the test is on the object itself, so unwrap succeeds
		// exactly when isWrapperFor answers true.
		if (iface.isInstance(wrapper))
			return iface.cast(wrapper);
		throw new DriverException("Not a wrapper for " + iface.getName() + ".");
	}

	static SQLException cannotConvert(Object v, String type) {
		// The message shows the value through asString, so a byte array appears as its UTF-8 text.
		return new DriverException("Cannot convert the value '" + asString(v) + "' to " + type + ".");
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		// Like every getter by index, it passes through value, which checks the cursor and index
		// and sets wasNull before converting.
		return asString(value(columnIndex));
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		return asBoolean(value(columnIndex));
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		// byte and short narrow the long and keep its low bits, so 300 reads as 44 as a byte.
		return (byte) asLong(value(columnIndex));
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		return (short) asLong(value(columnIndex));
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		// Narrowed from the long in the same way, so a value beyond the int range wraps rather
		// than failing.
		return (int) asLong(value(columnIndex));
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		return asLong(value(columnIndex));
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		// Narrowed from double, so precision beyond a float's is lost.
		return (float) asDouble(value(columnIndex));
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		return asDouble(value(columnIndex));
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		// The JDBC form with a scale; rounding is half up, through asBigDecimal(v, scale).
		return asBigDecimal(value(columnIndex), scale);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return asBigDecimal(value(columnIndex));
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		return asBytes(value(columnIndex));
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		// The date, time and timestamp getters fail before reading, so no cursor check runs and
		// wasNull keeps its earlier answer.
		throw new SQLFeatureNotSupportedException("Date values are not supported.");
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Time values are not supported.");
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Timestamp values are not supported.");
	}

	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		throw new SQLFeatureNotSupportedException("Date values are not supported.");
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		throw new SQLFeatureNotSupportedException("Time values are not supported.");
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		throw new SQLFeatureNotSupportedException("Timestamp values are not supported.");
	}

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		// All stream getters refuse in the same way; getBytes or getString read the whole value
		// instead.
		throw new SQLFeatureNotSupportedException("Streams are not supported.");
	}

	/** @deprecated as in ResultSet. */
	@Override
	@Deprecated
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Streams are not supported.");
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Streams are not supported.");
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Streams are not supported.");
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		// The value comes back exactly as rowData holds it, with no conversion.
		return value(columnIndex);
	}

	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		return asObject(value(columnIndex), type);
	}

	/** The driver has no user-defined types, so the map is not needed. */
	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		// The map is ignored; the value is returned as the plain getObject returns it.
		return value(columnIndex);
	}

	@Override
	public URL getURL(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("URL values are not supported.");
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		// National character strings read the same as getString.
		return getString(columnIndex);
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Streams are not supported.");
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		// The remaining object types are refused without reading the value.
		throw new SQLFeatureNotSupportedException("Ref values are not supported.");
	}

	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Blob values are not supported.");
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Clob values are not supported.");
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Array values are not supported.");
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("RowId values are not supported.");
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("NClob values are not supported.");
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("SQLXML values are not supported.");
	}

	// The getters by label find the column and read it by index.

	@Override
	public String getString(String columnLabel) throws SQLException {
		// findColumn runs before value, so an unknown label fails with a column-not-found error
		// before the cursor is checked.
		return getString(findColumn(columnLabel));
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(findColumn(columnLabel));
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		return getByte(findColumn(columnLabel));
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		return getShort(findColumn(columnLabel));
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		return getLong(findColumn(columnLabel));
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		return getFloat(findColumn(columnLabel));
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(findColumn(columnLabel));
	}

	/** @deprecated as in ResultSet. */
	@Override
	@Deprecated
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return getBigDecimal(findColumn(columnLabel), scale);
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return getBigDecimal(findColumn(columnLabel));
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		return getBytes(findColumn(columnLabel));
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException {
		// The label forms of the refused getters still look the label up first, so an unknown
		// label fails as column not found rather than as an unsupported feature.
		return getDate(findColumn(columnLabel));
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		return getTime(findColumn(columnLabel));
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return getTimestamp(findColumn(columnLabel));
	}

	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return getDate(findColumn(columnLabel), cal);
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return getTime(findColumn(columnLabel), cal);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return getTimestamp(findColumn(columnLabel), cal);
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return getAsciiStream(findColumn(columnLabel));
	}

	/** @deprecated as in ResultSet. */
	@Override
	@Deprecated
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return getUnicodeStream(findColumn(columnLabel));
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return getBinaryStream(findColumn(columnLabel));
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(findColumn(columnLabel));
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return getObject(findColumn(columnLabel), type);
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return getObject(findColumn(columnLabel), map);
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		return getURL(findColumn(columnLabel));
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		return getNString(findColumn(columnLabel));
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return getNCharacterStream(findColumn(columnLabel));
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		return getRef(findColumn(columnLabel));
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		return getBlob(findColumn(columnLabel));
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		return getClob(findColumn(columnLabel));
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		return getArray(findColumn(columnLabel));
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		return getRowId(findColumn(columnLabel));
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		return getNClob(findColumn(columnLabel));
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return getSQLXML(findColumn(columnLabel));
	}

	@Override
	public Statement getStatement() throws SQLException {
		// Returns whatever the field holds; nothing in this class assigns it.
		return statement;
	}

	@Override
	public abstract ResultSetMetaData getMetaData() throws SQLException;

	@Override
	public SQLWarning getWarnings() throws SQLException {
		// No warnings are ever collected here, so there is never a chain to return and
		// clearWarnings has nothing to clear.
		return null;
	}

	@Override
	public void clearWarnings() throws SQLException {
	}

	@Override
	public String getCursorName() throws SQLException {
		// The cursor cannot be named, as positioned updates are not offered.
		throw new SQLFeatureNotSupportedException("Named cursors are not supported.");
	}

	// Position: the cursor only moves forward, one row at a time.

	@Override
	public boolean isBeforeFirst() throws SQLException {
		// On an empty result, once next has returned false, row is 0 and afterLast is set, so this
		// reports false, as JDBC asks of a result with no rows.
		return row == 0 && !afterLast;
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		// Requires row > 0, so an empty result never reports after-last.
		return afterLast && row > 0;
	}

	@Override
	public boolean isFirst() throws SQLException {
		// True only while still on the first row; after next passes the end it turns false.
		return row == 1 && !afterLast;
	}

	/** Would need a look ahead, which a forward-only result need not offer. */
	@Override
	public boolean isLast() throws SQLException {
		throw new SQLFeatureNotSupportedException("isLast is not supported on a forward-only result set.");
	}

	@Override
	public int getRow() throws SQLException {
		// 0 before the first row and once past the end; otherwise the current row's number.
		return afterLast ? 0 : row;
	}

	@Override
	public void beforeFirst() throws SQLException {
		// Every move other than next is refused, even beforeFirst on a cursor that has not moved.
		throw forwardOnly();
	}

	@Override
	public void afterLast() throws SQLException {
		throw forwardOnly();
	}

	@Override
	public boolean first() throws SQLException {
		throw forwardOnly();
	}

	@Override
	public boolean last() throws SQLException {
		throw forwardOnly();
	}

	@Override
	public boolean absolute(int row) throws SQLException {
		throw forwardOnly();
	}

	@Override
	public boolean relative(int rows) throws SQLException {
		throw forwardOnly();
	}

	@Override
	public boolean previous() throws SQLException {
		throw forwardOnly();
	}

	private static SQLException forwardOnly() {
		return new DriverException("The result set is forward only.");
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		// FETCH_FORWARD is accepted without effect; any other direction is refused.
		if (direction != ResultSet.FETCH_FORWARD)
			throw forwardOnly();
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return ResultSet.FETCH_FORWARD;
	}

	/** Only recorded: the rows come as the directory sends them. */
	@Override
	public void setFetchSize(int rows) throws SQLException {
		// Zero is accepted; only a negative size is refused.
		if (rows < 0)
			throw new DriverException("The fetch size must not be negative.");
		fetchSize = rows;
	}

	@Override
	public int getFetchSize() throws SQLException {
		return fetchSize;
	}

	@Override
	public int getType() throws SQLException {
		// These three answers are constant, matching the refusals elsewhere in this class.
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public int getConcurrency() throws SQLException {
		return ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public int getHoldability() throws SQLException {
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	// Changes go through UPDATE, INSERT and DELETE statements: the result set is read-only.

	private static SQLException readOnly() {
		// Refusals of changes are SQLFeatureNotSupportedException, while cursor and column errors
		// are DriverException.
		return new SQLFeatureNotSupportedException("The result set is read-only.");
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		// Rows never change through this cursor, so all three row checks always answer false.
		return false;
	}

	@Override
	public boolean rowInserted() throws SQLException {
		return false;
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		return false;
	}

	@Override
	public void insertRow() throws SQLException {
		// The row-level change methods all refuse, without looking at the cursor or whether the
		// result set is closed.
		throw readOnly();
	}

	@Override
	public void updateRow() throws SQLException {
		throw readOnly();
	}

	@Override
	public void deleteRow() throws SQLException {
		throw readOnly();
	}

	@Override
	public void refreshRow() throws SQLException {
		throw readOnly();
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		throw readOnly();
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		throw readOnly();
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		throw readOnly();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Uses the static unwrap with this result set as the object.
		return unwrap(this, iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Answers the same test the static unwrap makes, so the two never disagree.
		return iface.isInstance(this);
	}
	@Override
	public void updateArray(String columnLabel, Array x) throws SQLException {
		// Every update method from here on refuses before looking at its column or value, so an
		// unknown label or index is never reported by them.
		throw readOnly();
	}

	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw readOnly();
	}

	/**
	 * Blob updates refuse like the rest, whatever the stream or length given.
	 */
	@Override
	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateBlob(String columnLabel, InputStream x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateClob(String columnLabel, Reader x, long length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateClob(String columnLabel, Reader x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateClob(String columnLabel, Clob x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateClob(int columnIndex, Reader x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throw readOnly();
	}

	/**
	 * Date and time values can be neither read nor updated here.
	 */
	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateNClob(String columnLabel, Reader x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateNClob(String columnLabel, NClob x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateNClob(int columnIndex, Reader x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateNClob(int columnIndex, NClob x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateNString(String columnLabel, String x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateNString(int columnIndex, String x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateNull(int columnIndex) throws SQLException {
		throw readOnly();
	}

	/**
	 * The generic object updates refuse as well, whatever scale or length is given.
	 */
	@Override
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		throw readOnly();
	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		// The last of the updaters; changes to directory entries go through UPDATE, INSERT or
		// DELETE statements instead.
		throw readOnly();
	}
}
