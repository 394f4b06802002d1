/*
 * Notified by RequestContext.fireListener, for example when a template is about to render.
 */
package VelneDor;

public interface Listener {
	void handle(RequestContext context);
}
