/*
 * A connector template found by name through RequestContext.loadTemplate.
 */
package VelneDor;

public class ConnectionRef {
}
