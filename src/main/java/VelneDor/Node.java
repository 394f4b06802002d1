/*
 * A node of a plan: it yields rows through a Cursor when opened, may wrap input nodes, and hands
 * visitors along its tree. D is the kind of data the nodes of one tree carry.
 */
package VelneDor;

import java.util.List;

public interface Node<D> {
    /** Places node under this one as its input; context is the plan being built, or null. */
    void setDelegate(Node context, Node node) throws Exception;

    /** The input nodes; empty or null when there are none. */
    List<Node> getChildren();

    /** Whether the rows of the last open or reopen have all been read. */
    boolean isExhausted();

    String getName();

    void visit(Visitor visitor) throws Exception;

    /** Starts reading the node's rows. */
    Cursor open(OpenContext context) throws Exception;

    /** Reads the node's rows again from the start, reusing what the first open fetched. */
    Cursor reopen(OpenContext context) throws Exception;
}
