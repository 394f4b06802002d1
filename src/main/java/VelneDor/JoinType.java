/*
 * The kinds of join a FROM list can hold; JoinClause turns each into its SQL keyword.
 */
package VelneDor;

public enum JoinType {
    INNER,
    LEFT,
    RIGHT,
    FULL,
    CROSS,
    NATURAL,
    COMMA
}
