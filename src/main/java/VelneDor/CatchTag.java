/*
 * The rsb:catch child of rsb:render: when the failure's code matches its code pattern (default
 * "*"), it counts as caught and its body runs with the failure's code and message readable as
 * [_code] and [_message].
 */
package VelneDor;

import java.util.Vector;

public class CatchTag {
	private String code;
	private Vector body;
	private ConnectorException exception = null;
	private boolean caught = false;

	/**
	 * body holds the parsed content, as SourceTemplate.run takes it.
	 */
	CatchTag(String code, Vector body) {
		this.code = FeedUtil.isEmpty(code) ? "*" : code;
		this.body = body;
	}

	public void setException(ConnectorException exception) {
		this.exception = exception;
		this.caught = false;
	}

	public void handle(RequestContext context) throws ConnectorException {
		caught = false;
		if (exception == null)
			return;
		String failureCode = exception.getCode() == null ? "" : exception.getCode();
		if (!WildcardMatcher.matches(failureCode, code))
			return;
		caught = true;

		// The failure is read through an item pushed as the current source, which keeps the
		// enclosing source as its child so other references still resolve.
		Item error = new Item("rsb:catch");
		error.setAttribute("_code", failureCode);
		error.setAttribute("_message", ExceptionUtils.describe(exception));
		error.addChild(context.currentSource());
		context.pushSource(error);
		try {
			SourceTemplate.run(body, context);
		} finally {
			context.popSource();
		}
	}

	public boolean isCaught() {
		return caught;
	}

	/**
	 * Writes the test of the failure's code against this tag's pattern and, inside it, the body.
	 */
	public void writeCode(CodeWriter writer) throws ConnectorException {
		String caughtEx = writer.nameOf("caughtEx");
		writer.write("if (!" + caughtEx + " && RSBCatchKeyWord.matches(" + writer.nameOf("exr") + ", ")
				.writeArgs("RSBCatchKeyWord", code).write(")) {").newline().indent();
		writer.write(caughtEx + " = true").endStatement();
		SourceTemplate.generate(body, writer);
		writer.dedent().write("}").newline();
	}
}
