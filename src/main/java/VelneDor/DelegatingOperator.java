/*
 * Base for plan nodes that wrap one delegate node. Name, exhaustion and visiting pass straight
 * through to the delegate. open and reopen obtain the delegate's cursor and hand it to the
 * subclass's transform hooks. setDelegate must run before any of these calls, since they use the
 * delegate without a null check.
 */
package VelneDor;

import java.util.ArrayList;
import java.util.List;

public abstract class DelegatingOperator extends AbstractNode {
    private Node delegate;
    private List<Node> delegateList;

    protected DelegatingOperator(String queryString, NodeOptions options) {
        super(queryString, options);
    }

    @Override
    public void setDelegate(Node context, Node node) throws Exception {
        this.delegate = node;
        // Clearing the cached list makes getChildren rebuild it for the new delegate.
        this.delegateList = null;
    }

    @Override
    public List<Node> getChildren() {
        // The one-element list is built on first use and then reused; with no delegate it stays
        // null and null is returned.
        if (this.delegateList != null) {
            return this.delegateList;
        } else {
            if (this.delegate != null) {
                this.delegateList = new ArrayList<>();
                this.delegateList.add(this.delegate);
            }

            return this.delegateList;
        }
    }

    @Override
    public boolean isExhausted() {
        return this.delegate.isExhausted();
    }

    @Override
    public String getName() {
        return this.delegate.getName();
    }

    @Override
    public void visit(Visitor visitor) throws Exception {
        // The visitor is handed the delegate, not this node.
        this.delegate.visit(visitor);
    }

    @Override
    public Cursor open(OpenContext context) throws Exception {
        Cursor delegateCursor = this.delegate.open(context);
        return this.transformOpen(delegateCursor);
    }

    @Override
    public Cursor reopen(OpenContext context) throws Exception {
        Cursor delegateCursor = this.delegate.reopen(context);
        return this.transformReopen(delegateCursor);
    }

    protected abstract Cursor transformOpen(Cursor cursor);

    protected abstract Cursor transformReopen(Cursor cursor);
}
