/*
 * ResultSetMetaData for this driver, read from the result's ColumnDefs (name, type, table, key,
 * read-only) and, when there is one, its ColumnInfo (the labels of aliased columns).
 */
package cdata.jdbc.activedirectory;

import VelneDor.ColumnDef;
import VelneDor.ColumnInfo;
import VelneDor.DriverConnection;
import VelneDor.DriverException;
import VelneDor.ResultSetBase;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class ActiveDirectoryResultSetMetaData implements ResultSetMetaData {

  private final ColumnDef[] columns;
  private final ColumnInfo columnInfo;

  /**
   * The connection is the one the result came from; the columns alone answer every question.
   * columnInfo may be null; the columns are then shown under their names.
   */
  public ActiveDirectoryResultSetMetaData(DriverConnection connection, ColumnDef[] columns, ColumnInfo columnInfo) {
    this.columns = columns;
    this.columnInfo = columnInfo;
  }

  private ColumnDef column(int column) throws SQLException {
    if (column < 1 || column > columns.length) {
      throw new DriverException("Invalid column index: " + column + ".");
    }
    return columns[column - 1];
  }

  @Override
  public int getColumnCount() throws SQLException {
    return columns.length;
  }

  @Override
  public String getColumnName(int column) throws SQLException {
    return column(column).name;
  }

  /**
   * The alias the select list gave the column, else its name.
   */
  @Override
  public String getColumnLabel(int column) throws SQLException {
    String label = columnInfo == null ? null : columnInfo.getLabel(column);
    return label == null ? getColumnName(column) : label;
  }

  @Override
  public int getColumnType(int column) throws SQLException {
    return column(column).sqlType;
  }

  @Override
  public String getColumnTypeName(int column) throws SQLException {
    return ResultSetBase.typeName(getColumnType(column));
  }

  @Override
  public String getColumnClassName(int column) throws SQLException {
    return ResultSetBase.typeClassName(getColumnType(column));
  }

  @Override
  public String getTableName(int column) throws SQLException {
    String table = column(column).tableName;
    return table == null ? "" : table;
  }

  @Override
  public String getSchemaName(int column) throws SQLException {
    column(column);
    return "";
  }

  @Override
  public String getCatalogName(int column) throws SQLException {
    column(column);
    return "";
  }

  @Override
  public int getColumnDisplaySize(int column) throws SQLException {
    return getPrecision(column);
  }

  @Override
  public int getPrecision(int column) throws SQLException {
    return ResultSetBase.typePrecision(getColumnType(column));
  }

  @Override
  public int getScale(int column) throws SQLException {
    return ResultSetBase.typeScale(getColumnType(column));
  }

  @Override
  public boolean isSigned(int column) throws SQLException {
    return ResultSetBase.isSignedType(getColumnType(column));
  }

  /**
   * The key column always has a value; any other attribute may be absent from an entry.
   */
  @Override
  public int isNullable(int column) throws SQLException {
    return column(column).key ? columnNoNulls : columnNullable;
  }

  @Override
  public boolean isAutoIncrement(int column) throws SQLException {
    column(column);
    return false;
  }

  /**
   * Names and values are compared ignoring case, as the directory does.
   */
  @Override
  public boolean isCaseSensitive(int column) throws SQLException {
    column(column);
    return false;
  }

  @Override
  public boolean isSearchable(int column) throws SQLException {
    column(column);
    return true;
  }

  @Override
  public boolean isCurrency(int column) throws SQLException {
    column(column);
    return false;
  }

  @Override
  public boolean isReadOnly(int column) throws SQLException {
    return column(column).readOnly;
  }

  @Override
  public boolean isWritable(int column) throws SQLException {
    return !column(column).readOnly;
  }

  @Override
  public boolean isDefinitelyWritable(int column) throws SQLException {
    return false;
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
