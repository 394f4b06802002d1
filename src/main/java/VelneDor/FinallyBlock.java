/*
 * The rsb:finally child of rsb:render: its body runs after the template, whether the template
 * failed or not.
 */
package VelneDor;

import java.util.Vector;

public class FinallyBlock {
	private Vector body;

	/**
	 * body holds the parsed content, as SourceTemplate.run takes it.
	 */
	FinallyBlock(Vector body) {
		this.body = body;
	}

	public void run(RequestContext context) throws ConnectorException {
		SourceTemplate.run(body, context);
	}

	public void writeCode(CodeWriter writer) throws ConnectorException {
		SourceTemplate.generate(body, writer);
	}
}
