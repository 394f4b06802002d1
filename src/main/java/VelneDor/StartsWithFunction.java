/*
 * Implements a case-insensitive prefix test under the function name STARTSWITH.
 */
package VelneDor;

import java.sql.Types;

/**
 * Provides the STARTSWITH function for expressions.
 */
public class StartsWithFunction extends BuiltinFunction {

    public StartsWithFunction() {
        super("STARTSWITH", Types.INTEGER, 2, 2);
    }

    @Override
    public Object evaluate(Object[] args) throws Exception {
        checkArguments(args);
        // A null subject yields Boolean false and a null prefix raises an error. Every other call
        // returns the Integer 1 or 0.
        if (args[0] == null) {
            return false;
        }

        if (args[1] == null) {
            throw ErrorFactory.create("Function",
                    ErrorFactory.message("The parameter is not a valid value."),
                    new Object[] {});
        }
        // Both sides are upper-cased, so "Hello" with "he" becomes "HELLO".startsWith("HE") and
        // returns 1.
        boolean result = Values.asString(args[0], "").toUpperCase().startsWith
                (Values.asString(args[1], "").toUpperCase());
        return result ? 1 : 0;
    }
}
