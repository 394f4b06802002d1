/*
 * The ON condition of a join. JoinClause holds its condition as a script tag, so the SQL
 * expression travels in this tag; the join evaluates the expression on its rows, and the tag has
 * nothing of its own to run in a script.
 */
package VelneDor;

final class JoinCondition extends ScriptTagBase {
    private final SqlExpression expression;

    JoinCondition(SqlExpression expression) {
        this.expression = expression;
    }

    SqlExpression getExpression() {
        return this.expression;
    }

    @Override
    public void process(ScriptContext context) {
        throw new UnsupportedOperationException("A join condition is evaluated on the joined rows, not run as a script.");
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
