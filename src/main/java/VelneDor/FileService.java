/*
 * The "file.service" a request context builds on request through getService.
 */
package VelneDor;

public class FileService extends Service {
	public FileService(RequestContext context) {
		super("file.service");
	}
}
