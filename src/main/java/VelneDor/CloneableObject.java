/*
 * Base of the value classes that copy themselves: it makes them cloneable, so their clone() can
 * call super.clone().
 */
package VelneDor;

public class CloneableObject implements Cloneable {
}
