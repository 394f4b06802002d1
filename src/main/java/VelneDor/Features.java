/*
 * Optional runtime features whose support CryptoUtil.isSupported reports.
 */
package VelneDor;

enum Features {
	AUTO_PROXY_DETECTION
}
