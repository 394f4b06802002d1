/*
 * Base of processors that turn the nodes of a tree into a result. The constructor hands the
 * tree's root data to initialize, so the result exists before the first node is visited.
 */
package VelneDor;

public abstract class NodeProcessor<R, D> {
    protected NodeProcessor(D root) {
        initialize(root);
    }

    protected abstract void initialize(D root);

    public abstract R getResult();

    /** Handles one node of the tree and the data it carries. */
    protected abstract R visitNode(Node<D> node, D data) throws Exception;

    /** Handles a list of nodes and the data of the node it belongs to. */
    protected abstract R visitList(ListNode<D> list, D parent) throws Exception;
}
