/*
 * A table as the FROM list names it: the table name and the alias it goes by, if any.
 */
package VelneDor;

public class TableSource {
    private final String name;
    private final String alias;

    public TableSource(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return this.name;
    }

    /** The alias, or null when the table has none. */
    public String getAlias() {
        return this.alias;
    }

    /** The name with its alias as SQL text, e.g. "User AS u". */
    public String getAliasedName() {
        return SqlParser.quote(this.name) + " AS " + SqlParser.quote(this.alias);
    }
}
