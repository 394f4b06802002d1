/*
 * A node over a list of nodes: each node set as its delegate is appended to the list, its rows
 * are those of the listed nodes one after another. Visiting it hands the visitor the list and each
 * listed node, and then hands every visitor registered on the list each listed node.
 */
package VelneDor;

import java.util.ArrayList;
import java.util.List;

public class ListNode<D> extends AbstractNode<D> {
    private final List<Node> items = new ArrayList<>();
    private final List<Visitor> visitors = new ArrayList<>();
    private final List<Cursor> cursors = new ArrayList<>();

    public ListNode(String queryString, NodeOptions options) {
        super(queryString, options);
    }

    @Override
    public void setDelegate(Node context, Node node) {
        this.items.add(node);
    }

    @Override
    public List<Node> getChildren() {
        return this.items;
    }

    public void addVisitor(Visitor visitor) {
        this.visitors.add(visitor);
    }

    public void insertVisitor(int index, Visitor visitor) {
        this.visitors.add(index, visitor);
    }

    @Override
    public String getName() {
        return this.queryString;
    }

    @Override
    public boolean isExhausted() {
        for (Node item : this.items) {
            if (!item.isExhausted()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void visit(Visitor visitor) throws Exception {
        visitor.visit(this);
        for (Node item : this.items) {
            item.visit(visitor);
        }
        for (Visitor registered : this.visitors) {
            for (Node item : this.items) {
                item.visit(registered);
            }
        }
    }

    @Override
    public Cursor open(OpenContext context) throws Exception {
        this.cursors.clear();
        for (Node item : this.items) {
            this.cursors.add(item.open(context));
        }
        return concatenation();
    }

    @Override
    public Cursor reopen(OpenContext context) throws Exception {
        this.cursors.clear();
        for (Node item : this.items) {
            this.cursors.add(item.reopen(context));
        }
        return concatenation();
    }

    private Cursor concatenation() {
        return new Cursor() {
            private int current = 0;

            @Override
            public Object[][] next() throws Exception {
                while (this.current < ListNode.this.cursors.size()) {
                    Object[][] row = ListNode.this.cursors.get(this.current).next();
                    if (row != null) {
                        return row;
                    }
                    this.current++;
                }
                return null;
            }
        };
    }
}
