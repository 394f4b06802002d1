/*
 * The functions SQL statements can call, by name without regard to case: the built-ins ISNULL
 * and STARTSWITH, and those registered at run time, for every connection of the driver.
 */
package VelneDor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FunctionRegistry {
    private static final Map<String, FunctionDefinition> functions = new ConcurrentHashMap<>();

    static {
        register(new IsNullFunction());
        register(new StartsWithFunction());
    }

    /** Adds the function, replacing one registered before under the same name. */
    public static void register(FunctionDefinition function) {
        if (function == null || function.getName() == null || function.getName().trim().isEmpty()) {
            throw new IllegalArgumentException("A function needs a name to be registered.");
        }
        functions.put(function.getName().trim().toUpperCase(), function);
    }

    /** The function called name, or null. */
    static FunctionDefinition lookup(String name) {
        return functions.get(name.toUpperCase());
    }
}
