/*
 * ArrayList whose clone gives each element that is a JoinDescriptor its own clone, while sharing
 * all other elements between the copies.
 */
package VelneDor;

import java.util.ArrayList;
import java.util.Iterator;

public class CloneableList<T> extends ArrayList<T>
  implements JoinDescriptor
{
  @Override
  public Object clone()
  {
    CloneableList copy = new CloneableList();
    for (Iterator iterator = iterator(); iterator.hasNext(); ) { Object element = iterator.next();
      // Because this list is itself a JoinDescriptor, nested CloneableLists are copied recursively
      // rather than shared.
      if (element instanceof JoinDescriptor)
        copy.add(((JoinDescriptor)element).clone());
      else
        copy.add(element);
    }
    return copy;
  }
}
