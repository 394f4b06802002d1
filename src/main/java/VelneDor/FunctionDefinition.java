/*
 * A function SQL statements can call in the select list and in WHERE, by name. The built-ins and
 * the functions registered through ActiveDirectoryConnection.registerFunction both are one.
 */
package VelneDor;

public interface FunctionDefinition {
    /** The name SQL calls it by; case does not matter. */
    String getName();

    /** The java.sql.Types code of the result, or -1 when it has the type of its first argument. */
    int getResultType();

    /** The result for the argument values of one call. */
    Object evaluate(Object[] args) throws Exception;
}
