/*
 * NodeBase whose clone builds a new node around the same object returned by getData.
 */
package VelneDor;

class CloneableNode extends NodeBase
{
  public CloneableNode(NodeData data)
  {
    super(data);
  }

  @Override
  public NodeBase clone() {
    return new CloneableNode(getData());
  }
}
