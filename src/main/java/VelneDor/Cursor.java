/*
 * The rows an opened plan node yields, one at a time. A row holds one value array per table of
 * the query, in FROM order; a table's array is null on the missing side of an outer join.
 */
package VelneDor;

public interface Cursor {
    /** The next row, or null when there are no more. */
    Object[][] next() throws Exception;
}
