/*
 * Root of the lookup marker interfaces; it declares no members.
 */
package VelneDor;

public interface LookupBase {
}
