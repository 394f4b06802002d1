/*
 * What every node of one plan shares: the query's tables, in the order their values stand in a
 * row, and the values of the ? parameters.
 */
package VelneDor;

import java.util.List;

public class NodeOptions {
    final List<TableRef> tables;
    final Object[] parameters;

    NodeOptions(List<TableRef> tables, Object[] parameters) {
        this.tables = tables;
        this.parameters = parameters;
    }
}
