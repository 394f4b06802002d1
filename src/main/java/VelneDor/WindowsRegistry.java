/*
 * Stand-in for the host's registry service. On Windows it reads a value under the current user's
 * hive (HKEY_CURRENT_USER) through the system's reg tool; on any other OS, this one included, every
 * read fails with UnsupportedOperationException.
 */
package VelneDor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WindowsRegistry {
	/** The value's data as text, a DWORD or QWORD as a decimal number; throws when it cannot be read. */
	static String readValue(String subKeyPath, String valueName) throws Exception {
		String os = System.getProperty("os.name", "");
		if (!os.startsWith("Windows"))
			throw new UnsupportedOperationException("There is no registry on " + os + ".");
		Process reg = new ProcessBuilder("reg", "query", "HKCU\\" + subKeyPath, "/v", valueName)
				.redirectErrorStream(true).start();
		String out = new String(reg.getInputStream().readAllBytes());
		if (reg.waitFor() != 0)
			throw new IllegalStateException(out.trim());
		// reg prints the value as "<4 spaces>name<4 spaces>REG_type<4 spaces>data".
		Matcher m = Pattern.compile("^\\s+" + Pattern.quote(valueName) + "\\s+(REG_\\w+)(?:\\s+(.*))?$",
				Pattern.MULTILINE | Pattern.CASE_INSENSITIVE).matcher(out);
		if (!m.find())
			throw new IllegalStateException("Registry value " + valueName + " not found.");
		String data = m.group(2) == null ? "" : m.group(2).trim();
		return m.group(1).toUpperCase().matches("REG_[DQ]WORD") ? Long.decode(data).toString() : data;
	}
}
