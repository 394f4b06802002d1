/*
 * The plan for one statement. For a SELECT: an LDAP scan per table, joined left to right as the
 * FROM list says, then a filter with the whole WHERE clause, the ORDER BY sort, and the select
 * list. Each scan's filter holds the table's object class and the WHERE conditions on that table's
 * plain columns the filter language can say (none on a table an outer join null-extends); a
 * condition Id = value turns into a search of that one entry. The filters only narrow the searches:
 * every condition is checked on the rows. For an UPDATE or DELETE: the scan and filter of its
 * table, giving the entries to change.
 */
package VelneDor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.InvalidNameException;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapName;

final class QueryPlan {
    final Node root;
    final List<TableRef> tables = new ArrayList<>();
    /** SELECT: the select list, with * expanded; the result columns; their aliases or null. */
    final List<SqlExpression> outputs = new ArrayList<>();
    ColumnDef[] columns;
    String[] labels;

    private final String sql;
    private final Object[] parameters;
    private final ConnectionSettings settings;
    private final NodeOptions options;
    private final List<SqlExpression> conjuncts = new ArrayList<>();

    QueryPlan(Query query, String sql, Object[] parameters, ConnectionSettings settings) throws Exception {
        this.sql = sql;
        this.parameters = parameters;
        this.settings = settings;
        this.options = new NodeOptions(this.tables, parameters);

        addTable(query.table);
        for (JoinDescriptor descriptor : query.joins) {
            JoinClause join = (JoinClause) descriptor;
            if (join.getJoinType() == JoinType.NATURAL) {
                throw new SQLException("NATURAL JOIN is not supported; name the join columns with ON.", "0A000");
            }
            addTable(join.getTable());
        }
        for (JoinDescriptor descriptor : query.joins) {
            if (Query.conditionOf((JoinClause) descriptor) != null) {
                Query.conditionOf((JoinClause) descriptor).bind(this.tables);
            }
        }
        if (query.where != null) {
            query.where.bind(this.tables);
            query.where.conjuncts(this.conjuncts);
        }
        if (query.type == Query.Type.SELECT) {
            bindOutputs(query);
        }

        Node node = scan(query, this.tables.get(0));
        for (int i = 0; i < query.joins.size(); i++) {
            QueryBundle sides = new QueryBundle(query, this.tables.get(i), this.tables.get(i + 1));
            node = new JoinNode(sql, this.options, sides, (JoinClause) query.joins.get(i), node,
                    scan(sides.getQuery(), sides.getRight()));
        }
        // Every condition is checked again on the rows: a scan's filter only narrows its search
        // (a server without the schema compares numbers as text).
        if (query.where != null) {
            node = wrap(new FilterNode(sql, this.options, query.where), node);
        }
        if (query.type == Query.Type.SELECT) {
            if (!query.orderBy.isEmpty()) {
                node = wrap(new SortNode(sql, this.options, query.orderBy, sortKeys(query)), node);
            }
            node = wrap(new ProjectNode(sql, this.options, this.outputs), node);
        }
        this.root = node;

        ToggleVisitor reads = new ToggleVisitor();
        this.root.visit(reads);
        settings.log("Plan: " + this.root.getClass().getSimpleName() + " reading " + reads.getVisited(), 4);
    }

    private void addTable(TableSource source) throws SQLException {
        TableRef ref = new TableRef(source, BackendDatabase.table(source.getName()), this.tables.size());
        for (TableRef other : this.tables) {
            if (other.answersTo(ref.getQualifier())) {
                throw new SQLException("The table name '" + ref.getQualifier() + "' is used twice; give one an alias.", "42000");
            }
        }
        this.tables.add(ref);
    }

    private static Node wrap(DelegatingOperator operator, Node input) throws Exception {
        operator.setDelegate(null, input);
        return operator;
    }

    private void bindOutputs(Query query) throws SQLException {
        List<ColumnDef> defs = new ArrayList<>();
        List<String> aliases = new ArrayList<>();
        for (int i = 0; i < query.columns.size(); i++) {
            SqlExpression item = query.columns.get(i);
            if (item.kind == SqlExpression.STAR) {
                boolean found = false;
                for (TableRef ref : this.tables) {
                    if (item.qualifier != null && !ref.answersTo(item.qualifier)) {
                        continue;
                    }
                    found = true;
                    for (ColumnDef column : ref.schema.columns) {
                        SqlExpression expanded = SqlExpression.column(ref.getQualifier(), column.name);
                        expanded.bind(Collections.singletonList(ref));
                        this.outputs.add(expanded);
                        defs.add(ref.schema.copyOf(ref.schema.indexOf(column.name)));
                        aliases.add(null);
                    }
                }
                if (!found) {
                    throw new SQLException("Invalid table name '" + item.qualifier + "' before *.", "42S02");
                }
                continue;
            }
            item.bind(this.tables);
            this.outputs.add(item);
            ColumnDef def;
            if (item.kind == SqlExpression.COLUMN) {
                def = item.getTable().schema.copyOf(item.getTable().schema.indexOf(item.name));
            } else {
                def = new ColumnDef(item.label(), item.sqlType(this.parameters));
                def.readOnly = true;
            }
            defs.add(def);
            aliases.add(query.aliases.get(i));
        }
        this.columns = defs.toArray(new ColumnDef[0]);
        this.labels = aliases.toArray(new String[0]);
    }

    /** Each ORDER BY item as an expression: a select-list position, an alias, or a column. */
    private List<SqlExpression> sortKeys(Query query) throws SQLException {
        List<SqlExpression> keys = new ArrayList<>();
        for (SortOrderItem item : query.orderBy) {
            String column = item.getColumn();
            SqlExpression key = null;
            if (column.chars().allMatch(Character::isDigit)) {
                int position = Integer.parseInt(column);
                if (position < 1 || position > this.outputs.size()) {
                    throw new SQLException("ORDER BY position " + position + " is out of range.", "42000");
                }
                key = this.outputs.get(position - 1);
            }
            for (int i = 0; key == null && i < this.labels.length; i++) {
                if (column.equalsIgnoreCase(this.labels[i])) {
                    key = this.outputs.get(i);
                }
            }
            if (key == null) {
                int dot = column.indexOf('.');
                key = dot < 0 ? SqlExpression.column(null, column)
                        : SqlExpression.column(column.substring(0, dot), column.substring(dot + 1));
                key.bind(this.tables);
            }
            keys.add(key);
        }
        return keys;
    }

    /** The scan of one table, with the conditions its LDAP search can take over. */
    private Node scan(Query query, TableRef ref) throws Exception {
        String baseDn = StringUtils.valueOrDefault(this.settings.getProperty("BaseDN"), "");
        String base = baseDn;
        boolean byKey = false;
        int scope = scope(this.settings.getProperty("Scope"));
        StringBuilder filter = new StringBuilder("(objectClass=" + ref.schema.objectClass + ")");
        int added = 0;
        for (SqlExpression condition : this.conjuncts) {
            Set<Integer> used = new HashSet<>();
            condition.tablesUsed(used);
            if (!used.equals(Collections.singleton(ref.position)) || nullExtended(query, ref.position)) {
                continue;
            }
            String dn = byKey ? null : condition.keyValue(ref, this.parameters);
            String part = dn == null ? condition.toLdapFilter(ref, this.parameters) : null;
            if (dn != null) {
                base = within(dn, baseDn) ? dn : null;
                byKey = true;
                scope = SearchControls.OBJECT_SCOPE;
            } else if (part != null) {
                filter.append(part);
                added++;
            }
        }
        String text = added == 0 ? filter.toString() : "(&" + filter + ")";
        return new LdapScanNode(this.sql, this.options, ref, base, scope, text);
    }

    /** Whether an outer join null-extends this table: its own LEFT or FULL join, or a later RIGHT or FULL one. */
    private static boolean nullExtended(Query query, int position) {
        for (int i = Math.max(position - 1, 0); i < query.joins.size(); i++) {
            JoinType type = ((JoinClause) query.joins.get(i)).getJoinType();
            if (type == JoinType.FULL || type == (i == position - 1 ? JoinType.LEFT : JoinType.RIGHT)) {
                return true;
            }
        }
        return false;
    }

    private static boolean within(String dn, String baseDn) {
        try {
            return new LdapName(dn).startsWith(new LdapName(baseDn));
        } catch (InvalidNameException e) {
            return false;
        }
    }

    /** The search scope a Scope setting names; the whole subtree by default. */
    private static int scope(String setting) {
        String value = setting == null ? "" : setting.toLowerCase();
        if (value.contains("base")) {
            return SearchControls.OBJECT_SCOPE;
        } else if (value.contains("one") || value.contains("single")) {
            return SearchControls.ONELEVEL_SCOPE;
        }
        return SearchControls.SUBTREE_SCOPE;
    }
}
