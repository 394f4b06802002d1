/*
 * The FeedItem that wraps an engine Item for Java operations: attribute reads and writes go to
 * the wrapped item, and the output flag tells whether the item may receive another operation's
 * results.
 */
package VelneDor;

import java.util.Vector;

public class RequestLogEvent implements FeedItem {
	private Item data;
	private boolean output = false;

	public RequestLogEvent(Item data) {
		this.data = data;
	}

	public Item getData() {
		return data;
	}

	public void setOutput(boolean output) {
		this.output = output;
	}

	public boolean isOutput() {
		return output;
	}

	/** Appends value as a further value of name. */
	public void addAttribute(String name, String value) throws ConnectorException {
		data.setAttribute(name + "#", value);
	}

	/** Replaces every value of name with value. */
	public void setAttribute(String name, String value) throws ConnectorException {
		data.setAttribute(name, value);
	}

	/** Sets the index-th value (counting from 1) of name; count + 1 appends. */
	public void setAttributeAt(String name, String value, int index) throws ConnectorException {
		data.setAttribute(name + "#" + index, value);
	}

	/** Removes every attribute the name or pattern selects: "*" clears the item. */
	public void removeAttribute(String name) throws ConnectorException {
		Vector names = data.select(name, false);
		for (int i = 0; i < names.size(); i++)
			data.setVectorValue((String)names.elementAt(i), null);
	}

	public String getAttribute(String name) throws ConnectorException {
		return data.getValue(name);
	}

	public String getAttributeAt(String name, int index) throws ConnectorException {
		return data.getValueAt(name, index);
	}

	/** The value as a number; an absent value reads as 0, any other text is refused. */
	public int getAttributeInt(String name) throws ConnectorException {
		String value = data.getValue(name);
		if (FeedUtil.isEmpty(value))
			return 0;
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new ConnectorException("rsb:item", "The attribute '" + name + "' is not a number: '" + value + "'.");
		}
	}
}
