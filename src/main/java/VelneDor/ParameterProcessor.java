/*
 * Turns the parameters of an HTTP request into the input item of a request context.
 */
package VelneDor;

interface ParameterProcessor {
	Item process(RequestContext ctx, HttpRequest request) throws ConnectorException;
}
