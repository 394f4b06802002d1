/*
 * An LruMap built with the given owner and path and a fixed third argument of 10.
 */
package VelneDor;

public class BoundedMap extends LruMap
{
	public BoundedMap(Object owner, Object path)
	{
		super(owner, path, 10);
	}
}
