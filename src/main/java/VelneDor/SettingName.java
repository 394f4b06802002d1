/*
 * The names of the process-wide settings GlobalSettings holds.
 */
package VelneDor;

public enum SettingName {
	RetryWaitTime,
	MaximumRequestRetries
}
