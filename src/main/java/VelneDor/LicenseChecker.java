/*
 * The licence check of the driver: statements are refused unless a licence is installed, and this
 * build has no licence store, so none is. Also the host name and the node ID derived from it that
 * the command line prints and sends when activating.
 */
package VelneDor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class LicenseChecker {
	/** The installed licence; this build has no licence store, so nothing installs one. */
	private static final String installedLicense = null;

	/**
	 * Refuses with a DriverException unless a licence for the product is installed; ret[0] is set to
	 * 0 when the use is allowed and to -1 when it is refused. The runtime key is not a way around
	 * the licence: no key is accepted without one.
	 */
	public static void checkRuntimeKey(int product, Class<?> caller, String runtimeKey, int[] ret) throws DriverException {
		if (installedLicense == null) {
			ret[0] = -1;
			String host = "00000000";
			try {
				host = LIC_GETHOSTNAME();
			} catch (UnknownHostException e) {
				// The node ID is then computed from the default name, as the command line does.
			}
			throw new DriverException("No licence is installed for " + caller.getName() + " (product " + product
					+ ", node ID " + LIC_GETNODEID(host) + ")"
					+ (runtimeKey == null || runtimeKey.length() == 0 ? "" : "; the runtime key is not accepted without one")
					+ ". Install a licence with the driver's licence option.");
		}
		ret[0] = 0;
	}

	/** The name of this host. */
	public static String LIC_GETHOSTNAME() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostName();
	}

	/**
	 * The node ID of a host: the first four bytes of the SHA-256 of its lower-case name (UTF-8), as
	 * eight upper-case hex digits, so the same host always gets the same ID.
	 */
	public static String LIC_GETNODEID(String hostName) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(hostName.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
			return String.format("%02X%02X%02X%02X", hash[0], hash[1], hash[2], hash[3]);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
