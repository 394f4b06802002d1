/*
 * Looks up values by source name in the settings a source link names: a file (a path or a file:
 * URL) of name=value lines in java.util.Properties form.
 */
package VelneDor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SourceLookup {
	private final String link;
	private Properties values = null;

	public SourceLookup(String link) {
		this.link = link;
	}

	/** The value stored under the name, or null when the link, its file or the name is absent. */
	public String lookup(String sourceName) {
		if (values == null) {
			values = new Properties();
			if (!FeedUtil.isEmpty(link)) {
				File file = new File(link.startsWith("file:") ? link.substring(5) : link);
				if (file.isFile()) {
					try (InputStream in = new FileInputStream(file)) {
						values.load(in);
					}
					catch (IOException e) {
						values.clear();
					}
				}
			}
		}
		return values.getProperty(sourceName);
	}
}
