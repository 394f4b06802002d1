/*
 * Base of the formatters that work on one value: evaluate hands the attribute's first value (null
 * when it has none) to format.
 */
package VelneDor;

public abstract class AbstractFormatter implements Formatter {
	public abstract String format(String value, String[] arguments) throws ConnectorException;

	public String evaluate(String[] values, String[] arguments) throws ConnectorException {
		return format(values == null || values.length == 0 ? null : values[0], arguments);
	}
}
