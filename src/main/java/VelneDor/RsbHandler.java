/*
 * The reserved "_rsb" item of a request context, registered by its constructor.
 */
package VelneDor;

public class RsbHandler extends Item {
	public RsbHandler(RequestContext context) {
		super("_rsb");
	}
}
