/*
 * Base of the functions that ship with the driver, and of functions a user writes: a name, a
 * result type, and the smallest and largest number of arguments a call may pass.
 */
package VelneDor;

public abstract class BuiltinFunction implements FunctionDefinition {
    /** Turns argument values into text. */
    protected final Values converter = new Values();

    private final String name;
    private final int resultType;
    private final int minArguments;
    private final int maxArguments;

    /**
     * resultType is a java.sql.Types code, or -1 when the result has the type of the first
     * argument; a negative maxArguments allows any number.
     */
    public BuiltinFunction(String name, int resultType, int minArguments, int maxArguments) {
        this.name = name;
        this.resultType = resultType;
        this.minArguments = minArguments;
        this.maxArguments = maxArguments;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getResultType() {
        return this.resultType;
    }

    /** Refuses a call with fewer or more arguments than the function takes. */
    protected void checkArguments(Object[] args) throws ConnectorException {
        int count = args == null ? 0 : args.length;
        if (count < this.minArguments || (this.maxArguments >= 0 && count > this.maxArguments)) {
            String expected = this.minArguments == this.maxArguments ? String.valueOf(this.minArguments)
                    : this.maxArguments < 0 ? "at least " + this.minArguments
                    : this.minArguments + " to " + this.maxArguments;
            throw ErrorFactory.create("Function", ErrorFactory.message("The function {0} takes {1} arguments, not {2}."),
                    new Object[] {this.name, expected, count});
        }
    }

    @Override
    public abstract Object evaluate(Object[] args) throws Exception;
}
