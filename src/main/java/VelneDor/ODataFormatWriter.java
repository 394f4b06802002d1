/*
 * Base of the writers that render an OData response from the records an endpoint emits: each
 * record goes to writeElement, writeFooter ends the document. Text collects in buffer and flush
 * writes it to the context's output. schemaNamespace and odataVersion (2.0, 3.0 or 4.0) are set
 * by whoever picks the writer, from the endpoint's odata:schema and odata:defaultversion.
 */
package VelneDor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public abstract class ODataFormatWriter {
	protected StringBuilder buffer = new StringBuilder();
	public String schemaNamespace = null;
	public double odataVersion = 4.0D;
	protected String dataServicesIndent = "  ";
	protected String schemaIndent = "    ";
	protected String elementIndent = "      ";
	protected String memberIndent = "        ";
	protected String propertyIndent = "          ";

	public abstract void writeElement(RequestContext context, Item item) throws ConnectorException;

	public abstract void writeFooter(RequestContext context) throws ConnectorException;

	/** Puts things right after a failure, before reportError passes the failure on. */
	protected abstract void handleError(RequestContext context, ConnectorException exception);

	/**
	 * Writes the buffered text to the context's output as UTF-8 and empties the buffer; without an
	 * output the text stays in the buffer.
	 */
	protected void flush(RequestContext context) throws ConnectorException {
		if (context.output == null)
			return;
		try {
			context.output.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
			context.output.flush();
		} catch (IOException ex) {
			throw new ConnectorException("rsb:dataservices", ExceptionUtils.describe(ex));
		}
		buffer.setLength(0);
	}

	/** Lets handleError recover, then throws the failure on. */
	protected void reportError(RequestContext context, ConnectorException exception) throws ConnectorException {
		handleError(context, exception);
		throw exception;
	}

	/** The container element of an action: FunctionImport below OData 4.0, ActionImport from 4.0. */
	protected String getFunctionImportElement() {
		return odataVersion >= 4.0D ? "ActionImport" : "FunctionImport";
	}
}
