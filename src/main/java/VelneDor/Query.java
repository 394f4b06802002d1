/*
 * One parsed SQL statement: a SELECT (select list, FROM table and joins, WHERE, ORDER BY), an
 * INSERT, UPDATE or DELETE on one table, or a CALL of a procedure. toSql writes it back as SQL
 * text.
 */
package VelneDor;

import java.util.ArrayList;
import java.util.List;

final class Query {
    enum Type { SELECT, INSERT, UPDATE, DELETE, CALL }

    final Type type;
    /** SELECT: the select list and, at the same index, each item's alias or null. */
    final List<SqlExpression> columns = new ArrayList<>();
    final List<String> aliases = new ArrayList<>();
    /** The FROM table, or the table an INSERT, UPDATE or DELETE changes. */
    TableSource table;
    /** SELECT: the JoinClauses after the first table, in the order written. */
    final CloneableList<JoinDescriptor> joins = new CloneableList<>();
    SqlExpression where;
    final List<SortOrderItem> orderBy = new ArrayList<>();
    /** INSERT and UPDATE: the columns set and, at the same index, their values. */
    final List<String> targetColumns = new ArrayList<>();
    final List<SqlExpression> values = new ArrayList<>();
    /** CALL: the procedure and its arguments. */
    String procedure;
    final List<SqlExpression> arguments = new ArrayList<>();

    Query(Type type) {
        this.type = type;
    }

    /** The ON condition of a join of this query. */
    static SqlExpression conditionOf(JoinClause join) {
        return join.getCondition() == null ? null : ((JoinCondition) join.getCondition()).getExpression();
    }

    String toSql() {
        StringBuilder sb = new StringBuilder();
        switch (this.type) {
            case SELECT:
                sb.append("SELECT ");
                for (int i = 0; i < this.columns.size(); i++) {
                    sb.append(i > 0 ? ", " : "").append(this.columns.get(i).toSql());
                    if (this.aliases.get(i) != null) {
                        sb.append(" AS ").append(SqlParser.quote(this.aliases.get(i)));
                    }
                }
                sb.append(" FROM ").append(tableText(this.table));
                for (JoinDescriptor descriptor : this.joins) {
                    JoinClause join = (JoinClause) descriptor;
                    sb.append(join.getJoinType() == JoinType.COMMA ? ", " : " " + join.getKeyword() + " ");
                    sb.append(join.getTable().getAlias() != null ? join.getTableName() : SqlParser.quote(join.getTableName()));
                    if (conditionOf(join) != null) {
                        sb.append(" ON ").append(conditionOf(join).toSql());
                    }
                }
                appendWhere(sb);
                for (int i = 0; i < this.orderBy.size(); i++) {
                    SortOrderItem item = this.orderBy.get(i);
                    sb.append(i > 0 ? ", " : " ORDER BY ").append(columnText(item.getColumn()))
                            .append(item.isAscending() ? " ASC" : " DESC");
                }
                break;
            case INSERT:
                sb.append("INSERT INTO ").append(SqlParser.quote(this.table.getName())).append(" (");
                for (int i = 0; i < this.targetColumns.size(); i++) {
                    sb.append(i > 0 ? ", " : "").append(columnText(this.targetColumns.get(i)));
                }
                sb.append(") VALUES (");
                for (int i = 0; i < this.values.size(); i++) {
                    sb.append(i > 0 ? ", " : "").append(this.values.get(i).toSql());
                }
                sb.append(")");
                break;
            case UPDATE:
                sb.append("UPDATE ").append(tableText(this.table)).append(" SET ");
                for (int i = 0; i < this.targetColumns.size(); i++) {
                    sb.append(i > 0 ? ", " : "").append(columnText(this.targetColumns.get(i))).append(" = ")
                            .append(this.values.get(i).toSql());
                }
                appendWhere(sb);
                break;
            case DELETE:
                sb.append("DELETE FROM ").append(tableText(this.table));
                appendWhere(sb);
                break;
            default:
                sb.append("{CALL ").append(SqlParser.quote(this.procedure)).append("(");
                for (int i = 0; i < this.arguments.size(); i++) {
                    sb.append(i > 0 ? ", " : "").append(this.arguments.get(i).toSql());
                }
                sb.append(")}");
                break;
        }
        return sb.toString();
    }

    private void appendWhere(StringBuilder sb) {
        if (this.where != null) {
            sb.append(" WHERE ").append(this.where.toSql());
        }
    }

    private static String tableText(TableSource table) {
        return table.getAlias() != null ? table.getAliasedName() : SqlParser.quote(table.getName());
    }

    /** A column as written ("cn" or "u.cn", or a select-list position) as SQL text. */
    private static String columnText(String column) {
        if (column.chars().allMatch(Character::isDigit)) {
            return column;
        }
        int dot = column.indexOf('.');
        return dot < 0 ? SqlParser.quote(column)
                : SqlParser.quote(column.substring(0, dot)) + "." + SqlParser.quote(column.substring(dot + 1));
    }
}
