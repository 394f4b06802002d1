/*
 * One node of a parsed SQL expression: a column, literal, ? parameter, comparison, AND/OR, NOT,
 * IS [NOT] NULL, [NOT] LIKE, function call, or a * of the select list. It writes itself back as
 * SQL, evaluates itself on a row of the query's tables, and says itself as an LDAP search filter
 * where the filter language can.
 */
package VelneDor;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

final class SqlExpression {
    static final int COLUMN = 0;
    static final int LITERAL = 1;
    static final int PARAMETER = 2;
    static final int COMPARISON = 3;
    static final int LOGICAL = 4;
    static final int NOT = 5;
    static final int IS_NULL = 6;
    static final int LIKE = 7;
    static final int FUNCTION = 8;
    static final int STAR = 9;

    final int kind;
    /** The column or function name, or the comparison operator (=, <>, <, >, <=, >=). */
    final String name;
    /** The table alias or name written before a column or a *, or null. */
    final String qualifier;
    /** The literal value, or the 0-based index of a parameter. */
    final Object value;
    final LogicalOperator operator;
    /** IS NOT NULL and NOT LIKE. */
    final boolean negated;
    final List<SqlExpression> args;

    /** A column's table and its index in that table's columns, set by bind. */
    private TableRef table;
    private int columnIndex = -1;

    private SqlExpression(int kind, String name, String qualifier, Object value, LogicalOperator operator,
            boolean negated, SqlExpression... args) {
        this.kind = kind;
        this.name = name;
        this.qualifier = qualifier;
        this.value = value;
        this.operator = operator;
        this.negated = negated;
        this.args = new ArrayList<>(Arrays.asList(args));
    }

    static SqlExpression column(String qualifier, String name) {
        return new SqlExpression(COLUMN, name, qualifier, null, LogicalOperator.Unknown, false);
    }

    static SqlExpression literal(Object value) {
        return new SqlExpression(LITERAL, null, null, value, LogicalOperator.Unknown, false);
    }

    static SqlExpression parameter(int index) {
        return new SqlExpression(PARAMETER, null, null, index, LogicalOperator.Unknown, false);
    }

    static SqlExpression comparison(String op, SqlExpression left, SqlExpression right) {
        return new SqlExpression(COMPARISON, op, null, null, LogicalOperator.Unknown, false, left, right);
    }

    static SqlExpression logical(LogicalOperator op, SqlExpression left, SqlExpression right) {
        return new SqlExpression(LOGICAL, null, null, null, op, false, left, right);
    }

    static SqlExpression not(SqlExpression operand) {
        return new SqlExpression(NOT, null, null, null, LogicalOperator.Unknown, false, operand);
    }

    static SqlExpression isNull(SqlExpression operand, boolean negated) {
        return new SqlExpression(IS_NULL, null, null, null, LogicalOperator.Unknown, negated, operand);
    }

    static SqlExpression like(SqlExpression operand, SqlExpression pattern, boolean negated) {
        return new SqlExpression(LIKE, null, null, null, LogicalOperator.Unknown, negated, operand, pattern);
    }

    static SqlExpression function(String name, List<SqlExpression> args) {
        return new SqlExpression(FUNCTION, name, null, null, LogicalOperator.Unknown, false,
                args.toArray(new SqlExpression[0]));
    }

    static SqlExpression star(String qualifier) {
        return new SqlExpression(STAR, null, qualifier, null, LogicalOperator.Unknown, false);
    }

    /**
     * Resolves every column to one of the tables (by alias or table name when qualified, else by
     * the one table that has the column) and checks that every function exists.
     */
    void bind(List<TableRef> tables) throws SQLException {
        if (this.kind == COLUMN) {
            for (TableRef ref : tables) {
                int index = ref.schema.indexOf(this.name);
                if ((this.qualifier == null || ref.answersTo(this.qualifier)) && index >= 0) {
                    if (this.table != null) {
                        throw new SQLException("The column name '" + this.name + "' is ambiguous.", "42000");
                    }
                    this.table = ref;
                    this.columnIndex = index;
                }
            }
            if (this.table == null) {
                throw new SQLException("Invalid column name '" + toSql() + "'.", "42S22");
            }
        } else if (this.kind == FUNCTION && FunctionRegistry.lookup(this.name) == null) {
            throw new SQLException("The function '" + this.name + "' does not exist.", "42000");
        }
        for (SqlExpression arg : this.args) {
            arg.bind(tables);
        }
    }

    TableRef getTable() {
        return this.table;
    }

    ColumnDef getColumnDef() {
        return this.table.schema.columns[this.columnIndex];
    }

    /**
     * The value on a row, where row[i] holds the values of the query's i-th table (null for the
     * missing side of an outer join). Conditions give Boolean true, false, or null for unknown.
     */
    Object evaluate(Object[][] row, Object[] params) throws Exception {
        switch (this.kind) {
            case COLUMN:
                Object[] values = row[this.table.position];
                return values == null ? null : values[this.columnIndex];
            case LITERAL:
                return this.value;
            case PARAMETER:
                int index = (Integer) this.value;
                if (params == null || index >= params.length) {
                    throw new SQLException("No value was given for parameter " + (index + 1) + ".", "07001");
                }
                return params[index];
            case COMPARISON:
                return compare(this.name, this.args.get(0).evaluate(row, params), this.args.get(1).evaluate(row, params));
            case LOGICAL:
                Boolean left = truth(this.args.get(0).evaluate(row, params));
                boolean and = this.operator == LogicalOperator.And;
                // AND stops at false and OR at true; otherwise an unknown side makes the result unknown.
                if (left != null && left != and) {
                    return left;
                }
                Boolean right = truth(this.args.get(1).evaluate(row, params));
                if (right != null && right != and) {
                    return right;
                }
                return left == null || right == null ? null : and;
            case NOT:
                Boolean operand = truth(this.args.get(0).evaluate(row, params));
                return operand == null ? null : !operand;
            case IS_NULL:
                return (this.args.get(0).evaluate(row, params) == null) != this.negated;
            case LIKE:
                Object subject = this.args.get(0).evaluate(row, params);
                Object pattern = this.args.get(1).evaluate(row, params);
                if (subject == null || pattern == null) {
                    return null;
                }
                Pattern regex = likePattern(Values.asString(pattern, ""));
                boolean matched = false;
                for (Object one : Values.asList(subject)) {
                    matched |= regex.matcher(Values.asString(one, "")).matches();
                }
                return matched != this.negated;
            case FUNCTION:
                Object[] arguments = new Object[this.args.size()];
                for (int i = 0; i < arguments.length; i++) {
                    arguments[i] = this.args.get(i).evaluate(row, params);
                }
                return FunctionRegistry.lookup(this.name).evaluate(arguments);
            default:
                throw new SQLException("A * can only stand in the select list.", "42000");
        }
    }

    /** A condition's value as true, false or null (unknown); numbers are true unless 0. */
    static Boolean truth(Object value) {
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String text = Values.asString(value, "");
        return text.equalsIgnoreCase("true") || text.equals("1");
    }

    /**
     * Compares two values; null when either is null. A multi-valued side matches when any of its
     * values does, and <> holds when none of them is equal.
     */
    static Boolean compare(String op, Object a, Object b) {
        if (a == null || b == null) {
            return null;
        }
        if (a instanceof List || b instanceof List) {
            boolean notEqual = op.equals("<>");
            for (Object x : Values.asList(a)) {
                for (Object y : Values.asList(b)) {
                    if (Boolean.TRUE.equals(compare(notEqual ? "=" : op, x, y))) {
                        return !notEqual;
                    }
                }
            }
            return notEqual;
        }
        int c = Values.compare(a, b);
        switch (op) {
            case "=": return c == 0;
            case "<>": return c != 0;
            case "<": return c < 0;
            case ">": return c > 0;
            case "<=": return c <= 0;
            default: return c >= 0;
        }
    }

    /** LIKE's % and _ as a case-insensitive regular expression. */
    private static Pattern likePattern(String like) {
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (char c : like.toCharArray()) {
            if (c == '%' || c == '_') {
                regex.append(Pattern.quote(literal.toString())).append(c == '%' ? ".*" : ".");
                literal.setLength(0);
            } else {
                literal.append(c);
            }
        }
        regex.append(Pattern.quote(literal.toString()));
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    /** Adds the operands of the top-level ANDs to out, or this expression when it is no AND. */
    void conjuncts(List<SqlExpression> out) {
        if (this.kind == LOGICAL && this.operator == LogicalOperator.And) {
            this.args.get(0).conjuncts(out);
            this.args.get(1).conjuncts(out);
        } else {
            out.add(this);
        }
    }

    /** Adds the positions of the tables whose columns this expression reads. */
    void tablesUsed(Set<Integer> out) {
        if (this.kind == COLUMN) {
            out.add(this.table.position);
        }
        for (SqlExpression arg : this.args) {
            arg.tablesUsed(out);
        }
    }

    /**
     * This condition as an LDAP filter on ref's entries, or null when the filter cannot say it:
     * only plain attribute columns (not the DN) compared by = or <> with a literal or a parameter,
     * IS [NOT] NULL, LIKE patterns without _, and AND/OR of such conditions.
     */
    String toLdapFilter(TableRef ref, Object[] params) throws Exception {
        switch (this.kind) {
            case LOGICAL:
                String left = this.args.get(0).toLdapFilter(ref, params);
                String right = left == null ? null : this.args.get(1).toLdapFilter(ref, params);
                if (right == null) {
                    return null;
                }
                return "(" + (this.operator == LogicalOperator.And ? "&" : "|") + left + right + ")";
            case IS_NULL:
                String attribute = this.args.get(0).attributeOf(ref);
                if (attribute == null) {
                    return null;
                }
                return this.negated ? "(" + attribute + "=*)" : "(!(" + attribute + "=*))";
            case LIKE:
                attribute = this.args.get(0).attributeOf(ref);
                String pattern = this.args.get(1).filterValue(params);
                if (attribute == null || pattern == null || pattern.isEmpty() || pattern.indexOf('_') >= 0) {
                    return null;
                }
                StringBuilder assertion = new StringBuilder();
                for (char c : pattern.toCharArray()) {
                    assertion.append(c == '%' ? "*" : escape(String.valueOf(c)));
                }
                String match = "(" + attribute + "=" + assertion.toString().replaceAll("\\*+", "*") + ")";
                return this.negated ? "(&(" + attribute + "=*)(!" + match + "))" : match;
            case COMPARISON:
                String op = this.name;
                attribute = this.args.get(0).attributeOf(ref);
                String text = this.args.get(1).filterValue(params);
                if (attribute == null) {
                    // 'x' = cn is cn = 'x'.
                    attribute = this.args.get(1).attributeOf(ref);
                    text = this.args.get(0).filterValue(params);
                }
                // Orderings are left to the check on the rows: a server without schema orders numbers as text.
                if (attribute == null || text == null || !(op.equals("=") || op.equals("<>"))) {
                    return null;
                }
                String equal = "(" + attribute + "=" + escape(text) + ")";
                return op.equals("=") ? equal : "(&(" + attribute + "=*)(!" + equal + "))";
            default:
                return null;
        }
    }

    /** The DN this condition asks for when it is ref's key column = a literal or parameter. */
    String keyValue(TableRef ref, Object[] params) throws Exception {
        if (this.kind != COMPARISON || !this.name.equals("=")) {
            return null;
        }
        for (int i = 0; i < 2; i++) {
            SqlExpression column = this.args.get(i);
            if (column.kind == COLUMN && column.table == ref && column.getColumnDef().key) {
                return this.args.get(1 - i).filterValue(params);
            }
        }
        return null;
    }

    /** The LDAP attribute of a plain (non-key) column of ref, else null. */
    private String attributeOf(TableRef ref) {
        if (this.kind != COLUMN || this.table != ref || getColumnDef().key) {
            return null;
        }
        return getColumnDef().name;
    }

    /** The text of a non-null literal or parameter value, else null. */
    private String filterValue(Object[] params) throws Exception {
        if (this.kind != LITERAL && this.kind != PARAMETER) {
            return null;
        }
        Object v = evaluate(null, params);
        if (v instanceof Boolean) {
            return ((Boolean) v) ? "TRUE" : "FALSE";
        }
        return v == null ? null : Values.asString(v, null);
    }

    /** Escapes an assertion value as RFC 4515 asks. */
    private static String escape(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '*' || c == '(' || c == ')' || c == '\\' || c == 0) {
                sb.append(String.format("\\%02x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The java.sql.Types code of the value; parameters are typed by the values bound to them. */
    int sqlType(Object[] params) {
        switch (this.kind) {
            case COLUMN:
                return getColumnDef().sqlType;
            case FUNCTION:
                int type = FunctionRegistry.lookup(this.name).getResultType();
                // -1: the function gives back one of its arguments, so it has the first one's type.
                return type != -1 ? type : this.args.isEmpty() ? Types.VARCHAR : this.args.get(0).sqlType(params);
            case LITERAL:
                return Values.sqlTypeOf(this.value);
            case PARAMETER:
                int index = (Integer) this.value;
                return Values.sqlTypeOf(params != null && index < params.length ? params[index] : null);
            default:
                return Types.BOOLEAN;
        }
    }

    /** The name a select-list item shows when it has no alias. */
    String label() {
        return this.kind == COLUMN || this.kind == FUNCTION ? this.name : toSql();
    }

    String toSql() {
        switch (this.kind) {
            case COLUMN:
                return (this.qualifier != null ? SqlParser.quote(this.qualifier) + "." : "") + SqlParser.quote(this.name);
            case LITERAL:
                if (this.value instanceof String) {
                    return "'" + ((String) this.value).replace("'", "''") + "'";
                }
                if (this.value instanceof BigDecimal) {
                    return ((BigDecimal) this.value).toPlainString();
                }
                return this.value == null ? "NULL" : this.value instanceof Boolean
                        ? this.value.toString().toUpperCase() : this.value.toString();
            case PARAMETER:
                return "?";
            case COMPARISON:
                return this.args.get(0).toSql() + " " + this.name + " " + this.args.get(1).toSql();
            case LOGICAL:
                return "(" + this.args.get(0).toSql() + (this.operator == LogicalOperator.And ? " AND " : " OR ")
                        + this.args.get(1).toSql() + ")";
            case NOT:
                return "NOT (" + this.args.get(0).toSql() + ")";
            case IS_NULL:
                return this.args.get(0).toSql() + (this.negated ? " IS NOT NULL" : " IS NULL");
            case LIKE:
                return this.args.get(0).toSql() + (this.negated ? " NOT LIKE " : " LIKE ") + this.args.get(1).toSql();
            case FUNCTION:
                StringBuilder sb = new StringBuilder(this.name).append("(");
                for (int i = 0; i < this.args.size(); i++) {
                    sb.append(i > 0 ? ", " : "").append(this.args.get(i).toSql());
                }
                return sb.append(")").toString();
            default:
                return this.qualifier != null ? SqlParser.quote(this.qualifier) + ".*" : "*";
        }
    }
}
