/*
 * Runs CachedFeed over a stub feed that emits one item per guid, first writing a cache file and
 * then merging fresh items into it, and checks that caching without a file fails. Each test builds
 * a RequestContext around a new EngineContext with a callback that does nothing.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CachedFeedTest {
	/** A feed operation emitting one item per guid. */
	static InputSource feed(String... guids) {
		return new InputSource() {
			public String getInfoXml() {
				return "";
			}

			public void handleRequest(Request request) throws ConnectorException {
				for (String guid : guids) {
					// An empty guid leaves rss:guid unset, giving an item with only a title.
					if (!guid.isEmpty())
						request.setOutputParam("rss:guid", guid);
					request.setOutputParam("rss:title", "Item " + guid);
					request.runCallback();
				}
			}
		};
	}

	@Test
	void cacheFileIsWrittenThenMergedKeepingOnlyNewItems(@TempDir File dir) throws Exception {
		String file = new File(dir, "cache.xml").getPath();
		RequestContext ctx = new RequestContext(new EngineContext(), (c, i) -> {}, null, null);

		CachedFeed first = new CachedFeed(ctx, null, feed("a", "b"));
		first.cacheFile = file;
		first.load(ctx);
		assertEquals(3, first.getItemCount());
		String text = Files.readString(new File(file).toPath());
		assertTrue(text.contains("<guid>a</guid>") && text.contains("<title>Item b</title>"), text);
		assertTrue(text.contains("<rsb:cached_date>"), text);

		// Merging b, a and c against a cache holding a and b keeps only c as new, at item index 1,
		// and sets lastModified.
		CachedFeed second = merge(ctx, file, "b", "a", "c");
		assertEquals(2, second.getItemCount());
		assertEquals("c", second.getItem(1).getValue("rss:guid"));
		assertNotNull(second.lastModified);

		// items without a guid are new, and a cached item after more of them is still found
		String small = new File(dir, "small.xml").getPath();
		CachedFeed seed = new CachedFeed(ctx, null, feed("a"));
		seed.cacheFile = small;
		seed.load(ctx);
		// Both guid-less items count as new, while a is found in the cache even though it comes
		// after them.
		assertEquals(3, merge(ctx, small, "", "", "a").getItemCount());
	}

	static CachedFeed merge(RequestContext ctx, String file, String... guids) throws Exception {
		CachedFeed feed = new CachedFeed(ctx, null, feed(guids));
		feed.cacheFile = file;
		feed.cacheMode = CachedFeed.MODE_REFRESH;
		feed.updateMode = CachedFeed.MODE_MERGE;
		feed.load(ctx);
		return feed;
	}

	@Test
	void cachingWithoutAFileIsRefused() throws Exception {
		RequestContext ctx = new RequestContext(new EngineContext(), (c, i) -> {}, null, null);
		CachedFeed feed = new CachedFeed(ctx, null, feed("a"));
		// Cache-first with refresh and no cacheFile set must throw rather than load.
		feed.updateMode = CachedFeed.MODE_CACHE_FIRST;
		feed.cacheMode = CachedFeed.MODE_REFRESH;
		assertThrows(ConnectorException.class, () -> feed.load(ctx));
	}
}
