/*
 * An HTTP request as the engine reads it: its parameter names and each parameter's values.
 */
package VelneDor;

public interface HttpRequest {
	String[] getParameterNames();

	String[] getParameterValues(String name);
}
