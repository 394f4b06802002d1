/*
 * Support for the platform the engine runs on, one instance per process.
 */
package VelneDor;

public class PlatformSupport {
	private static final PlatformSupport INSTANCE = new PlatformSupport();

	public static PlatformSupport getInstance() {
		return INSTANCE;
	}
}
