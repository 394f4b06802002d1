/*
 * Writes the reply to a SOAP request: prepare picks the operation the reply describes, addItem
 * keeps each row the operation emits, setFault records an error that replaces the rows, and write
 * sends the whole envelope to the context's output.
 */
package VelneDor;

public interface SoapWriter {
	void prepare(RequestContext context) throws ConnectorException;

	void addItem(RequestContext context, Item item) throws ConnectorException;

	void setFault(RequestContext context, ConnectorException fault) throws ConnectorException;

	void write(RequestContext context) throws ConnectorException;
}
