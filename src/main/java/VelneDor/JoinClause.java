/*
 * Immutable description of one join: the join kind, the joined table source, an optional
 * condition, and lateral and outer flags. getKeyword turns the kind and the outer flag into SQL
 * text, and getTableName picks the aliased or the plain name. The shorter constructors set lateral
 * and outer to false.
 */
package VelneDor;

public final class JoinClause implements JoinDescriptor {
    private final JoinType joinType;
    private final TableSource table;
    private final ScriptTagBase condition;
    private final boolean lateral;
    private final boolean outer;

    public JoinClause(JoinType joinType, TableSource table, ScriptTagBase condition, boolean lateral, boolean outer) {
        this.joinType = joinType;
        this.table = table;
        this.condition = condition;
        this.lateral = lateral;
        this.outer = outer;
    }

    public JoinClause(JoinType joinType, TableSource table, ScriptTagBase condition, boolean lateral) {
        this(joinType, table, condition, lateral, false);
    }

    public JoinClause(JoinType joinType, TableSource table, ScriptTagBase condition) {
        this(joinType, table, condition, false, false);
    }

    public JoinType getJoinType() {
        return this.joinType;
    }

    /**
     * outer only changes LEFT, RIGHT and FULL, so LEFT with outer gives "LEFT OUTER JOIN". INNER,
     * CROSS and NATURAL ignore it, COMMA yields ",", and any other kind yields an empty string.
     */
    public String getKeyword() {
        if (this.joinType == JoinType.LEFT) {
            return this.outer ? "LEFT OUTER JOIN" : "LEFT JOIN";
        } else if (this.joinType == JoinType.RIGHT) {
            return this.outer ? "RIGHT OUTER JOIN" : "RIGHT JOIN";
        } else if (this.joinType == JoinType.FULL) {
            return this.outer ? "FULL OUTER JOIN" : "FULL JOIN";
        } else if (this.joinType == JoinType.INNER) {
            return "INNER JOIN";
        } else if (this.joinType == JoinType.CROSS) {
            return "CROSS JOIN";
        } else if (this.joinType == JoinType.NATURAL) {
            return "NATURAL JOIN";
        } else if (this.joinType == JoinType.COMMA) {
            return ",";
        } else {
            return "";
        }
    }

    public TableSource getTable() {
        return this.table;
    }

    public ScriptTagBase getCondition() {
        return this.condition;
    }

    public String getTableName() {
        if (this.table != null) {
            // When an alias is set, getAliasedName is used; a null table gives null.
            return this.table.getAlias() != null ? this.table.getAliasedName() : this.table.getName();
        } else {
            return null;
        }
    }

    public boolean isLateral() {
        return this.lateral;
    }

    public boolean isOuter() {
        return this.outer;
    }

    @Override
    public Object clone() {
        // The copy refers to the same table and condition objects; only the clause itself is new.
        return new JoinClause(this.joinType, this.table, this.condition, this.lateral, this.outer);
    }
}
