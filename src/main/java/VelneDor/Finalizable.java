/*
 * A keyword that runs: render performs it in a request context, generate writes it out through a
 * Generator instead.
 */
package VelneDor;

public interface Finalizable {
	void render(RequestContext context) throws ConnectorException;

	void generate(Generator generator) throws ConnectorException;
}
