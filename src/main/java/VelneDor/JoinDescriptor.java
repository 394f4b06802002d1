/*
 * An element of a FROM list's join chain that copies itself: a JoinClause, or a CloneableList of
 * them.
 */
package VelneDor;

public interface JoinDescriptor {
    Object clone();
}
