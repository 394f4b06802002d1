/*
 * Walks the nodes of a plan or a node tree; while disabled it takes no notice of the nodes it is
 * handed.
 */
package VelneDor;

public interface Visitor {
    void setEnabled(boolean enabled);

    void visit(Node node) throws Exception;
}
