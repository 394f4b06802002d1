/*
 * What an update or a procedure call runs with besides its SQL text: the values of its ?
 * parameters, and the slots a call fills for its output parameters.
 */
package VelneDor;

final class ExecuteOptions {
    private final Object[] parameters;
    private final Object[] outValues;

    ExecuteOptions(Object[] parameters) {
        this.parameters = parameters;
        this.outValues = new Object[parameters.length];
    }

    Object[] getParameters() {
        return this.parameters;
    }

    /** Stores the value of the output parameter at the 0-based index. */
    void setOutValue(int index, Object value) {
        this.outValues[index] = value;
    }

    Object[] getOutValues() {
        return this.outValues;
    }
}
