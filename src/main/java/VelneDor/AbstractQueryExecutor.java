/*
 * Base of the executors that run one statement against a BackendDatabase. run is the driver's
 * entry: it fills the fields a subclass's runQuery reads (the statement, its parameters, the
 * options and settings), runs it, and gives back the rows, update count and output parameters.
 */
package VelneDor;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractQueryExecutor {
    /** statementType of a statement given as SQL text. */
    protected static final int SQL_TEXT = 1;

    protected int statementType;
    protected SqlStatement statement;
    protected Object[] queryParameters;
    protected ExecuteOptions executeOptions;
    protected ConnectionSettings settings;

    /**
     * Runs SELECT, INSERT, UPDATE, DELETE or {call ...} text against the directory the settings
     * connect to; parameters[i] is the value of the (i+1)-th ?. Package-private: SQL reaches it
     * only through a statement.
     */
    static QueryResult run(ConnectionSettings settings, String sql, Object[] parameters) throws SQLException {
        QueryExecutor executor = new QueryExecutor(new LdapDatabase(settings));
        executor.settings = settings;
        executor.statementType = SQL_TEXT;
        executor.statement = new SqlStatement(sql, null);
        executor.queryParameters = parameters == null ? new Object[0] : parameters;
        executor.executeOptions = new ExecuteOptions(executor.queryParameters);
        settings.log("Execute: [" + sql + "]", 3);
        try {
            QueryResult result = executor.runQuery();
            if (result == null) {
                throw new DriverException("The statement gave no result.");
            }
            result.setOutParameters(executor.executeOptions.getOutValues());
            return result;
        } catch (SQLException e) {
            settings.log("Execute failed: " + e.getMessage(), 1);
            throw e;
        } catch (Exception e) {
            settings.log("Execute failed: " + ExceptionUtils.getMessage(e), 1);
            throw new DriverException(ExceptionUtils.getMessage(e), e);
        }
    }

    protected abstract QueryResult runQuery() throws Exception;

    /** Runs a query's text on the database; the statement's info receives the result columns. */
    protected ResultSet executeQuery(BackendDatabase database, String sql, Object[] parameters) throws Exception {
        return database.executeQuery(sql, parameters, this.statement.getInfo());
    }

    /**
     * Runs a statement made for one table: its SQL when it has some, else a read of the whole
     * target table.
     */
    protected ResultSet executeTableQuery(BackendDatabase database, String sql, Object[] parameters) throws Exception {
        String text = StringUtils.isNullOrEmpty(sql) ? "SELECT * FROM " + this.statement.getTarget() : sql;
        return database.executeQuery(text, parameters, this.statement.getInfo());
    }

    /**
     * Reads the rows of the database's result set into a QueryResult. columns describes them;
     * when it is null they are described from the result set's metadata. A column label that
     * differs from its name is the column's alias.
     */
    protected QueryResult buildResult(BackendDatabase database, ColumnDef[] columns, ResultSet rs) throws SQLException {
        try {
            ResultSetMetaData meta = rs.getMetaData();
            int count = meta.getColumnCount();
            if (columns == null) {
                columns = new ColumnDef[count];
                for (int i = 0; i < count; i++) {
                    columns[i] = new ColumnDef(meta.getColumnName(i + 1), meta.getColumnType(i + 1));
                    columns[i].tableName = meta.getTableName(i + 1);
                }
            }
            String[] labels = new String[count];
            for (int i = 0; i < count; i++) {
                String label = meta.getColumnLabel(i + 1);
                labels[i] = label == null || label.equals(meta.getColumnName(i + 1)) ? null : label;
            }
            List<Object[]> rows = new ArrayList<>();
            while (rs.next()) {
                Object[] row = new Object[count];
                for (int i = 0; i < count; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
            return new QueryResult(columns, labels, rows);
        } finally {
            rs.close();
        }
    }
}
