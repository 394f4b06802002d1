/*
 * The reserved "_about" item of a request context, registered by its constructor.
 */
package VelneDor;

public class AboutHandler extends Item {
	public AboutHandler(RequestContext context) {
		super("_about");
	}
}
