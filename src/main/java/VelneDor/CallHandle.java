/*
 * A call prepared through Request.prepare or prepareByItem.
 */
package VelneDor;

public interface CallHandle {
}
