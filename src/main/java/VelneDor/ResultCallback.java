/*
 * The row handler a Java operation gives to the Request calls; the holder wraps it in a
 * ResultWrapper before it reaches the context.
 */
package VelneDor;

public interface ResultCallback extends FeedHandler {
}
