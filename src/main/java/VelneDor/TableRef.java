/*
 * One table of a query bound to its schema: the FROM list's name and alias, the table's schema,
 * and the position of its values in the query's rows.
 */
package VelneDor;

final class TableRef {
    final TableSource source;
    final TableSchema schema;
    final int position;

    TableRef(TableSource source, TableSchema schema, int position) {
        this.source = source;
        this.schema = schema;
        this.position = position;
    }

    /** The name columns are qualified with: the alias, or the table name without one. */
    String getQualifier() {
        return this.source.getAlias() != null ? this.source.getAlias() : this.schema.name;
    }

    boolean answersTo(String qualifier) {
        return getQualifier().equalsIgnoreCase(qualifier);
    }
}
