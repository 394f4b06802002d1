/*
 * The engine's time helper, which a RequestContext keeps as engineInfo.
 */
package VelneDor;

public class TimeUtils {
}
