/*
 * The data a NodeBase is built around; the node hands it out unchanged.
 */
package VelneDor;

public class NodeData {
}
