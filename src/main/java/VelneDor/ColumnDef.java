/*
 * One column of a table or result: its name, java.sql.Types code, the table it comes from, and
 * whether it is (part of) the key or read-only.
 */
package VelneDor;

public class ColumnDef {
	public String name;
	public int sqlType;
	public String tableName;
	public boolean key;
	public boolean readOnly;

	public ColumnDef(String name, int sqlType) {
		this.name = name;
		this.sqlType = sqlType;
	}
}
