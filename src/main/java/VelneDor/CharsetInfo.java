/*
 * Names the character set PacketWriter encodes its strings in.
 */
package VelneDor;

public class CharsetInfo {
	private final String name;

	public CharsetInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
