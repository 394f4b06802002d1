/*
 * The values of a connection string such as "Server=dc1;Port=389;User=admin": names are
 * case-insensitive, a value may be quoted with ' or " to hold a ';'.
 */
package VelneDor;

public class ConnectionParameters extends Config {
	public ConnectionParameters(String connectionString) {
		String s = connectionString == null ? "" : connectionString;
		int i = 0;
		while (i < s.length()) {
			int eq = s.indexOf('=', i);
			int semi = s.indexOf(';', i);
			if (eq < 0 || (semi >= 0 && semi < eq)) {
				// A part without '=' holds no value.
				i = semi < 0 ? s.length() : semi + 1;
				continue;
			}
			String name = s.substring(i, eq).trim();
			int start = eq + 1;
			while (start < s.length() && s.charAt(start) == ' ')
				start++;
			String value;
			char q = start < s.length() ? s.charAt(start) : 0;
			int close = (q == '\'' || q == '"') ? s.indexOf(q, start + 1) : -1;
			if (close > 0) {
				value = s.substring(start + 1, close);
				semi = s.indexOf(';', close);
			} else {
				semi = s.indexOf(';', start);
				value = s.substring(start, semi < 0 ? s.length() : semi).trim();
			}
			if (name.length() > 0)
				values.put(name, value);
			i = semi < 0 ? s.length() : semi + 1;
		}
	}

	/** The value set under name, or null. */
	@Override
	public String get(String name) {
		return (String) values.get(name);
	}
}
