/*
 * Orders the rows of its input as ORDER BY asks: by each SortOrderItem in turn, on the value of
 * its key expression, ascending or descending. Nulls come first when ascending. The input is read
 * whole at the first call for a row.
 */
package VelneDor;

import java.util.ArrayList;
import java.util.List;

final class SortNode extends DelegatingOperator {
    private final List<SortOrderItem> items;
    private final List<SqlExpression> keys;

    SortNode(String queryString, NodeOptions options, List<SortOrderItem> items, List<SqlExpression> keys) {
        super(queryString, options);
        this.items = items;
        this.keys = keys;
    }

    @Override
    protected Cursor transformOpen(Cursor cursor) {
        return new Cursor() {
            private List<Object[][]> sorted;
            private int index = 0;

            @Override
            public Object[][] next() throws Exception {
                if (this.sorted == null) {
                    this.sorted = sort(cursor);
                }
                return this.index < this.sorted.size() ? this.sorted.get(this.index++) : null;
            }
        };
    }

    @Override
    protected Cursor transformReopen(Cursor cursor) {
        return transformOpen(cursor);
    }

    private List<Object[][]> sort(Cursor cursor) throws Exception {
        List<Object[]> keyed = new ArrayList<>();
        for (Object[][] row = cursor.next(); row != null; row = cursor.next()) {
            Object[] values = new Object[this.keys.size() + 1];
            for (int i = 0; i < this.keys.size(); i++) {
                values[i] = this.keys.get(i).evaluate(row, this.options.parameters);
            }
            values[this.keys.size()] = row;
            keyed.add(values);
        }
        keyed.sort((a, b) -> {
            for (int i = 0; i < this.keys.size(); i++) {
                int c = a[i] == null ? (b[i] == null ? 0 : -1) : b[i] == null ? 1 : Values.compare(a[i], b[i]);
                if (c != 0) {
                    return this.items.get(i).isAscending() ? c : -c;
                }
            }
            return 0;
        });
        List<Object[][]> rows = new ArrayList<>();
        for (Object[] values : keyed) {
            rows.add((Object[][]) values[this.keys.size()]);
        }
        return rows;
    }
}
