/*
 * A table of the schema, read from its info markup through OperationInfo: the object class of
 * its entries and its columns. The key column is the entry's DN; every other column is the LDAP
 * attribute of the same name, multi-valued when the markup says other:multivalued="true".
 */
package VelneDor;

import java.sql.Types;

final class TableSchema {
    final String name;
    final String objectClass;
    final ColumnDef[] columns;
    final boolean[] multiValued;

    TableSchema(String name, OperationInfo info) {
        this.name = name;
        Object objectClass = info.otherProperties.get("objectclass");
        this.objectClass = objectClass == null ? name.toLowerCase() : objectClass.toString();
        this.columns = new ColumnDef[info.attrs.size()];
        this.multiValued = new boolean[this.columns.length];
        for (int i = 0; i < this.columns.length; i++) {
            ProjectionItem attr = (ProjectionItem) info.attrs.elementAt(i);
            ColumnDef column = new ColumnDef(attr.name, sqlType(attr.dataType));
            column.tableName = name;
            column.key = attr.isKey;
            column.readOnly = attr.readOnly;
            this.columns[i] = column;
            this.multiValued[i] = "true".equalsIgnoreCase((String) attr.otherValues.get("multivalued"));
        }
    }

    /** The index of the column called name (case does not matter), or -1. */
    int indexOf(String column) {
        for (int i = 0; i < this.columns.length; i++) {
            if (this.columns[i].name.equalsIgnoreCase(column)) {
                return i;
            }
        }
        return -1;
    }

    int keyIndex() {
        for (int i = 0; i < this.columns.length; i++) {
            if (this.columns[i].key) {
                return i;
            }
        }
        return -1;
    }

    /** A copy of the column, so callers cannot change the schema. */
    ColumnDef copyOf(int index) {
        ColumnDef column = this.columns[index];
        ColumnDef copy = new ColumnDef(column.name, column.sqlType);
        copy.tableName = column.tableName;
        copy.key = column.key;
        copy.readOnly = column.readOnly;
        return copy;
    }

    /** The java.sql.Types code of an xs:type. */
    static int sqlType(String dataType) {
        switch (dataType == null ? "" : dataType.toLowerCase()) {
            case "int":
            case "integer":
                return Types.INTEGER;
            case "long":
                return Types.BIGINT;
            case "bool":
            case "boolean":
                return Types.BOOLEAN;
            default:
                return Types.VARCHAR;
        }
    }
}
