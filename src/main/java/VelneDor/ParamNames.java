/*
 * Names of request parameters the engine reads.
 */
package VelneDor;

public class ParamNames {
	/** "@custom": a free value the caller passes through to the response settings. */
	public static final String CUSTOM_PARAM = "custom";
}
