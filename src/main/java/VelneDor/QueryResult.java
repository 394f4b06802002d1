/*
 * The outcome of one statement: the rows and columns of a query, read forward, or the update
 * count of a change (-1 for a query), and the values a procedure call gave its output parameters.
 */
package VelneDor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class QueryResult implements ExtendedResult {
    private final ColumnDef[] columns;
    private final String[] labels;
    private final List<Object[]> rows;
    private final int updateCount;
    private int current = -1;
    private Object[] outValues = new Object[0];

    /** A query's rows; labels[i] is the alias of column i + 1, or null. */
    QueryResult(ColumnDef[] columns, String[] labels, List<Object[]> rows) {
        this.columns = columns;
        this.labels = labels;
        this.rows = rows;
        this.updateCount = -1;
    }

    /** The result of a change: no rows, the count of entries it changed. */
    protected QueryResult(int updateCount) {
        this.columns = new ColumnDef[0];
        this.labels = new String[0];
        this.rows = new ArrayList<>();
        this.updateCount = updateCount;
    }

    @Override
    public ColumnDef[] getColumns() {
        return this.columns;
    }

    @Override
    public boolean next() {
        if (this.current < this.rows.size()) {
            this.current++;
        }
        return this.current < this.rows.size();
    }

    @Override
    public Object getObject(int column) throws SQLException {
        if (this.current < 0 || this.current >= this.rows.size()) {
            throw new DriverException("The result is not on a row.");
        }
        if (column < 1 || column > this.columns.length) {
            throw new DriverException("Column index " + column + " is out of range.");
        }
        return this.rows.get(this.current)[column - 1];
    }

    @Override
    public ColumnInfo getColumnInfo() {
        return new ColumnInfo(this.labels);
    }

    public int getUpdateCount() {
        return this.updateCount;
    }

    /** The value a call gave the output parameter at the 1-based position, or null. */
    public Object getOutParameter(int parameterIndex) {
        return parameterIndex >= 1 && parameterIndex <= this.outValues.length ? this.outValues[parameterIndex - 1] : null;
    }

    void setOutParameters(Object[] values) {
        this.outValues = values;
    }
}
