/*
 * The reserved "_" item of a request context, registered by its constructor.
 */
package VelneDor;

public class UnderscoreCallback extends Item {
	public UnderscoreCallback(RequestContext context) {
		super(RequestContext.PREFIX);
	}
}
