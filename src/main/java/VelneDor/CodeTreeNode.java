/*
 * Node of a binary code tree. Leaves carry a symbol index and a size; an internal node sums its
 * children's sizes and has index -1. emitCode walks the tree to write every leaf's code length.
 */
package VelneDor;

class CodeTreeNode
{
  public int size;
  public int index;
  public CodeTreeNode left;
  public CodeTreeNode right;

  public CodeTreeNode(int size, int index)
  {
    this.size = size;
    this.index = index;
    this.left = null;
    this.right = null;
  }

  public CodeTreeNode(CodeTreeNode left, CodeTreeNode right) {
    this.left = left;
    this.right = right;
    this.size = (left.size + right.size);
    this.index = -1;
  }

  // stores each leaf's depth in the tree at the leaf's index
  public void emitCode(byte[] lengths, int depth)
  {
    // A missing left child marks a leaf; internal nodes always have both children. For example,
    // called at depth 0 on a root with two leaves, it writes length 1 for both.
    if (this.left == null)
      lengths[this.index] = ((byte)depth);
    else {
      this.left.emitCode(lengths, depth + 1);
      this.right.emitCode(lengths, depth + 1);
    }
  }
}
