/*
 * ISNULL function: returns the first argument unless it is null or converts to an empty string;
 * otherwise it returns the second.
 */
package VelneDor;

public class IsNullFunction extends BuiltinFunction {

	public IsNullFunction()	{
		super("ISNULL", -1, 2, 2);
	}
	
	@Override
	public Object evaluate(Object[] parameters) throws Exception {
		checkArguments(parameters);
		if(parameters[0] != null && converter.asString(parameters[0], null).length() > 0) {
			return parameters[0];
		} else {
			return parameters[1];
		}
	}
}
