/*
 * An item as Java operations see it through Request; RequestLogEvent is the kind that wraps an
 * engine Item.
 */
package VelneDor;

public interface FeedItem {
}
