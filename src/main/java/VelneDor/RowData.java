/*
 * The rows a statement produced, read forward one at a time, with the columns they have.
 */
package VelneDor;

import java.sql.SQLException;

public interface RowData {
	/** The columns of every row. */
	ColumnDef[] getColumns();

	/** Moves to the next row; false when there is none. */
	boolean next() throws SQLException;

	/** The value of the 1-based column in the current row. */
	Object getObject(int column) throws SQLException;
}
