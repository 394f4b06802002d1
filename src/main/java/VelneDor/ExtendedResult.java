/*
 * Row data that also describes its columns with a ColumnInfo (labels) for the result set metadata.
 */
package VelneDor;

public interface ExtendedResult extends RowData {
	ColumnInfo getColumnInfo();
}
