/*
 * Renders rsb templates written to a temporary directory through RenderTag.renderTemplate, sharing
 * one RequestContext whose output goes to out. The tests cover nested renders with query
 * parameters and a catch matched by error code, plus a finally. Output may be saved to a file with
 * saveAs or stored Base64-encoded in an item with to. Self-rendering templates and children other
 * than catch or finally are refused. responseInfo.scripts must stay balanced after a failure, and
 * the generated Java for a catch body must compile.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RenderTagTest {
	@TempDir
	Path dir;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The callback ignores items; rendered text lands in out unless saveAs or to redirects it.
	 */
	private final RequestContext context = new RequestContext(new EngineContext(), (c, item) -> {}, null, out);

	/**
	 * Writes the text to a file in the temporary directory and returns its path.
	 */
	private String file(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text).toString();
	}

	private void render(String template, String to, String saveAs) throws Exception {
		// Only template, to and saveAs vary; every other argument stays null or false.
		RenderTag.renderTemplate(new RenderTag(template, null, null, null, to, saveAs, null, false, null), context);
	}

	@Test
	void rendersNestedTemplatesWithCatchFinallySaveAsAndTo() throws Exception {
		String inner = file("inner.rsb", "B[x]");
		// fail.rsb calls an unknown formatter, raising the rsb:module error that the outer catch
		// handles.
		file("fail.rsb", "[x | nosuch()]");
		String outer = file("outer.rsb", "A<rsb:render template=\"inner.rsb?x=1\"/>"
				+ "<rsb:render template=fail.rsb>\n <rsb:catch code=\"rsb:module\">caught [_code]</rsb:catch>"
				+ "<rsb:finally>!</rsb:finally></rsb:render>");

		render(outer, null, dir.resolve("saved.txt").toString());
		// The saved text is A, then inner's B1, then the catch text and the finally text.
		assertEquals("AB1caught rsb:module!", Files.readString(dir.resolve("saved.txt")));

		// The query on the path sets x; with to, the output is stored Base64-encoded in doc.body
		// instead of being written to out.
		render(inner + "?x=2", "doc.body", null);
		assertEquals(Base64.getEncoder().encodeToString("B2".getBytes()), context.findItem("doc").getValue("body"));
		assertEquals(0, out.size());
		// The script stack is empty again after the renders.
		assertEquals(0, context.responseInfo.scripts.size());
	}

	@Test
	void refusesSelfRenderingTemplateAndChildrenOtherThanCatchOrFinally() throws Exception {
		String self = file("self.rsb", "<rsb:render template=\"self.rsb\"/>");
		RsbException ex = assertThrows(RsbException.class, () -> render(self, null, null));
		// A template rendering itself is refused as a circular reference.
		assertEquals("Unable to render template because scripts circular references.", ex.getMessage());

		// Any child other than rsb:catch or rsb:finally is refused.
		String child = file("child.rsb", "<rsb:render template=\"self.rsb\"><rsb:info/></rsb:render>");
		ex = assertThrows(RsbException.class, () -> render(child, null, null));
		assertEquals("Only rsb:catch or rsb:finally may be used within rsb:render.", ex.getMessage());
	}

	@Test
	void scriptStackStaysBalancedAndMayHoldATemplateWithoutScript() throws Exception {
		String inner = file("inner.rsb", "B");
		// saveAs into a missing directory fails, yet the script stack is popped back to empty.
		assertThrows(RsbException.class, () -> render(inner, null, dir.resolve("no/such/dir.txt").toString()));
		assertEquals(0, context.responseInfo.scripts.size());

		context.responseInfo.scripts.push(null); // a template without a script is rendering
		// Rendering still works with a null entry on the stack.
		render(inner, null, null);
		assertEquals("B", out.toString());
	}

	@Test
	void generatesCatchBodyAsCompilableJavaLiteral() throws Exception {
		SourceTemplate template = new SourceTemplate(null);
		template.init("", "", "<rsb:render template=\"part.rsb?x=1\" in=\"data\" to=\"doc.body\" onerror=\"clear\">"
				+ "<rsb:catch code=\"*\">Caught \"[_message]\"\n</rsb:catch></rsb:render>", null, null);
		// nodes is private, so reflection reads the parsed tag list; the first node's child is the
		// RenderTag.
		java.lang.reflect.Field nodes = SourceTemplate.class.getDeclaredField("nodes");
		nodes.setAccessible(true);
		CodeWriter writer = new CodeWriter();
		((RenderTag) ((TagInfo) ((java.util.Vector) nodes.get(template)).get(0)).child).generate(writer);
		// Quotes and the newline in the catch body must be escaped so that the generated code
		// compiles as a string literal.
		assertTrue(writer.toString().contains(".write(RSBTemplate.expr(\"Caught \\\"[_message]\\\"\\n\"))"), writer.toString());
	}
}
