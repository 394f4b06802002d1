/*
 * A Visitor that can be switched on and off: while enabled it records the name of each node it
 * is handed, in order.
 */
package VelneDor;

import java.util.ArrayList;
import java.util.List;

public class ToggleVisitor implements Visitor {
    private boolean enabled = true;
    private final List<String> visited = new ArrayList<>();

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void visit(Node node) {
        if (this.enabled) {
            this.visited.add(node.getName());
        }
    }

    /** The names of the nodes visited while enabled. */
    public List<String> getVisited() {
        return this.visited;
    }
}
