/*
 * The store SQL statements run against, and the schema they see. The schema ships as info markup
 * resources under VelneDor/schema/, read through OperationInfo: a resource with attr elements is
 * a table, one with input and output elements a procedure. An implementation prepares its
 * connection, runs queries into result sets and changes into update counts, and finishes.
 */
package VelneDor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BackendDatabase {
    /** The schema resources, by name. */
    private static final String[] SCHEMA = {"User", "Group", "SetPassword"};

    private static Map<String, TableSchema> tables;
    private static Map<String, OperationInfo> procedures;

    /** Gets the backend ready for a statement. */
    abstract void prepare() throws Exception;

    /** Runs a SELECT; info receives the columns of the result. */
    abstract ResultSet executeQuery(String sql, Object[] parameters, StatementInfo info) throws Exception;

    /** Runs an INSERT, UPDATE, DELETE or procedure call and gives the number of entries changed. */
    abstract int executeUpdate(String sql, ExecuteOptions options) throws Exception;

    /** Ends the work of one statement. */
    abstract void finish() throws Exception;

    /**
     * The statement as SQL text, with table and procedure names spelled as the schema spells
     * them. A name the schema lacks is refused.
     */
    String normalizeSql(Query query) throws SQLException {
        if (query.table != null) {
            query.table = canonical(query.table);
        }
        @SuppressWarnings("unchecked")
        CloneableList<JoinDescriptor> written = (CloneableList<JoinDescriptor>) query.joins.clone();
        query.joins.clear();
        for (JoinDescriptor descriptor : written) {
            JoinClause join = (JoinClause) descriptor;
            query.joins.add(new JoinClause(join.getJoinType(), canonical(join.getTable()), join.getCondition(),
                    join.isLateral(), join.isOuter()));
        }
        if (query.procedure != null) {
            query.procedure = procedureInfo(query.procedure).getName();
        }
        return query.toSql();
    }

    private static TableSource canonical(TableSource source) throws SQLException {
        return new TableSource(table(source.getName()).name, source.getAlias());
    }

    public static synchronized List<String> tableNames() {
        load();
        return new ArrayList<>(tables.keySet());
    }

    /** The columns of the table, the key column flagged; null when there is no such table. */
    public static ColumnDef[] columns(String table) {
        TableSchema schema = findTable(table);
        if (schema == null) {
            return null;
        }
        ColumnDef[] copy = new ColumnDef[schema.columns.length];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = schema.copyOf(i);
        }
        return copy;
    }

    public static synchronized List<String> procedureNames() {
        load();
        return new ArrayList<>(procedures.keySet());
    }

    /** The parameters of the procedure, or null when there is no such procedure. */
    public static CallableParams procedureParams(String name) {
        OperationInfo info = findProcedure(name);
        return info == null ? null : new CallableParams(info);
    }

    /** The table called name (case does not matter), or an error naming it. */
    static TableSchema table(String name) throws SQLException {
        TableSchema schema = findTable(name);
        if (schema == null) {
            throw new SQLException("Invalid object name '" + name + "'.", "42S02");
        }
        return schema;
    }

    static OperationInfo procedureInfo(String name) throws SQLException {
        OperationInfo info = findProcedure(name);
        if (info == null) {
            throw new SQLException("The procedure '" + name + "' does not exist.", "42000");
        }
        return info;
    }

    private static synchronized TableSchema findTable(String name) {
        load();
        for (Map.Entry<String, TableSchema> entry : tables.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static synchronized OperationInfo findProcedure(String name) {
        load();
        for (Map.Entry<String, OperationInfo> entry : procedures.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static void load() {
        if (tables != null) {
            return;
        }
        Map<String, TableSchema> t = new LinkedHashMap<>();
        Map<String, OperationInfo> p = new LinkedHashMap<>();
        for (String name : SCHEMA) {
            OperationInfo info = new OperationInfo(name);
            info.loadFromText(resource("schema/" + name + ".rsb"));
            if (!info.attrs.isEmpty()) {
                t.put(name, new TableSchema(name, info));
            } else if (!info.getInputs().isEmpty() || !info.getOutputs().isEmpty()) {
                p.put(name, info);
            }
        }
        tables = t;
        procedures = p;
    }

    private static String resource(String path) {
        try (InputStream in = BackendDatabase.class.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
