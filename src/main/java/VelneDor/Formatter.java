/*
 * A module for expressions such as [attr | currency(2)]: it turns the values of an attribute and
 * the call's arguments into one text, and gives its help as rsb:info markup.
 */
package VelneDor;

public interface Formatter {
	/** The formatter's help, as rsb:info markup. */
	String getDocumentation();

	/** The text for the attribute's values (all of them, in order) and the call's arguments. */
	String evaluate(String[] values, String[] arguments) throws ConnectorException;
}
