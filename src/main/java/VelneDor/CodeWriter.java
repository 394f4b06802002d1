/*
 * A Generator that writes Java source for compiled scripts: chained writes with indentation, and
 * scopes of variable names so nested generated methods get names that do not clash.
 */
package VelneDor;

import java.util.HashMap;
import java.util.Stack;

public class CodeWriter extends Generator {
	private StringBuilder code = new StringBuilder();
	private int level = 0;
	private boolean lineStart = true;
	/**
	 * One map per open scope from a requested base name to the unique name given out for it. The
	 * bottom scope holds the context variable of the top-level code, "context".
	 */
	private Stack scopes = new Stack();

	public CodeWriter() {
		HashMap base = new HashMap();
		base.put("context", "context");
		scopes.push(base);
	}

	/**
	 * Writes the tag's attributes as a comment line, so the generated code can be traced back to
	 * its markup.
	 */
	public CodeWriter openTag(TagInfo tag) {
		StringBuilder sb = new StringBuilder("// tag");
		for (int i = 0; i < tag.attributes.size(); i++) {
			XmlAttribute attr = (XmlAttribute) tag.attributes.elementAt(i);
			sb.append(' ').append(attr.getName()).append("=\"").append(attr.getValue().replace('\n', ' ')).append('"');
		}
		return write(sb.toString());
	}

	public CodeWriter write(String text) {
		if (lineStart && text.length() > 0) {
			for (int i = 0; i < level; i++)
				code.append('\t');
			lineStart = false;
		}
		code.append(text);
		return this;
	}

	public CodeWriter newline() {
		code.append('\n');
		lineStart = true;
		return this;
	}

	public CodeWriter newlines(int count) {
		for (int i = 0; i < count; i++)
			newline();
		return this;
	}

	public CodeWriter indent() {
		level++;
		return this;
	}

	public CodeWriter dedent() {
		if (level > 0)
			level--;
		return this;
	}

	public CodeWriter endStatement() {
		return write(";").newline();
	}

	/**
	 * Writes the last argument of a keyword call: the context variable of the current scope.
	 */
	public CodeWriter trailer() {
		return write(nameOf("context"));
	}

	/**
	 * Writes the arguments comma-separated: null as null, an Expression as owner.expr("source"),
	 * a String that is a call without arguments (such as getWorkingDirectory()) as that code, any
	 * other String as a string literal, other values as their text (true, 12).
	 */
	public CodeWriter writeArgs(String owner, Object... args) {
		for (int i = 0; i < args.length; i++) {
			if (i > 0)
				write(", ");
			Object arg = args[i];
			if (arg == null)
				write("null");
			else if (arg instanceof Expression)
				write(owner + ".expr(" + literal(((Expression) arg).getText()) + ")");
			else if (arg instanceof String && ((String) arg).matches("[A-Za-z_$][A-Za-z0-9_$.]*\\(\\)"))
				write((String) arg);
			else if (arg instanceof String)
				write(literal((String) arg));
			else
				write(String.valueOf(arg));
		}
		return this;
	}

	/**
	 * Gives out base, or base followed by the lowest number from 1 that no open scope uses, and
	 * records it in the current scope.
	 */
	public String uniqueName(String base) {
		String name = base;
		for (int n = 1; inUse(name); n++)
			name = base + n;
		((HashMap) scopes.peek()).put(base, name);
		return name;
	}

	/**
	 * The name last given out for base, searching from the innermost scope outward; base itself
	 * when none was.
	 */
	public String nameOf(String base) {
		for (int i = scopes.size() - 1; i >= 0; i--) {
			String name = (String) ((HashMap) scopes.elementAt(i)).get(base);
			if (name != null)
				return name;
		}
		return base;
	}

	/**
	 * Forgets the innermost name given out for base, so it can be given out again.
	 */
	public void releaseName(String base) {
		for (int i = scopes.size() - 1; i >= 0; i--) {
			if (((HashMap) scopes.elementAt(i)).remove(base) != null)
				return;
		}
	}

	/**
	 * Opens a scope for a generated method and returns the name of its context parameter; the
	 * matching popScope closes it.
	 */
	public String contextParam() {
		scopes.push(new HashMap());
		return uniqueName("context");
	}

	public void popScope() {
		if (scopes.size() > 1)
			scopes.pop();
	}

	private boolean inUse(String name) {
		for (int i = 0; i < scopes.size(); i++) {
			if (((HashMap) scopes.elementAt(i)).containsValue(name))
				return true;
		}
		return false;
	}

	private static String literal(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default: sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	public String toString() {
		return code.toString();
	}
}
