/*
 * Contract for a markup output writer that tracks an indent level, can switch pretty printing on
 * or off, and returns what it has written through getContent. Only comment, CDATA and raw byte
 * writes declare IOException.
 */
package VelneDor;

import java.io.IOException;

public interface MarkupWriter
{
	void addProperty(String key, String value);

	void addNamespace(String prefix, String url);

	void flush();

	void writeWithIndent(int indentChange, String text);

	boolean isOpen();

	void setIndentLevel(int level);

	int getIndentLevel();

	void writeText(String text);

	void writeComment(String text) throws IOException;

	void writeCdata(String data) throws IOException;

	void writeBytes(byte[] data, int offset, int length) throws IOException;

	void setPrettyPrint(boolean enabled);

	String getContent();
}
