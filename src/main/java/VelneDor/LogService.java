/*
 * The "log.service" a request context builds on request through getService.
 */
package VelneDor;

public class LogService extends Service {
	private RequestContext context;

	public LogService(RequestContext context) {
		super("log.service");
		this.context = context;
	}
}
