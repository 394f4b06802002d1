/*
 * Joins two plan nodes row by row as its JoinClause says: for each row of the left input, the
 * right input is read again and every pair the ON condition accepts is kept. LEFT and FULL joins
 * keep a left row that matched nothing, RIGHT and FULL joins a right row that matched nothing,
 * with the other side's values null; CROSS and comma joins keep every pair. The QueryBundle names
 * the two tables the join brings together.
 */
package VelneDor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class JoinNode extends AbstractNode {
    private final QueryBundle sides;
    private final JoinClause clause;
    private final Node left;
    private final Node right;
    private boolean exhausted;

    JoinNode(String queryString, NodeOptions options, QueryBundle sides, JoinClause clause, Node left, Node right) {
        super(queryString, options);
        this.sides = sides;
        this.clause = clause;
        this.left = left;
        this.right = right;
    }

    @Override
    public String getName() {
        return this.sides.getLeft().getQualifier() + " " + this.clause.getKeyword() + " " + this.clause.getTableName();
    }

    @Override
    public List<Node> getChildren() {
        return Arrays.asList(this.left, this.right);
    }

    @Override
    public void visit(Visitor visitor) throws Exception {
        this.left.visit(visitor);
        this.right.visit(visitor);
    }

    @Override
    public boolean isExhausted() {
        return this.exhausted;
    }

    @Override
    public Cursor open(OpenContext context) throws Exception {
        JoinType type = this.clause.getJoinType();
        boolean keepLeft = type == JoinType.LEFT || type == JoinType.FULL;
        boolean keepRight = type == JoinType.RIGHT || type == JoinType.FULL;
        SqlExpression condition = Query.conditionOf(this.clause);
        int slot = this.sides.getRight().position;

        List<Object[][]> joined = new ArrayList<>();
        Set<Integer> matchedRight = new HashSet<>();
        Cursor leftRows = this.left.open(context);
        for (Object[][] l = leftRows.next(); l != null; l = leftRows.next()) {
            Cursor rightRows = this.right.reopen(context);
            boolean matched = false;
            int index = 0;
            for (Object[][] r = rightRows.next(); r != null; r = rightRows.next(), index++) {
                Object[][] pair = l.clone();
                pair[slot] = r[slot];
                if (condition == null || Boolean.TRUE.equals(SqlExpression.truth(condition.evaluate(pair, this.options.parameters)))) {
                    joined.add(pair);
                    matched = true;
                    matchedRight.add(index);
                }
            }
            if (!matched && keepLeft) {
                joined.add(l);
            }
        }
        if (keepRight) {
            Cursor rightRows = this.right.reopen(context);
            int index = 0;
            for (Object[][] r = rightRows.next(); r != null; r = rightRows.next(), index++) {
                if (!matchedRight.contains(index)) {
                    joined.add(r);
                }
            }
        }

        this.exhausted = false;
        return new Cursor() {
            private int index = 0;

            @Override
            public Object[][] next() {
                if (this.index >= joined.size()) {
                    JoinNode.this.exhausted = true;
                    return null;
                }
                return joined.get(this.index++);
            }
        };
    }
}
