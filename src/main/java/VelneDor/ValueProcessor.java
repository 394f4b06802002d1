/*
 * Hands back one ToggleVisitor as the result for every visited node and registers it on list
 * nodes. The visitor starts disabled in initialize and is enabled when visitList runs; visitNode
 * leaves its enabled state as it is.
 */
package VelneDor;

public class ValueProcessor extends NodeProcessor<Visitor, ValueNode> {

    private ToggleVisitor visitor;

    ValueProcessor(ValueNode node) {
        super(node);
    }

    @Override
    protected void initialize(ValueNode node) {
        visitor = new ToggleVisitor();
        // The visitor stays disabled until a list is visited.
        setEnabled(false);
    }

    @Override
    public Visitor getResult() {
        return visitor;
    }

    private void setEnabled(boolean enabled) {
        getResult().setEnabled(enabled);
    }

    @Override
    protected Visitor visitNode(Node<ValueNode> node, ValueNode data) throws Exception {
        if (node instanceof ListNode) {
            ((ListNode) node).addVisitor(this.getResult());
        }

        return getResult();
    }

    @Override
    protected Visitor visitList(ListNode<ValueNode> list, ValueNode parent) throws Exception {
        // The same visitor is appended, also inserted at position 0 of the list, and then enabled.
        list.addVisitor(getResult());
        list.insertVisitor(0, getResult());
        getResult().setEnabled(true);

        return getResult();
    }

}
