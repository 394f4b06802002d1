/*
 * The "file.service" a request context builds on request through getService.
 */
package VelneDor;

public class FileService extends Service {
	private RequestContext context;

	public FileService(RequestContext context) {
		super("file.service");
		this.context = context;
	}
}
