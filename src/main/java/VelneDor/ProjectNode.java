/*
 * Turns each row of its input into the values of the select list. A multi-valued attribute
 * becomes one text, its values separated by ';'. The output row holds one array: the values.
 */
package VelneDor;

import java.util.List;

final class ProjectNode extends DelegatingOperator {
    private final List<SqlExpression> outputs;

    ProjectNode(String queryString, NodeOptions options, List<SqlExpression> outputs) {
        super(queryString, options);
        this.outputs = outputs;
    }

    @Override
    protected Cursor transformOpen(Cursor cursor) {
        return () -> {
            Object[][] row = cursor.next();
            if (row == null) {
                return null;
            }
            Object[] values = new Object[this.outputs.size()];
            for (int i = 0; i < values.length; i++) {
                Object value = this.outputs.get(i).evaluate(row, this.options.parameters);
                values[i] = value instanceof List ? Values.asString(value, null) : value;
            }
            return new Object[][] {values};
        };
    }

    @Override
    protected Cursor transformReopen(Cursor cursor) {
        return transformOpen(cursor);
    }
}
