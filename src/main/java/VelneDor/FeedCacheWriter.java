/*
 * Writes a feed as RSS 2.0 XML (UTF-8) to output: the header item's values as elements of the
 * channel, then one <item> element per added item, one element per value. Names keep their
 * prefix except rss:, RSS's own elements (rss:title is written <title>), which UrlFeedReader
 * reads back. An error is written into the channel as <rsb:error>.
 */
package VelneDor;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class FeedCacheWriter {
	public Item header = null;
	public OutputStream output = null;
	private boolean started = false;

	public void addItem(RequestContext context, Item item) throws ConnectorException {
		start();
		write("<item>" + elements(item) + "</item>\n");
	}

	public void addError(RequestContext context, ConnectorException error) throws ConnectorException {
		start();
		write("<rsb:error>" + FeedUtil.escapeXml(error.getMessage()) + "</rsb:error>\n");
	}

	/** Ends the document (writing the header first when no item came) and flushes it. */
	public void finish(RequestContext context) {
		try {
			start();
			write("</channel></rss>\n");
			output.flush();
		} catch (Exception ex) {
		}
	}

	private void start() throws ConnectorException {
		if (started)
			return;
		started = true;
		write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n" + elements(header) + "\n");
	}

	private static String elements(Item item) {
		StringBuilder sb = new StringBuilder();
		if (item == null)
			return "";
		Vector names = item.select(null, false);
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			String tag = name.startsWith("rss:") ? name.substring(4) : name;
			Vector values = item.lookupValues(name, false);
			for (int j = 0; values != null && j < values.size(); j++)
				sb.append('<').append(tag).append('>').append(FeedUtil.escapeXml((String) values.elementAt(j))).append("</").append(tag).append('>');
		}
		return sb.toString();
	}

	private void write(String text) throws ConnectorException {
		try {
			output.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException ex) {
			throw new ConnectorException("rsb:cache", "Failed to write the feed cache: " + ExceptionUtils.describe(ex));
		}
	}
}
