/*
 * Base of plan nodes: the SQL text the plan was made for and the plan's options. A node takes no
 * input unless a subclass says so, is handed to visitors itself, and reopens by opening again.
 */
package VelneDor;

import java.util.Collections;
import java.util.List;

public abstract class AbstractNode<D> implements Node<D> {
    protected final String queryString;
    protected final NodeOptions options;

    protected AbstractNode(String queryString, NodeOptions options) {
        this.queryString = queryString;
        this.options = options;
    }

    @Override
    public void setDelegate(Node context, Node node) throws Exception {
        throw new UnsupportedOperationException("The plan node " + getName() + " takes no input.");
    }

    @Override
    public List<Node> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public void visit(Visitor visitor) throws Exception {
        visitor.visit(this);
    }

    @Override
    public Cursor reopen(OpenContext context) throws Exception {
        return open(context);
    }
}
