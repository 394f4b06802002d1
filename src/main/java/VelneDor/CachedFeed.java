/*
 * Reads a feed through a FeedSource and collects its items through the handle callback,
 * optionally keeping a copy in cacheFile. Element 0 of every item Vector is the feed header, and
 * items start at index 1. update fetches, then either stores the fetched list as the cache or
 * merges it with the cached list so that only unseen items remain.
 */
package VelneDor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

public class CachedFeed implements FeedHandler {
	/**
	 * The mode fields are not final and share values: MODE_PREFER_REMOTE equals MODE_REFRESH (1),
	 * and MODE_NONE equals MODE_MERGE (0).
	 */
	public static int MODE_REFRESH = 1;
	public static int MODE_PREFER_REMOTE = MODE_REFRESH;
	public static int MODE_CACHE_FIRST = 2;
	public static int MODE_MERGE = 0;
	public static int MODE_NONE = MODE_MERGE;
	public String lastModified = null;
	public String cacheFile = null;
	public int cacheMode = MODE_NONE;
	public boolean useLinks = false;
	private Vector items = new Vector();
	public int updateMode = MODE_PREFER_REMOTE;
	public Item source = null;
	private Vector previousItems = new Vector();
	private FeedSource feedSource = null;
	public int itemLimit = 0;
	private String baseUrl = "";
	public boolean appendQuery = false;

	/**
	 * Element 0 is written as the header, stamped with rsb:cached_date. A null or empty vector
	 * returns before file is checked. A ConnectorException while writing goes to addError rather
	 * than being thrown.
	 */
	public static void cacheFeed(RequestContext context, Vector vector, String file) throws ConnectorException {
		if (vector == null || vector.size() == 0) {
			return;
		}
		if (file == null) {
			throw new ConnectorException("rsb:cache", "A file name should be specified to use feed caching.");
		} else {
			Item src = (Item) vector.elementAt(0);
			String cachedDate = new Date().toGMTString();

			OutputStream stream = null;
			FeedCacheWriter writer = null;

			try {
				src.setAttribute("rsb:cached_date", "" + cachedDate);
				stream = new FileOutputStream(file);
				writer = new FeedCacheWriter();
				writer.header = src;
				writer.output = stream;
				for (int i = 1; i < vector.size(); i++) {
					writer.addItem(null, (Item) vector.elementAt(i));
				}
			} catch (IOException e) {
				throw new ConnectorException("rsb:cache", "Failed to cache the feed due to the following error. " + ExceptionUtils.describe(e));
			} catch (ConnectorException error) {
				if (writer != null) {
					writer.addError(null, error);
				}
			} finally {
				if (writer != null) {
					writer.finish(null);
				}
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception ex) {
					}
				}
			}
		}
	}

	public CachedFeed(String name, String url) throws ConnectorException {
		baseUrl = url;
		feedSource = FeedUtil.createSource(name, url);
	}

	public CachedFeed(RequestContext context, String name, String url) throws ConnectorException {
		baseUrl = url;
		feedSource = FeedUtil.openSource(context, name, url);
	}

	/**
	 * baseUrl stays "" with this constructor, so loadCachedItems builds its URL from an empty
	 * base.
	 */
	public CachedFeed(RequestContext context, String name, InputSource input) throws ConnectorException {
		feedSource = new DirectFeedSource(input);
	}

	/**
	 * Guids decide when both items have one, and links are compared only when useLinks is set.
	 * Items with neither key never match.
	 */
	private boolean sameItem(Item a, Item b, boolean useLinks) {
		String guidA = a.firstValue("rss:guid", false);
		String guidB = b.firstValue("rss:guid", false);
		String linkA = a.firstValue("rss:link", false);
		String linkB = b.firstValue("rss:link", false);

		if (guidA != null && guidB != null) {
			return guidA.equals(guidB);
		} else if (linkA != null && linkB != null && useLinks) {
			return linkA.equals(linkB);
		} else {
			return false;
		}
	}

	@Override
	public void handle(RequestContext context, Item item) throws ConnectorException {
		Item copy = Item.clone(item, false);
		items.addElement(copy);
	}

	public Vector getItems() {
		return items;
	}

	public void load(RequestContext context) throws ConnectorException {
		update(context, new Item());
	}

	/**
	 * Modes 0 and 1 fetch remotely and mode 2 only loads the cache. source becomes element 0 only
	 * if the read returns without throwing.
	 */
	public void update(RequestContext context, Item source) throws ConnectorException {
		Vector cached = null;
		if (updateMode == MODE_MERGE || updateMode == MODE_PREFER_REMOTE) {
			context.pushTemp(new Item());
			context.pushRoot(source);
			try {
				if (!appendQuery) {
					context.pushSource(new Item());
				}
				context.pushCallback(this);
				feedSource.read(context, false);
				items.insertElementAt(source, 0);
			} finally {
				context.popCallback();
				context.popTemp();
				context.popRoot();
				if (!appendQuery) {
					context.popSource();
				}
			}
		} else if (updateMode == MODE_CACHE_FIRST) {
			loadCachedItems(context);
		}
		if (updateMode == MODE_MERGE) {
			// Keep only fetched items that are not already in the cache, and record their keys for the new cache
			previousItems = items;
			items = new Vector();
			loadCachedItems(context);
			cached = items;
			items = new Vector();
			items.insertElementAt(previousItems.elementAt(0), 0);
			Item marker = new Item();
			// The marker replaces the cached header at index 0, so the merged cache is written
			// with it as its header.
			marker.setAttribute("rss:treatas", "");
			if (cached.size() > 0) {
				cached.remove(0);
			}
			cached.insertElementAt(marker, 0);
			// The search starts at the fetched item's own position, runs forward, then runs
			// backward toward index 1. Each new key is appended before later items are checked, so
			// a later duplicate can match it.
			for (int i = 1; i < previousItems.size(); i++) {
				boolean found = false;
				Item item = (Item) previousItems.elementAt(i);
				int j;
				for (j = i; j < cached.size(); j++) {
					if (sameItem(item, (Item) cached.elementAt(j), useLinks)) {
						found = true;
						break;
					}
				}
				if (!found) {
					for (j = Math.min(i, cached.size()) - 1; j >= 1; j--) {
						if (sameItem(item, (Item) cached.elementAt(j), useLinks)) {
							found = true;
							break;
						}
					}
				}
				if (!found) {
					items.add(item);
					Item key = new Item();
					boolean hasKey = false;
					if (item.getValue("rss:guid") != null) {
						key.setNamedValue("rss:guid", item.getValue("rss:guid"));
						hasKey = true;
					}
					if (item.getValue("rss:link") != null && useLinks) {
						key.setNamedValue("rss:link", item.getValue("rss:link"));
						hasKey = true;
					}
					if (hasKey) {
						cached.add(key);
					}
				}
			}
		}
		// Mode 1 stores the header plus the fetched items. Mode 0 stores the marker, the cached
		// entries and the new keys. Mode 2 never rewrites the file.
		if (cacheFile != null) {
			if (updateMode == MODE_PREFER_REMOTE) {
				cacheFeed(context, items, cacheFile);
			} else if (updateMode == MODE_MERGE) {
				cacheFeed(context, cached, cacheFile);
			}
		}
	}

	private String buildUrl(String url, Item src) {
		String result = url;
		String query = FeedUtil.buildQuery(src);
		if (!query.equals("")) {
			result += "?" + query;
		}
		return result;
	}

	/**
	 * Any exception, such as an index out of range, gives null.
	 */
	public Item getItem(int i) {
		try {
			return (Item) items.elementAt(i);
		} catch (Exception e) {
			return null;
		}
	}

	public int getItemCount() {
		return items.size();
	}

	/**
	 * The feed URL is always set, but the file is read only when cacheMode is MODE_REFRESH. A
	 * missing file leaves items unchanged, while a null cacheFile throws.
	 */
	private void loadCachedItems(RequestContext context) throws ConnectorException {
		String url;
		if (appendQuery) {
			url = buildUrl(baseUrl, context.currentSource());
		} else {
			url = baseUrl;
		}
		FeedUtil.setFeedUrl(url);
		if (cacheMode == MODE_REFRESH) {
			if (cacheFile == null) {
				throw new ConnectorException("rsb:cache", "A file name should be specified to use feed caching.");
			}
			File cache = new File(cacheFile);
			if (cache.exists()) {
				lastModified = new Date(cache.lastModified()).toGMTString();
				try {
					Item temp = context.newItem();
					Item root = new Item();
					context.pushRoot(root);
					context.pushTemp(temp);
					context.pushCallback(this);
					String file = cacheFile;
					if (file.indexOf("://") == -1) {
						file = "file://" + file;
					}
					UrlFeedReader reader = new UrlFeedReader(file);
					reader.read(context, false);
					// The root pushed before reading becomes element 0, matching the header layout
					// that cacheFeed writes.
					items.add(0, root);
				} finally {
					context.popRoot();
					context.popTemp();
					context.popCallback();
				}
			}
		}
	}
}
