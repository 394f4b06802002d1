/*
 * Process-wide settings: each is read from the Java system property of the setting's name (for
 * example -DMaximumRequestRetries=3).
 */
package VelneDor;

public class GlobalSettings {
	public static final GlobalSettings instance = new GlobalSettings();

	/** The setting as an integer, or -1 when it is not set or not an integer. */
	public int getInt(SettingName name) {
		return UType.toInt(System.getProperty(name.name()), -1);
	}
}
