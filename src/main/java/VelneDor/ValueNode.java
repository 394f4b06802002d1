/*
 * The data the nodes of a value tree carry; ValueProcessor passes it along without reading it.
 */
package VelneDor;

public class ValueNode {
}
