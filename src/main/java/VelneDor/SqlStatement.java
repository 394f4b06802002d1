/*
 * The statement an executor runs: its SQL text, the table it targets when it was made for one
 * table rather than from SQL (null otherwise), and the info that receives its result columns.
 */
package VelneDor;

final class SqlStatement {
    private final String sql;
    private final String target;
    private final StatementInfo info = new StatementInfo();

    SqlStatement(String sql, String target) {
        this.sql = sql;
        this.target = target;
    }

    String getSql() {
        return this.sql;
    }

    String getTarget() {
        return this.target;
    }

    StatementInfo getInfo() {
        return this.info;
    }
}
