/*
 * A provider object found by name through RequestContext.loadProvider.
 */
package VelneDor;

public class ObjectRef {
}
