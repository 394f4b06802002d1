/*
 * A template or script read from source text: the text is written to the context's stream with
 * its [references] replaced, and the rsb: keywords in it run where they stand: rsb:render (with
 * rsb:catch and rsb:finally children) and rsb:info, which declares the script's operation info.
 * The text is parsed once, when the template is loaded. A script file also serves as a Java-style
 * operation (InputSource), which runs the script in the request's context.
 */
package VelneDor;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;

public class SourceTemplate implements TemplateSource, InputSource {
	private Script script;
	/**
	 * Pushed on the name stack while the template runs, so relative paths in it resolve against
	 * this name.
	 */
	String currentName = null;
	String fileName = null;
	/**
	 * The markup of the first rsb:info keyword, "" when the text has none.
	 */
	private String infoXml = "";
	/**
	 * The parsed text: an Expression for each run of text and a TagInfo, whose child is the
	 * keyword object, for each keyword.
	 */
	private Vector nodes = new Vector();

	/**
	 * A template for the given script, or for a new one made by init when null.
	 */
	public SourceTemplate(Script script) {
		this.script = script;
	}

	/**
	 * A template to be read from fileName by load, running under currentName.
	 */
	public SourceTemplate(String fileName, String currentName) {
		this.fileName = fileName;
		this.currentName = currentName;
	}

	/**
	 * Sets the template up and parses it. fileName names the script ("" for inline text); when
	 * text is null it is read from fileName in encoding (UTF-8 when null), a relative fileName
	 * being taken from workingDirectory when one is given.
	 */
	public void init(String currentName, String fileName, String text, String encoding, String workingDirectory) throws ConnectorException {
		this.currentName = currentName;
		this.fileName = fileName;
		if (script == null)
			script = new Script(fileName == null ? "" : fileName);
		if (text == null)
			text = read(fileName, encoding, workingDirectory);
		nodes = body(text, 0, text.length());
	}

	public void load() throws ConnectorException {
		init(currentName, fileName, null, null, null);
	}

	public Script getScript() {
		return script;
	}

	public void execute(RequestContext context) throws ConnectorException {
		context.nameStack.push(currentName);
		try {
			run(nodes, context);
		} finally {
			context.nameStack.pop();
		}
	}

	public String getInfoXml() {
		return infoXml;
	}

	/**
	 * Runs the script as an operation in the request's context, with its script on the
	 * response's script stack; a StopException ends it without error.
	 */
	public void handleRequest(Request request) throws ConnectorException {
		RequestContext context = ((WebRequestHolder) request).getConnection();
		context.responseInfo.scripts.push(script);
		try {
			execute(context);
		} catch (StopException ex) {
		} finally {
			context.responseInfo.scripts.pop();
		}
	}

	/**
	 * Writes each text node to the context's stream and runs each keyword.
	 */
	static void run(Vector nodes, RequestContext context) throws ConnectorException {
		for (int i = 0; i < nodes.size(); i++) {
			Object node = nodes.elementAt(i);
			if (node instanceof Expression) {
				write(context, ((Expression) node).evaluate(context));
				continue;
			}
			Object keyword = ((TagInfo) node).child;
			if (keyword instanceof OperationInfo)
				runInfo((OperationInfo) keyword, context);
			else
				((Finalizable) keyword).render(context);
		}
	}

	/**
	 * Writes the code of the nodes: a write of each text node and each keyword's own code.
	 */
	static void generate(Vector nodes, CodeWriter writer) throws ConnectorException {
		for (int i = 0; i < nodes.size(); i++) {
			Object node = nodes.elementAt(i);
			if (node instanceof Expression) {
				writer.write(writer.nameOf("context") + ".write(").writeArgs("RSBTemplate", node).write(")").endStatement();
				continue;
			}
			Object keyword = ((TagInfo) node).child;
			if (keyword instanceof Finalizable)
				((Finalizable) keyword).generate(writer);
			else
				writer.unsupported("rsb:info");
		}
	}

	/**
	 * In info mode the operation info is written and the script stops; otherwise the current
	 * input is checked against the declared inputs, and the defaults of inputs it lacks are added
	 * to it.
	 */
	private static void runInfo(OperationInfo info, RequestContext context) throws ConnectorException {
		if ("info".equals(context.responseInfo.infoMode)) {
			info.writeResponse(context);
			throw new StopException("rsb:info", "The operation info was written.");
		}
		Item source = context.currentSource();
		Item bound = info.prepareInfoRequest(source, context);
		Vector names = bound.select(null, false);
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			if (source.lookupValues(name, true) == null)
				source.setVectorValue(name, new Vector(bound.lookupValues(name, false)));
		}
	}

	private static void write(RequestContext context, String text) throws ConnectorException {
		OutputStream out = context.getStream();
		if (out == null || text.length() == 0)
			return;
		try {
			Charset charset = FeedUtil.isEmpty(context.getEncoding()) ? StandardCharsets.UTF_8 : Charset.forName(context.getEncoding());
			out.write(text.getBytes(charset));
		} catch (IOException | IllegalArgumentException ex) {
			throw new ConnectorException("rsb:write", "Unable to write the template output: " + ExceptionUtils.describe(ex));
		}
	}

	private static String read(String fileName, String encoding, String workingDirectory) throws ConnectorException {
		if (FeedUtil.isEmpty(fileName))
			throw new ConnectorException("rsb:template", "The template has neither text nor a file.");
		try {
			Path path = Paths.get(fileName);
			if (workingDirectory != null && !path.isAbsolute())
				path = Paths.get(workingDirectory).resolve(path);
			return new String(Files.readAllBytes(path), encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding));
		} catch (IOException | RuntimeException ex) {
			throw new ConnectorException("rsb:template", "Unable to read the template " + fileName + ": " + ExceptionUtils.describe(ex));
		}
	}

	/** A keyword tag read from the text. */
	private static class Tag {
		String name;
		Vector attributes = new Vector();
		int end;
		boolean empty;
	}

	/**
	 * Parses a body that may not hold rsb:catch or rsb:finally, which belong to rsb:render.
	 */
	private Vector body(String text, int start, int end) throws ConnectorException {
		Vector parsed = parse(text, start, end);
		for (int i = 0; i < parsed.size(); i++) {
			Object node = parsed.elementAt(i);
			if (node instanceof TagInfo && (((TagInfo) node).child instanceof CatchTag || ((TagInfo) node).child instanceof FinallyBlock))
				throw new RsbException("rsb:parse", "rsb:catch and rsb:finally may only be used within rsb:render.", (TagInfo) node);
		}
		return parsed;
	}

	/**
	 * Splits text[start, end) into text nodes and keyword tags, each keyword with its body up to
	 * the matching end tag.
	 */
	private Vector parse(String text, int start, int end) throws ConnectorException {
		Vector result = new Vector();
		int pos = start;
		int literal = start;
		while (true) {
			int open = nextKeyword(text, pos, end);
			if (open < 0)
				break;
			if (text.charAt(open + 1) == '/') {
				int close = text.indexOf('>', open);
				throw new RsbException("rsb:parse", "The end tag " + text.substring(open, close < 0 ? end : close + 1) + " has no start tag.", null);
			}
			if (open > literal)
				result.add(new Expression(text.substring(literal, open), null));

			Tag tag = readTag(text, open, end);
			TagInfo info = new TagInfo();
			info.attributes = tag.attributes;
			int bodyEnd = tag.end;
			int after = tag.end;
			if (!tag.empty) {
				bodyEnd = findEnd(text, tag.name, tag.end, end, info);
				after = text.indexOf('>', bodyEnd) + 1;
			}
			keyword(tag.name.toLowerCase(), info, text, tag.end, bodyEnd, open, after);
			result.add(info);
			pos = literal = after;
		}
		if (literal < end)
			result.add(new Expression(text.substring(literal, end), null));
		return result;
	}

	/**
	 * Builds the keyword object of a tag as its child.
	 */
	private void keyword(String name, TagInfo info, String text, int bodyStart, int bodyEnd, int open, int after) throws ConnectorException {
		if (name.equals("rsb:render")) {
			RenderTag render = new RenderTag(info);
			info.child = render;
			// The text between the child keywords becomes the tag text, which render evaluates
			// in the calling context: blank, as usual, it runs nothing.
			StringBuilder content = new StringBuilder();
			Vector children = parse(text, bodyStart, bodyEnd);
			for (int i = 0; i < children.size(); i++) {
				Object node = children.elementAt(i);
				if (node instanceof TagInfo)
					render.addChildTag((TagInfo) node);
				else
					content.append(((Expression) node).getText());
			}
			info.text = content.toString();
		} else if (name.equals("rsb:catch")) {
			info.child = new CatchTag(attribute(info, "code"), body(text, bodyStart, bodyEnd));
		} else if (name.equals("rsb:finally")) {
			info.child = new FinallyBlock(body(text, bodyStart, bodyEnd));
		} else if (name.equals("rsb:info")) {
			String markup = text.substring(open, after);
			OperationInfo operation = new OperationInfo(fileName == null ? "" : Generator.baseName(fileName));
			operation.loadFromText(markup);
			info.child = operation;
			if (script.info == null) {
				script.info = operation;
				infoXml = markup;
			}
		} else {
			throw new RsbException(name, "Unknown keyword " + name + ".", info);
		}
	}

	private static String attribute(TagInfo info, String name) {
		for (int i = 0; i < info.attributes.size(); i++) {
			XmlAttribute attr = (XmlAttribute) info.attributes.elementAt(i);
			if (attr.getName().equalsIgnoreCase(name))
				return attr.getValue();
		}
		return null;
	}

	/**
	 * The index of the next "<rsb:" or "</rsb:" in text[from, end), in any case, or -1.
	 */
	private static int nextKeyword(String text, int from, int end) {
		for (int i = text.indexOf('<', from); i >= 0 && i < end; i = text.indexOf('<', i + 1)) {
			if (text.regionMatches(true, i + 1, "rsb:", 0, 4) || text.regionMatches(true, i + 1, "/rsb:", 0, 5))
				return i;
		}
		return -1;
	}

	/**
	 * Reads the start tag at open: its name, its attributes (quoted with ' or ", or unquoted up to
	 * white space) and whether it closes itself.
	 */
	private static Tag readTag(String text, int open, int end) throws ConnectorException {
		Tag tag = new Tag();
		int pos = open + 1;
		while (pos < end && !Character.isWhitespace(text.charAt(pos)) && text.charAt(pos) != '>' && text.charAt(pos) != '/')
			pos++;
		tag.name = text.substring(open + 1, pos);
		while (true) {
			while (pos < end && Character.isWhitespace(text.charAt(pos)))
				pos++;
			if (pos >= end)
				throw new RsbException("rsb:parse", "The tag <" + tag.name + " is not closed with '>'.", null);
			if (text.startsWith("/>", pos)) {
				tag.empty = true;
				tag.end = pos + 2;
				return tag;
			}
			if (text.charAt(pos) == '>') {
				tag.end = pos + 1;
				return tag;
			}
			int nameStart = pos;
			while (pos < end && !Character.isWhitespace(text.charAt(pos)) && "=>".indexOf(text.charAt(pos)) < 0 && !text.startsWith("/>", pos))
				pos++;
			String name = text.substring(nameStart, pos);
			while (pos < end && Character.isWhitespace(text.charAt(pos)))
				pos++;
			String value = "";
			if (pos < end && text.charAt(pos) == '=') {
				pos++;
				while (pos < end && Character.isWhitespace(text.charAt(pos)))
					pos++;
				if (pos < end && (text.charAt(pos) == '"' || text.charAt(pos) == '\'')) {
					int close = text.indexOf(text.charAt(pos), pos + 1);
					if (close < 0 || close >= end)
						throw new RsbException("rsb:parse", "The value of " + name + " in <" + tag.name + "> has no closing quote.", null);
					value = text.substring(pos + 1, close);
					pos = close + 1;
				} else {
					int valueStart = pos;
					while (pos < end && !Character.isWhitespace(text.charAt(pos)) && text.charAt(pos) != '>')
						pos++;
					value = text.substring(valueStart, pos);
					if (value.endsWith("/") && pos < end && text.charAt(pos) == '>') {
						value = value.substring(0, value.length() - 1);
						pos--;
					}
				}
			}
			tag.attributes.add(new XmlAttribute(name, decode(value)));
		}
	}

	/**
	 * The index of the end tag that closes the keyword name whose body starts at from, passing
	 * over nested keywords of the same name.
	 */
	private static int findEnd(String text, String name, int from, int end, TagInfo info) throws ConnectorException {
		int depth = 1;
		int pos = from;
		while (true) {
			int i = nextKeyword(text, pos, end);
			if (i < 0)
				throw new RsbException(name, "The keyword " + name + " has no end tag </" + name + ">.", info);
			boolean closing = text.charAt(i + 1) == '/';
			int nameStart = closing ? i + 2 : i + 1;
			int nameEnd = nameStart + name.length();
			boolean same = text.regionMatches(true, nameStart, name, 0, name.length()) && nameEnd < end
					&& (Character.isWhitespace(text.charAt(nameEnd)) || text.charAt(nameEnd) == '>' || text.charAt(nameEnd) == '/');
			if (closing) {
				if (same && --depth == 0)
					return i;
				pos = i + 2;
			} else {
				Tag nested = readTag(text, i, end);
				if (same && !nested.empty)
					depth++;
				pos = nested.end;
			}
		}
	}

	private static String decode(String value) {
		return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}
}
