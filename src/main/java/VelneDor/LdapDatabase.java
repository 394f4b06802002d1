/*
 * The BackendDatabase of the driver: the directory server, over the connection's JNDI LDAP
 * context. A SELECT runs its QueryPlan and comes back as a disconnected result set; INSERT adds an
 * entry (Id is its DN), UPDATE modifies and DELETE deletes each entry its WHERE clause finds, and
 * a call runs a procedure of the schema.
 */
package VelneDor;

import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * Carries SQL statements to the directory server. Each statement is parsed by SqlParser. A SELECT,
 * and the search half of an UPDATE or DELETE, go through a QueryPlan whose root node is opened on
 * an OpenContext over the connection's LdapContext. executeQuery copies the plan's rows into a
 * CachedRowSet described by the plan's columns and labels. executeUpdate hands INSERT to insert,
 * UPDATE and DELETE to change, and CALL to call, which runs serve. The only state held is the
 * ConnectionSettings, which supplies the directory context, the properties and the log for every
 * operation.
 */
final class LdapDatabase extends BackendDatabase {
    private final ConnectionSettings settings;

    LdapDatabase(ConnectionSettings settings) {
        this.settings = settings;
    }

    /** Opens the connection's directory context, if it is not open yet. */
    @Override
    void prepare() throws Exception {
        directory();
    }

    /** Nothing to end: the connection keeps its directory context open for its next statement. */
    @Override
    void finish() {
    }

    private LdapContext directory() throws Exception {
        return this.settings.getDirContext();
    }

    @Override
    ResultSet executeQuery(String sql, Object[] parameters, StatementInfo info) throws Exception {
        // The statement is checked before the directory is touched, so a non-SELECT fails with
        // SQLState 42000 without any search.
        Query query = SqlParser.parse(sql);
        if (query.type != Query.Type.SELECT) {
            throw new SQLException("Only a SELECT returns rows: " + sql, "42000");
        }
        QueryPlan plan = new QueryPlan(query, sql, parameters, this.settings);
        // Opening the root starts the leaf searches, so the directory is read here and not while
        // rows are fetched.
        Cursor rows = plan.root.open(new OpenContext(directory(), this.settings));

        // The rows go into the JDK's disconnected result set; each is appended after the last.
        RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
        meta.setColumnCount(plan.columns.length);
        for (int i = 0; i < plan.columns.length; i++) {
            meta.setColumnName(i + 1, plan.columns[i].name);
            // A column with no alias in the select list is labelled with its own name.
            meta.setColumnLabel(i + 1, plan.labels[i] != null ? plan.labels[i] : plan.columns[i].name);
            meta.setColumnType(i + 1, plan.columns[i].sqlType);
            // A column with no table gets an empty table name rather than null.
            meta.setTableName(i + 1, plan.columns[i].tableName == null ? "" : plan.columns[i].tableName);
        }
        CachedRowSet result = RowSetProvider.newFactory().createCachedRowSet();
        result.setMetaData(meta);
        int count = 0;
        // count rises in the step clause, so it counts only the rows that were appended; the loop
        // ends at the cursor's first null.
        for (Object[][] row = rows.next(); row != null; row = rows.next(), count++) {
            result.afterLast();
            result.moveToInsertRow();
            // Only row[0], the first table's values, is copied, with value i going to column i +
            // 1.
            for (int i = 0; i < row[0].length; i++) {
                result.updateObject(i + 1, row[0][i]);
            }
            result.insertRow();
            result.moveToCurrentRow();
        }
        // Leaves the cursor before the first row, so the caller's first next() lands on it.
        result.beforeFirst();
        info.setColumns(plan.columns);
        this.settings.log("Query returned " + count + " rows.", 3);
        return result;
    }

    @Override
    int executeUpdate(String sql, ExecuteOptions options) throws Exception {
        Query query = SqlParser.parse(sql);
        Object[] parameters = options.getParameters();
        int count;
        switch (query.type) {
            case INSERT:
                count = insert(query, parameters);
                break;
            case UPDATE:
            case DELETE:
                count = change(query, sql, parameters);
                break;
            case CALL:
                count = call(query, options);
                break;
            // SELECT, and any other type the parser gives, cannot be executed as an update.
            default:
                throw new SQLException("A SELECT returns rows, not an update count.", "42000");
        }
        this.settings.log(query.type + " changed " + count + " entries.", 3);
        return count;
    }

    /**
     * Pairs the column list with VALUES by position, for example INSERT INTO t (Id, cn) VALUES
     * ('cn=x,dc=y', 'x'). The key column supplies the DN cn=x,dc=y instead of an attribute, and cn
     * becomes an attribute beside objectClass. If the key is listed twice, the last value wins.
     */
    private int insert(Query query, Object[] parameters) throws Exception {
        TableSchema schema = BackendDatabase.table(query.table.getName());
        String dn = null;
        // The true flag makes attribute IDs case-insensitive within the set.
        BasicAttributes attributes = new BasicAttributes(true);
        attributes.put(new BasicAttribute("objectClass", schema.objectClass));
        for (int i = 0; i < query.targetColumns.size(); i++) {
            int index = column(schema, query.targetColumns.get(i));
            SqlExpression value = query.values.get(i);
            // Binding against no tables and evaluating with a null row means a value may use
            // literals and parameters but no column.
            value.bind(new ArrayList<>());
            Object v = value.evaluate(null, parameters);
            if (schema.columns[index].key) {
                dn = Values.asString(v, null);
            } else if (schema.columns[index].readOnly) {
                throw readOnly(schema, index);
            } else if (v != null) {
                attributes.put(attribute(schema, index, v));
            }
        }
        // The key was not listed or was given NULL, so the entry has no name (SQLState 23000).
        if (dn == null) {
            throw new SQLException("An INSERT into " + schema.name + " must give "
                    + schema.columns[schema.keyIndex()].name + ", the DN of the new entry.", "23000");
        }
        // createSubcontext returns a context for the new entry, which is not needed and is closed
        // at once.
        directory().createSubcontext(new LdapName(dn), attributes).close();
        return 1;
    }

    /** UPDATE or DELETE: finds the entries as a query would, then changes each one. */
    private int change(Query query, String sql, Object[] parameters) throws Exception {
        QueryPlan plan = new QueryPlan(query, sql, parameters, this.settings);
        // The first table of the statement is the one changed.
        TableSchema schema = plan.tables.get(0).schema;
        int[] targets = new int[query.targetColumns.size()];
        // Every SET target is checked for read-only before anything is searched, so a refused
        // statement changes nothing.
        for (int i = 0; i < targets.length; i++) {
            targets[i] = column(schema, query.targetColumns.get(i));
            if (schema.columns[targets[i]].readOnly) {
                throw readOnly(schema, targets[i]);
            }
            // The values are bound to the plan's tables, so a SET expression may read columns of
            // the row being changed.
            query.values.get(i).bind(plan.tables);
        }
        // All entries are found before the first is changed.
        List<Object[][]> found = new ArrayList<>();
        Cursor rows = plan.root.open(new OpenContext(directory(), this.settings));
        for (Object[][] row = rows.next(); row != null; row = rows.next()) {
            found.add(row);
        }
        for (Object[][] row : found) {
            // The key column holds the entry's full DN, the value the scan node puts there.
            String dn = (String) row[0][schema.keyIndex()];
            if (query.type == Query.Type.DELETE) {
                directory().destroySubcontext(new LdapName(dn));
                continue;
            }
            ModificationItem[] mods = new ModificationItem[targets.length];
            for (int i = 0; i < targets.length; i++) {
                // Evaluated once per entry against its own row, so a value built from a column
                // differs from entry to entry.
                Object v = query.values.get(i).evaluate(row, parameters);
                // Replacing with no values removes the attribute, which is how a column is set to NULL.
                Attribute attribute = v == null ? new BasicAttribute(schema.columns[targets[i]].name)
                        : attribute(schema, targets[i], v);
                mods[i] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attribute);
            }
            // One modification request per entry carries every SET column.
            directory().modifyAttributes(new LdapName(dn), mods);
        }
        // Both UPDATE and DELETE report the number of entries found, which is also the number
        // changed.
        return found.size();
    }

    /**
     * Runs a procedure of the schema: the call's arguments are its inputs and then its outputs,
     * and each output argument must be a ? parameter, which receives the output's value.
     */
    private int call(Query query, ExecuteOptions options) throws Exception {
        OperationInfo procedure = BackendDatabase.procedureInfo(query.procedure);
        List<?> inputs = procedure.getInputs();
        List<?> outputs = procedure.getOutputs();
        // For example, two inputs and one output need exactly three arguments; any other count
        // fails with SQLState 07001.
        if (query.arguments.size() != inputs.size() + outputs.size()) {
            throw new SQLException("The procedure " + procedure.getName() + " takes " + (inputs.size() + outputs.size())
                    + " arguments, not " + query.arguments.size() + ".", "07001");
        }
        // The case-insensitive map lets serve read "DN" or "Password" whatever case the procedure
        // metadata uses.
        Map<String, Object> in = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < inputs.size(); i++) {
            ProjectionItem input = (ProjectionItem) inputs.get(i);
            SqlExpression argument = query.arguments.get(i);
            // Input arguments are bound to no tables and evaluated with a null row, so they use
            // only literals and parameters.
            argument.bind(new ArrayList<>());
            Object value = argument.evaluate(null, options.getParameters());
            if (value == null && input.required) {
                throw new SQLException("The procedure " + procedure.getName() + " needs a value for " + input.name + ".", "07001");
            }
            in.put(input.name, value);
        }
        Map<String, Object> out = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        int count = serve(procedure.getName(), in, out);
        for (int i = 0; i < outputs.size(); i++) {
            SqlExpression argument = query.arguments.get(inputs.size() + i);
            // The output goes back through the statement's parameter, whose index is the
            // argument's value.
            if (argument.kind != SqlExpression.PARAMETER) {
                throw new SQLException("The output " + ((ProjectionItem) outputs.get(i)).name + " must be given as a ? parameter.", "07001");
            }
            // An output that serve did not set is handed over as null.
            options.setOutValue((Integer) argument.value, out.get(((ProjectionItem) outputs.get(i)).name));
        }
        return count;
    }

    /** What each procedure of the schema does; gives the number of entries it changed. */
    private int serve(String procedure, Map<String, Object> in, Map<String, Object> out) throws Exception {
        // SetPassword is the only procedure handled here; any other name fails with SQLState
        // 0A000.
        if (procedure.equalsIgnoreCase("SetPassword")) {
            // The directory takes a password as the UTF-16LE bytes of the quoted text.
            byte[] password = ("\"" + Values.asString(in.get("Password"), "") + "\"").getBytes(StandardCharsets.UTF_16LE);
            // With a password of abc, the quoted text "abc" is five characters, so the attribute
            // is ten bytes. The whole value of unicodePwd is replaced.
            directory().modifyAttributes(new LdapName(Values.asString(in.get("DN"), "")), new ModificationItem[] {
                new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("unicodePwd", password))});
            out.put("Success", Boolean.TRUE);
            return 1;
        }
        throw new SQLException("The procedure " + procedure + " cannot run on the directory.", "0A000");
    }

    private static int column(TableSchema schema, String name) throws SQLException {
        // Drops any qualifier, so "u.cn" is looked up as cn. An unknown name fails with SQLState
        // 42S22.
        int dot = name.lastIndexOf('.');
        int index = schema.indexOf(dot < 0 ? name : name.substring(dot + 1));
        if (index < 0) {
            throw new SQLException("Invalid column name '" + name + "'.", "42S22");
        }
        return index;
    }

    /**
     * Returns the exception rather than throwing it, so callers write throw readOnly(...).
     */
    private static SQLException readOnly(TableSchema schema, int index) {
        return new SQLException("The column " + schema.columns[index].name + " of " + schema.name + " is read-only.", "42000");
    }

    /** The column's value as an LDAP attribute; a multi-valued column takes ';'-separated values. */
    private static Attribute attribute(TableSchema schema, int index, Object value) {
        BasicAttribute attribute = new BasicAttribute(schema.columns[index].name);
        // A single text for a multi-valued column is split, trimmed and freed of blanks, so "a;
        // b;;c" gives the three values a, b and c.
        if (schema.multiValued[index] && !(value instanceof List)) {
            for (String one : Values.asString(value, "").split(";")) {
                if (!one.trim().isEmpty()) {
                    attribute.add(one.trim());
                }
            }
        } else {
            for (Object one : Values.asList(value)) {
                // Booleans are written as TRUE or FALSE, byte arrays are kept as binary values,
                // and anything else is written as text.
                attribute.add(one instanceof Boolean ? ((Boolean) one ? "TRUE" : "FALSE")
                        : one instanceof byte[] ? one : Values.asString(one, ""));
            }
        }
        return attribute;
    }
}
