/*
 * The "language.service" a request context builds on request through getService.
 */
package VelneDor;

public class LanguageService extends Service {
	public LanguageService(RequestContext context) {
		super("language.service");
	}
}
