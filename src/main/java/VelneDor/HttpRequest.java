/*
 * An HTTP request as the engine reads it: its parameter names and each parameter's values.
 */
package VelneDor;

public interface HttpRequest {
	String[] getParameterNames();

	String[] getParameterValues(String name);

	// What the web front knows about the request beyond its parameters; a request that only
	// carries parameters knows none of it (null, or 0 bytes).

	/** The name of the script or resource the URL addresses, e.g. api.rsc. */
	default String getName() {
		return null;
	}

	/** The full request URL. */
	default String getUrl() {
		return null;
	}

	/** The path after the script, e.g. /Customers('A'). */
	default String getPath() {
		return null;
	}

	default String getRemoteIp() {
		return null;
	}

	/** The length of the request body. */
	default long getByteCount() {
		return 0;
	}

	/** The value of the named header (names ignore case), null when the request has none. */
	default String getHeader(String name) {
		return null;
	}

	/**
	 * The request body as text. A request that cannot give its body (such as one built from
	 * parameters alone) refuses.
	 */
	default String readBody() throws java.io.IOException {
		throw new java.io.IOException("The request body is not available.");
	}
}
