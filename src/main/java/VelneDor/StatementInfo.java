/*
 * What a statement's run found out about its result: the columns, as the backend describes them
 * (table, key, read-only), or null before a query has run.
 */
package VelneDor;

final class StatementInfo {
    private ColumnDef[] columns;

    ColumnDef[] getColumns() {
        return this.columns;
    }

    void setColumns(ColumnDef[] columns) {
        this.columns = columns;
    }
}
