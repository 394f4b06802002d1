/*
 * Passes on the rows of its input for which a condition is true: the WHERE clause, checked again
 * on the rows the scans found.
 */
package VelneDor;

final class FilterNode extends DelegatingOperator {
    private final SqlExpression condition;

    FilterNode(String queryString, NodeOptions options, SqlExpression condition) {
        super(queryString, options);
        this.condition = condition;
    }

    @Override
    protected Cursor transformOpen(Cursor cursor) {
        return () -> {
            for (Object[][] row = cursor.next(); row != null; row = cursor.next()) {
                if (Boolean.TRUE.equals(SqlExpression.truth(this.condition.evaluate(row, this.options.parameters)))) {
                    return row;
                }
            }
            return null;
        };
    }

    @Override
    protected Cursor transformReopen(Cursor cursor) {
        return transformOpen(cursor);
    }
}
