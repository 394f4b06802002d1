/*
 * Base of the writers that turn parsed keywords into another form instead of running them; a
 * keyword a generator cannot express is reported through unsupported.
 */
package VelneDor;

public class Generator {
	/**
	 * Refuses the keyword: every generator that meets a keyword it has no form for ends here.
	 */
	public void unsupported(String keyword) throws ConnectorException {
		throw new ConnectorException("rsb:generate", "The keyword " + keyword + " is not supported by " + getClass().getSimpleName() + ".");
	}

	/**
	 * The file name without directories and extension, made a Java identifier: other characters
	 * become '_' and a leading digit gets a '_' before it, e.g. "dir/my-page.rsb" gives "my_page".
	 */
	public static String baseName(String path) {
		String name = path == null ? "" : path.replace('\\', '/');
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot > 0)
			name = name.substring(0, dot);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			sb.append(Character.isJavaIdentifierPart(c) ? c : '_');
		}
		if (sb.length() == 0 || !Character.isJavaIdentifierStart(sb.charAt(0)))
			sb.insert(0, '_');
		return sb.toString();
	}

	/**
	 * The lower-cased extension after the last dot of the file name, or "" when it has none.
	 */
	public static String extension(String path) {
		return StringUtils.extensionOf(path).replace(".", "").toLowerCase();
	}
}
