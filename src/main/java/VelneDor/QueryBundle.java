/*
 * Immutable holder that pairs a Query with its left and right TableRef; all three are final and
 * are set only in the constructor.
 */
package VelneDor;

public final class QueryBundle {
    private final Query query;
    private final TableRef left;
    private final TableRef right;

    public QueryBundle(Query query, TableRef left, TableRef right) {
        this.query = query;
        this.left = left;
        this.right = right;
    }

    public TableRef getLeft() {
        return this.left;
    }

    public TableRef getRight() {
        return this.right;
    }

    public Query getQuery() {
        return this.query;
    }
}
