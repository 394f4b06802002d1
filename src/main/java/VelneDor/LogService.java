/*
 * The "log.service" a request context builds on request through getService.
 */
package VelneDor;

public class LogService extends Service {
	public LogService(RequestContext context) {
		super("log.service");
	}
}
