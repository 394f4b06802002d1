/*
 * The "http.service" a request context builds on request through getService.
 */
package VelneDor;

public class HttpService extends Service {
	public HttpService() {
		super("http.service");
	}
}
