/*
 * Marker interface that adds no members to LookupBase.
 */
package VelneDor;

public interface ProxyLookup extends LookupBase {

}
