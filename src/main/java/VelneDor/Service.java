/*
 * A named service of a request context, registered under FeedUtil.toKey of its name.
 */
package VelneDor;

public class Service {
	public String name;

	public Service(String name) {
		this.name = name;
	}
}
