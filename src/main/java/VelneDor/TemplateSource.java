/*
 * A loaded template that rsb:render can run: its script (the name the circular check compares)
 * and its execution, which writes to the context's stream.
 */
package VelneDor;

public interface TemplateSource {
	Script getScript();

	void execute(RequestContext context) throws ConnectorException;
}
