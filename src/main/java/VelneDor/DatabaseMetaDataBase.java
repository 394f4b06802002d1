/*
 * The base of a driver's DatabaseMetaData: what the driver's SQL supports, and the tables, columns
 * and procedures of the schema (BackendDatabase). Tables have no catalog and no schema. A
 * driver gives its product and driver names and versions.
 */
package VelneDor;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Answers DatabaseMetaData queries in two ways: catalog methods build small in-memory result sets
 * from BackendDatabase's table, column and procedure lists, and capability methods return fixed
 * values. Being abstract, it leaves the product name and version strings to a subclass;
 * getDriverName and the two database version numbers are derived from those strings.
 */
public abstract class DatabaseMetaDataBase implements DatabaseMetaData {
	/**
	 * The driver connection this metadata describes; it builds every result set through its class
	 * factory and supplies the user property and the read-only state.
	 */
	protected DriverConnection connection;

	public DatabaseMetaDataBase(DriverConnection connection) {
		this.connection = connection;
	}

	/**
	 * A result set with the named columns ("NAME" is VARCHAR, "NAME:I" INTEGER, "NAME:S" SMALLINT,
	 * "NAME:B" BOOLEAN) and the rows.
	 */
	private ResultSet result(String[] columns, List<Object[]> rows) throws SQLException {
		// One column definition per spec. Callers build each row with exactly one value per spec,
		// in the same order, so adding or removing a column name means changing every row literal
		// that goes with it.
		ColumnDef[] defs = new ColumnDef[columns.length];
		for (int i = 0; i < columns.length; i++) {
			// Only the part after the first colon is read as a type code; a plain name like
			// "TABLE_NAME" gives a one-element array and so a VARCHAR column.
			String[] spec = columns[i].split(":");
			int type = spec.length == 1 ? Types.VARCHAR
					: spec[1].equals("I") ? Types.INTEGER : spec[1].equals("S") ? Types.SMALLINT : Types.BOOLEAN;
			defs[i] = new ColumnDef(spec[0], type);
			// Each column is marked read-only, matching the CONCUR_READ_ONLY result sets reported
			// by supportsResultSetConcurrency.
			defs[i].readOnly = true;
		}
		// Wraps the definitions and rows in a QueryResult and lets the connection's factory make
		// the JDBC ResultSet, so metadata results come from the same factory as query results.
		return connection.createClassFactory().createResultSet(new QueryResult(defs, null, rows), connection);
	}

	/**
	 * Used by all catalog methods that have nothing to report: the caller gets a result with the
	 * right column names and types but no rows.
	 */
	private ResultSet empty(String... columns) throws SQLException {
		return result(columns, new ArrayList<Object[]>());
	}

	/** Whether the text matches the JDBC pattern (% any text, _ one character, \ escapes); null matches all. */
	private static boolean like(String text, String pattern) {
		// A null pattern means no filter, so every name is accepted without building a regex.
		if (pattern == null)
			return true;
		// Builds a regex character by character. Each literal is quoted on its own, so regex
		// symbols such as '.', '(' or '$' in a table name match only themselves.
		StringBuilder re = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			// A backslash makes the next character literal: "a\_b" matches only "a_b", not "axb".
			// A backslash as the last character has nothing to escape and falls to the last
			// branch, where it is quoted as a literal backslash.
			if (c == '\\' && i + 1 < pattern.length())
				re.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
			else if (c == '%')
				re.append(".*");
			else if (c == '_')
				re.append('.');
			else
				re.append(Pattern.quote(String.valueOf(c)));
		}
		// matches() requires the whole text to fit, so "ord%" accepts "Orders" (case is ignored)
		// but "rd%" does not. DOTALL lets % and _ also match line breaks inside a name.
		return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text).matches();
	}

	/** Whether a catalog and schema (pattern) asked for can mean the tables, which have neither. */
	private static boolean noNamespace(String catalog, String schemaPattern) {
		// A catalog is accepted only when it is null or empty, and a schema pattern only when it
		// fits the empty string. So null, "" and "%" pass, while "dbo" rejects everything and
		// callers return no rows.
		return (catalog == null || catalog.length() == 0) && like("", schemaPattern);
	}

	/** The schema's table names matching the pattern, in the order of their names (all are of type TABLE, without schema). */
	private static List<String> tables(String catalog, String schemaPattern, String tableNamePattern) {
		// Starts empty, so a rejected catalog or schema returns an empty list rather than null.
		List<String> names = new ArrayList<String>();
		if (noNamespace(catalog, schemaPattern)) {
			// Each table name from BackendDatabase is kept only if it matches the name pattern
			// under like's rules.
			for (String name : BackendDatabase.tableNames()) {
				if (like(name, tableNamePattern))
					names.add(name);
			}
		}
		// A null comparator sorts by String's natural order, which is case-sensitive: "Zeta" comes
		// before "alpha". getTables and getColumns both iterate tables in this order.
		names.sort(null);
		return names;
	}

	@Override
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		// A null types array means every table type is wanted.
		boolean tablesAsked = types == null;
		// The |= collects across the array, so {"VIEW", "table"} still asks for tables. An array
		// without a TABLE entry, such as {"VIEW"}, gives an empty result with the ten columns.
		for (int i = 0; types != null && i < types.length; i++)
			tablesAsked |= "TABLE".equalsIgnoreCase(types[i]);
		if (tablesAsked) {
			// Catalog and schema stay null in each row because tables have neither. TABLE is the
			// only type reported, which matches getTableTypes.
			for (String name : tables(catalog, schemaPattern, tableNamePattern))
				rows.add(new Object[] { null, null, name, "TABLE", null, null, null, null, null, null });
		}
		return result(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT",
				"TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION" }, rows);
	}

	@Override
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		// Walks the same filtered and sorted table list as getTables, so a pattern that finds no
		// table also finds no columns.
		for (String table : tables(catalog, schemaPattern, tableNamePattern)) {
			ColumnDef[] columns = BackendDatabase.columns(table);
			// The column index runs over all of the table's columns, not only the ones that match.
			for (int i = 0; i < columns.length; i++) {
				ColumnDef c = columns[i];
				// Filtering happens after i is fixed, so ORDINAL_POSITION keeps the real position:
				// if only the third column matches, its row reports 3, not 1.
				if (!like(c.name, columnNamePattern))
					continue;
				// One precision value from ResultSetBase fills both COLUMN_SIZE and
				// CHAR_OCTET_LENGTH. DECIMAL_DIGITS comes from typeScale and the radix is always
				// 10.
				int size = ResultSetBase.typePrecision(c.sqlType);
				// Nullability follows only the key flag: a key column gives columnNoNulls and
				// "NO", any other column columnNullable and "YES". Both generated-column flags are
				// "NO".
				rows.add(new Object[] { null, null, table, c.name, c.sqlType, ResultSetBase.typeName(c.sqlType), size, null,
						ResultSetBase.typeScale(c.sqlType), 10, c.key ? columnNoNulls : columnNullable, null, null, null, null,
						size, i + 1, c.key ? "NO" : "YES", null, null, null, null, "NO", "NO" });
			}
		}
		return result(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE:I", "TYPE_NAME",
				"COLUMN_SIZE:I", "BUFFER_LENGTH:I", "DECIMAL_DIGITS:I", "NUM_PREC_RADIX:I", "NULLABLE:I", "REMARKS",
				"COLUMN_DEF", "SQL_DATA_TYPE:I", "SQL_DATETIME_SUB:I", "CHAR_OCTET_LENGTH:I", "ORDINAL_POSITION:I",
				"IS_NULLABLE", "SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE:S", "IS_AUTOINCREMENT",
				"IS_GENERATEDCOLUMN" }, rows);
	}

	@Override
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		// Returns no rows even for tables with key columns; key columns appear only through the
		// NULLABLE and IS_NULLABLE values of getColumns.
		return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ:S", "PK_NAME");
	}

	@Override
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
		// Scope and nullable are ignored; the answer is getVersionColumns' empty result, whose
		// eight-column layout matches the best-row-identifier layout.
		return getVersionColumns(catalog, schema, table);
	}

	@Override
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		// Procedures live in the same namespace-free schema as tables, so the same catalog and
		// schema check applies.
		if (noNamespace(catalog, schemaPattern)) {
			for (String name : BackendDatabase.procedureNames()) {
				// Each procedure is reported as procedureNoResult, and SPECIFIC_NAME repeats the
				// name because no two procedures share one. Unlike table names, procedure names
				// keep BackendDatabase's order and are not sorted here.
				if (like(name, procedureNamePattern))
					rows.add(new Object[] { null, null, name, null, null, null, null, (short) procedureNoResult, name });
			}
		}
		return result(new String[] { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "RESERVED1", "RESERVED2",
				"RESERVED3", "REMARKS", "PROCEDURE_TYPE:S", "SPECIFIC_NAME" }, rows);
	}

	@Override
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		if (noNamespace(catalog, schemaPattern)) {
			for (String name : BackendDatabase.procedureNames()) {
				if (!like(name, procedureNamePattern))
					continue;
				// Parameter descriptions come from BackendDatabase per procedure; indexes run from
				// 1 through getCount inclusive, as in JDBC parameter metadata.
				CallableParams params = BackendDatabase.procedureParams(name);
				for (int i = 1; i <= params.getCount(); i++) {
					// As in getColumns, filtering by column pattern leaves ORDINAL_POSITION at the
					// parameter's real index i.
					if (!like(params.getName(i), columnNamePattern))
						continue;
					int type = params.getSqlType(i);
					// Maps ParameterMetaData modes to DatabaseMetaData column types: out to
					// procedureColumnOut, in-out to procedureColumnInOut, and every other mode,
					// including an unknown one, to procedureColumnIn.
					int mode = params.getMode(i) == ParameterMetaData.parameterModeOut ? procedureColumnOut
							: params.getMode(i) == ParameterMetaData.parameterModeInOut ? procedureColumnInOut : procedureColumnIn;
					int size = ResultSetBase.typePrecision(type);
					// COLUMN_TYPE, SCALE, RADIX and NULLABLE are cast to short to match their ":S"
					// columns. IS_NULLABLE is the empty string, which JDBC reads as unknown, in
					// line with procedureNullableUnknown.
					rows.add(new Object[] { null, null, name, params.getName(i), (short) mode, type, ResultSetBase.typeName(type),
							size, size, (short) ResultSetBase.typeScale(type), (short) 10, (short) procedureNullableUnknown, null,
							null, null, null, size, i, "", name });
				}
			}
		}
		return result(new String[] { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE:S",
				"DATA_TYPE:I", "TYPE_NAME", "PRECISION:I", "LENGTH:I", "SCALE:S", "RADIX:S", "NULLABLE:S", "REMARKS",
				"COLUMN_DEF", "SQL_DATA_TYPE:I", "SQL_DATETIME_SUB:I", "CHAR_OCTET_LENGTH:I", "ORDINAL_POSITION:I",
				"IS_NULLABLE", "SPECIFIC_NAME" }, rows);
	}

	@Override
	public ResultSet getTableTypes() throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		// The single type is the one getTables reports for every table.
		rows.add(new Object[] { "TABLE" });
		return result(new String[] { "TABLE_TYPE" }, rows);
	}

	@Override
	public ResultSet getTypeInfo() throws SQLException {
		// No type rows are listed, though the columns keep the JDBC layout, so a tool that reads
		// the columns by name still finds them.
		return empty("TYPE_NAME", "DATA_TYPE:I", "PRECISION:I", "LITERAL_PREFIX", "LITERAL_SUFFIX", "CREATE_PARAMS", "NULLABLE:S",
				"CASE_SENSITIVE:B", "SEARCHABLE:S", "UNSIGNED_ATTRIBUTE:B", "FIXED_PREC_SCALE:B", "AUTO_INCREMENT:B",
				"LOCAL_TYPE_NAME", "MINIMUM_SCALE:S", "MAXIMUM_SCALE:S", "SQL_DATA_TYPE:I", "SQL_DATETIME_SUB:I", "NUM_PREC_RADIX:I");
	}

	// What the schema does not have: empty results with the columns JDBC names.

	@Override
	public ResultSet getCatalogs() throws SQLException {
		return empty("TABLE_CAT");
	}

	@Override
	public ResultSet getSchemas() throws SQLException {
		return empty("TABLE_SCHEM", "TABLE_CATALOG");
	}

	@Override
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		// Catalog and schema pattern are ignored; there are no schemas to filter, so the answer is
		// always the same empty result.
		return getSchemas();
	}

	@Override
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
		return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "GRANTOR", "GRANTEE", "PRIVILEGE", "IS_GRANTABLE");
	}

	@Override
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "GRANTOR", "GRANTEE", "PRIVILEGE", "IS_GRANTABLE");
	}

	@Override
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		return empty("SCOPE:S", "COLUMN_NAME", "DATA_TYPE:I", "TYPE_NAME", "COLUMN_SIZE:I", "BUFFER_LENGTH:I", "DECIMAL_DIGITS:S",
				"PSEUDO_COLUMN:S");
	}

	/**
	 * getImportedKeys, getExportedKeys and getCrossReference share one 14-column layout in JDBC,
	 * so this single empty builder serves all three.
	 */
	private ResultSet emptyKeys() throws SQLException {
		return empty("PKTABLE_CAT", "PKTABLE_SCHEM", "PKTABLE_NAME", "PKCOLUMN_NAME", "FKTABLE_CAT", "FKTABLE_SCHEM",
				"FKTABLE_NAME", "FKCOLUMN_NAME", "KEY_SEQ:S", "UPDATE_RULE:S", "DELETE_RULE:S", "FK_NAME", "PK_NAME",
				"DEFERRABILITY:S");
	}

	@Override
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		return emptyKeys();
	}

	@Override
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		return emptyKeys();
	}

	@Override
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog,
			String foreignSchema, String foreignTable) throws SQLException {
		return emptyKeys();
	}

	@Override
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
		return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "NON_UNIQUE:B", "INDEX_QUALIFIER", "INDEX_NAME", "TYPE:S",
				"ORDINAL_POSITION:S", "COLUMN_NAME", "ASC_OR_DESC", "CARDINALITY:I", "PAGES:I", "FILTER_CONDITION");
	}

	@Override
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
		return empty("TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "CLASS_NAME", "DATA_TYPE:I", "REMARKS", "BASE_TYPE:S");
	}

	@Override
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		return empty("TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SUPERTYPE_CAT", "SUPERTYPE_SCHEM", "SUPERTYPE_NAME");
	}

	@Override
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "SUPERTABLE_NAME");
	}

	@Override
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
		return empty("TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "ATTR_NAME", "DATA_TYPE:I", "ATTR_TYPE_NAME", "ATTR_SIZE:I",
				"DECIMAL_DIGITS:I", "NUM_PREC_RADIX:I", "NULLABLE:I", "REMARKS", "ATTR_DEF", "SQL_DATA_TYPE:I",
				"SQL_DATETIME_SUB:I", "CHAR_OCTET_LENGTH:I", "ORDINAL_POSITION:I", "IS_NULLABLE", "SCOPE_CATALOG",
				"SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE:S");
	}

	@Override
	public ResultSet getClientInfoProperties() throws SQLException {
		return empty("NAME", "MAX_LEN:I", "DEFAULT_VALUE", "DESCRIPTION");
	}

	@Override
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
		return empty("FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME", "REMARKS", "FUNCTION_TYPE:S", "SPECIFIC_NAME");
	}

	@Override
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
		return empty("FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME", "COLUMN_NAME", "COLUMN_TYPE:S", "DATA_TYPE:I",
				"TYPE_NAME", "PRECISION:I", "LENGTH:I", "SCALE:S", "RADIX:S", "NULLABLE:S", "REMARKS", "CHAR_OCTET_LENGTH:I",
				"ORDINAL_POSITION:I", "IS_NULLABLE", "SPECIFIC_NAME");
	}

	@Override
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		return empty("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE:I", "COLUMN_SIZE:I",
				"DECIMAL_DIGITS:I", "NUM_PREC_RADIX:I", "COLUMN_USAGE", "REMARKS", "CHAR_OCTET_LENGTH:I", "IS_NULLABLE");
	}

	// The driver and the connection.

	@Override
	public Connection getConnection() throws SQLException {
		// Returns the DriverConnection given at construction, not a wrapper.
		return connection;
	}

	/** The product is the driver, so it has the product's name. */
	@Override
	public String getDriverName() throws SQLException {
		// The value comes from the subclass's getDatabaseProductName, so overriding that one
		// method renames both.
		return getDatabaseProductName();
	}

	/** The first number of the product version. */
	@Override
	public int getDatabaseMajorVersion() throws SQLException {
		// Takes the text before the first dot: "2.5.1" gives 2, and "7" gives 7. A non-numeric
		// leading part makes parseInt throw NumberFormatException rather than SQLException.
		return Integer.parseInt(getDatabaseProductVersion().split("\\.")[0]);
	}

	/** The second number of the product version. */
	@Override
	public int getDatabaseMinorVersion() throws SQLException {
		// Splits on a literal dot; the regex needs the backslash because a plain "." would match
		// any character.
		String[] parts = getDatabaseProductVersion().split("\\.");
		// "2.5.1" gives 5, while a version without a dot, such as "7", gives 0 instead of failing.
		return parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
	}

	@Override
	public int getJDBCMajorVersion() throws SQLException {
		// Together with getJDBCMinorVersion this reports JDBC 4.2.
		return 4;
	}

	@Override
	public int getJDBCMinorVersion() throws SQLException {
		return 2;
	}

	/** The connection keeps its properties, not its URL. */
	@Override
	public String getURL() throws SQLException {
		return null;
	}

	@Override
	public String getUserName() throws SQLException {
		// Read from the connection's settings under "user", so it shows whatever the connection
		// was opened with.
		return connection.connectionSettings.getProperty("user");
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		// Delegates to the connection, so the answer follows any later setReadOnly on it.
		return connection.isReadOnly();
	}

	// The SQL of the driver: SELECT with aliases, joins, WHERE and ORDER BY; INSERT, UPDATE,
	// DELETE; {call ...}. No transactions, grouping, subqueries or DDL.

	@Override
	public String getIdentifierQuoteString() throws SQLException {
		// Names that need quoting, such as ones with spaces, are enclosed in double quotes.
		return "\"";
	}

	@Override
	public String getSQLKeywords() throws SQLException {
		return "";
	}

	@Override
	public String getNumericFunctions() throws SQLException {
		return "";
	}

	@Override
	public String getStringFunctions() throws SQLException {
		// STARTSWITH is the only string function advertised, and ISNULL the only system function;
		// the empty lists say no numeric or date functions are known.
		return "STARTSWITH";
	}

	@Override
	public String getSystemFunctions() throws SQLException {
		return "ISNULL";
	}

	@Override
	public String getTimeDateFunctions() throws SQLException {
		return "";
	}

	@Override
	public String getSearchStringEscape() throws SQLException {
		// The same backslash that like() treats as an escape, so a caller escaping "_" in a
		// metadata pattern gets a literal match.
		return "\\";
	}

	@Override
	public String getExtraNameCharacters() throws SQLException {
		// A hyphen may appear in unquoted names besides letters, digits and the underscore.
		return "-";
	}

	@Override
	public String getSchemaTerm() throws SQLException {
		return "schema";
	}

	@Override
	public String getProcedureTerm() throws SQLException {
		return "procedure";
	}

	@Override
	public String getCatalogTerm() throws SQLException {
		return "catalog";
	}

	@Override
	public boolean isCatalogAtStart() throws SQLException {
		// The catalog terms are reported in the usual form even though tables have no catalog and
		// noNamespace rejects any non-empty one.
		return true;
	}

	@Override
	public String getCatalogSeparator() throws SQLException {
		return ".";
	}

	@Override
	public boolean allProceduresAreCallable() throws SQLException {
		return true;
	}

	@Override
	public boolean allTablesAreSelectable() throws SQLException {
		return true;
	}

	@Override
	public boolean nullsAreSortedHigh() throws SQLException {
		// Of the four null-ordering answers only nullsAreSortedLow is true, so tools conclude
		// nulls sort first ascending and last descending.
		return false;
	}

	/** ORDER BY puts nulls before any value. */
	@Override
	public boolean nullsAreSortedLow() throws SQLException {
		return true;
	}

	@Override
	public boolean nullsAreSortedAtStart() throws SQLException {
		return false;
	}

	@Override
	public boolean nullsAreSortedAtEnd() throws SQLException {
		return false;
	}

	@Override
	public boolean usesLocalFiles() throws SQLException {
		return false;
	}

	@Override
	public boolean usesLocalFilePerTable() throws SQLException {
		return false;
	}

	/** Names are matched ignoring case and kept as written. */
	@Override
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		// As the existing note says, case is ignored when matching names;
		// storesMixedCaseIdentifiers is therefore the only true answer among the four
		// unquoted-case methods.
		return false;
	}

	@Override
	public boolean storesUpperCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesLowerCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesMixedCaseIdentifiers() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		// Quoted names follow the same rule as unquoted ones: matched without regard to case and
		// kept as written.
		return false;
	}

	@Override
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsColumnAliasing() throws SQLException {
		return true;
	}

	@Override
	public boolean nullPlusNonNullIsNull() throws SQLException {
		// An expression combining null with a value is reported as null.
		return true;
	}

	@Override
	public boolean supportsConvert() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsConvert(int fromType, int toType) throws SQLException {
		return false;
	}

	@Override
	public boolean supportsTableCorrelationNames() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsExpressionsInOrderBy() throws SQLException {
		// ORDER BY takes columns, including ones not in the select list
		// (supportsOrderByUnrelated), but not computed expressions.
		return false;
	}

	@Override
	public boolean supportsOrderByUnrelated() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsGroupBy() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsGroupByUnrelated() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsGroupByBeyondSelect() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsLikeEscapeClause() throws SQLException {
		// No ESCAPE clause is reported for LIKE in SQL text; the backslash escape applies only to
		// metadata patterns.
		return false;
	}

	@Override
	public boolean supportsMultipleResultSets() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMultipleTransactions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsNonNullableColumns() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsMinimumSQLGrammar() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsCoreSQLGrammar() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsExtendedSQLGrammar() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsANSI92FullSQL() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOuterJoins() throws SQLException {
		// All three outer-join answers are true, full outer joins included; a missing side shows
		// as a null array in the cursor row.
		return true;
	}

	@Override
	public boolean supportsFullOuterJoins() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsLimitedOuterJoins() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsSchemasInDataManipulation() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsPositionedDelete() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsPositionedUpdate() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSelectForUpdate() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsStoredProcedures() throws SQLException {
		// Procedures are called with the {call ...} escape; supportsStoredFunctionsUsingCallSyntax
		// below stays false.
		return true;
	}

	@Override
	public boolean supportsSubqueriesInComparisons() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSubqueriesInExists() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSubqueriesInIns() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCorrelatedSubqueries() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsUnion() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsUnionAll() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		// With no transactions, commit and rollback are reported as leaving cursors and statements
		// open, in line with HOLD_CURSORS_OVER_COMMIT below.
		return true;
	}

	@Override
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		return true;
	}

	// Limits: 0 means none is known.

	@Override
	public int getMaxBinaryLiteralLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxCharLiteralLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInGroupBy() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInIndex() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInOrderBy() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInSelect() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInTable() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxConnections() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxCursorNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxIndexLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxSchemaNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxProcedureNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxCatalogNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxRowSize() throws SQLException {
		return 0;
	}

	@Override
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		// With no known row limit, there is nothing for large objects to be counted against.
		return false;
	}

	@Override
	public int getMaxStatementLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxStatements() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxTableNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxTablesInSelect() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxUserNameLength() throws SQLException {
		return 0;
	}

	// Transactions: none; each change is done when its statement returns.

	@Override
	public int getDefaultTransactionIsolation() throws SQLException {
		// TRANSACTION_NONE is the default isolation and the only level
		// supportsTransactionIsolationLevel accepts.
		return Connection.TRANSACTION_NONE;
	}

	@Override
	public boolean supportsTransactions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
		return level == Connection.TRANSACTION_NONE;
	}

	@Override
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		return false;
	}

	@Override
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		return false;
	}

	@Override
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSavepoints() throws SQLException {
		return false;
	}

	@Override
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		return false;
	}

	// Result sets: forward only and read-only.

	@Override
	public boolean supportsResultSetType(int type) throws SQLException {
		// Only TYPE_FORWARD_ONLY is accepted; scrollable types are refused, even the insensitive
		// one.
		return type == ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		// Both conditions must hold: a forward-only but updatable combination is refused.
		return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean ownDeletesAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean ownInsertsAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean othersDeletesAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean othersInsertsAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean updatesAreDetected(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean deletesAreDetected(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean insertsAreDetected(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean supportsResultSetHoldability(int holdability) throws SQLException {
		// Matches getResultSetHoldability, so tools asking either way get the same single
		// holdability.
		return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	@Override
	public boolean supportsBatchUpdates() throws SQLException {
		// Batches are reported as supported, as are named parameters for callable statements.
		return true;
	}

	@Override
	public boolean supportsNamedParameters() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsMultipleOpenResults() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsGetGeneratedKeys() throws SQLException {
		// No generated keys are offered, so getGeneratedKeys has nothing to return after an
		// INSERT.
		return false;
	}

	@Override
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsStatementPooling() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		return false;
	}

	@Override
	public boolean locatorsUpdateCopy() throws SQLException {
		return false;
	}

	@Override
	public int getSQLStateType() throws SQLException {
		// SQLSTATE values are reported in the SQL standard style.
		return sqlStateSQL;
	}

	@Override
	public RowIdLifetime getRowIdLifetime() throws SQLException {
		return RowIdLifetime.ROWID_UNSUPPORTED;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Unwrapping is handled by ResultSetBase's shared helper, with this object as the one to
		// unwrap.
		return ResultSetBase.unwrap(this, iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Checks only this object's own type; there is no inner object to ask.
		return iface.isInstance(this);
	}
}
