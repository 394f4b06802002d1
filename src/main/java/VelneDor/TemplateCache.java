/*
 * Keeps the compiled template executors a script has loaded, keyed by the script's name and the
 * template's local name, so the next render of the same template from the same script finds it
 * without loading it again. The cache is shared by all requests.
 */
package VelneDor;

import java.util.Hashtable;

public class TemplateCache {
	private static final Hashtable cache = new Hashtable();

	/**
	 * Records the executor for the template localName as rendered from the script currentName;
	 * a null executor is not kept.
	 */
	public static void store(RequestContext context, TemplateSource executor, String currentName, String localName) {
		if (executor != null)
			cache.put(key(currentName, localName), executor);
	}

	/**
	 * The executor stored for the template localName rendered from currentName, or null.
	 */
	static TemplateSource lookup(String currentName, String localName) {
		return (TemplateSource) cache.get(key(currentName, localName));
	}

	private static String key(String currentName, String localName) {
		return FeedUtil.normalizePath(currentName) + "|" + localName;
	}
}
