/*
 * One parameter of an action, as an input or output of its operation's info describes it: mode is
 * "input" or "output", required "true" or "false", defaultValue null when none is declared.
 */
package VelneDor;

public class ParamInfo {
	public String name = "";
	public String description = "";
	public String required = "false";
	public String mode = "input";
	public String defaultValue = null;
}
