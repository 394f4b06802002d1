/*
 * A loaded script or template: the path it was read from (empty for inline data, which the
 * circular check never matches) and the operation info its rsb:info keyword declared.
 */
package VelneDor;

public class Script {
	private String name;
	/**
	 * Set when the script's rsb:info keyword runs; null while the script declares no info.
	 */
	OperationInfo info = null;

	public Script(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The operation info the script declared, null while it declares none. */
	public OperationInfo getInfo() {
		return info;
	}
}
