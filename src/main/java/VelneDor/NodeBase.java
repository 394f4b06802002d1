/*
 * A node built around one NodeData object.
 */
package VelneDor;

public class NodeBase {
    private final NodeData data;

    public NodeBase(NodeData data) {
        this.data = data;
    }

    public NodeData getData() {
        return this.data;
    }
}
