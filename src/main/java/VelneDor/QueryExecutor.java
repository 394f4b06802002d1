/*
 * Runs the inherited statement against a BackendDatabase. When statementType is SQL_TEXT and the
 * statement has no target, it prepares the database and, with the NormalizeQuery setting, tries to
 * normalize the SQL. It then either runs the text as a query and builds a result from the
 * statement's column info, or runs it as an update and returns an UpdateResult holding the
 * affected count. Any other statement returns null, unless the "offline" setting makes it throw.
 */
package VelneDor;

import java.sql.ResultSet;

class QueryExecutor extends AbstractQueryExecutor {
    
	private BackendDatabase database = null;
	
    public QueryExecutor(BackendDatabase database) {
        this.database = database;
    }

    @Override
    protected QueryResult runQuery() throws Exception {
    	QueryResult result = null;
    	BackendDatabase backendDatabase = database;
    	
		/* Handle queries and updates */
        if (statementType == SQL_TEXT && statement.getTarget() == null) {
			backendDatabase.prepare();
			String normalizedQuery = statement.getSql();
			try {
				// Normalized only with the NormalizeQuery setting; if parsing or normalizing throws,
				// the raw SQL text is used unchanged.
				if (useNormalizedQuery())
					normalizedQuery = backendDatabase.normalizeSql(SqlUtil.parse(normalizedQuery));
			} catch (Exception e) {
				// keep the original query text
			}
			// The query-or-update decision is made on the original SQL, not on the normalized
			// text.
			if (SqlUtil.isQuery(statement.getSql())) {
				ResultSet backendRs = executeQuery(backendDatabase, normalizedQuery, queryParameters);
				result = buildResult(backendDatabase, statement.getInfo().getColumns(), backendRs);
    		} else {
        		int updateCount = backendDatabase.executeUpdate(normalizedQuery, executeOptions);
				backendDatabase.finish();
        		result = new UpdateResult(updateCount);
			}
        } else if (0 != 0) {
    		ResultSet backendRs = executeTableQuery(backendDatabase, statement.getSql(), queryParameters);
			result = buildResult(backendDatabase, statement.getInfo().getColumns(), backendRs);
        } else {
        	// With "offline" true, ProviderErrors.create(450) is thrown; otherwise null is
        	// returned.
        	if (settings.getBoolean("offline", false))
    			throw ProviderErrors.create(450);
        }
        return result;
    }
    
	private boolean useNormalizedQuery() {
		return settings.getBoolean("NormalizeQuery", false);
	}
}
