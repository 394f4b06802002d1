/*
 * An attribute name parsed by FeedUtil.parseAttributeName from the form prefix:name#index: the
 * optional prefix, the local name, the qualified name prefix:name, whether an index was given (-1
 * for a bare '#', which counts on read and appends on write) and whether * or ? make it a pattern.
 */
package VelneDor;

public class AttributeName {
	public String prefix = null;
	public String name = null;
	public String qualifiedName = null;
	public boolean indexed = false;
	public int index = 0;
	public boolean wildcard = false;

	/**
	 * Whether a stored attribute key falls under this name. A plain name must equal the key
	 * (its qualified name, or name alone when qualifiedName was not filled in). A pattern without
	 * prefix is matched against the whole key, so "*" takes every key; with a prefix, the prefix
	 * and local name are matched part by part, an unprefixed key having the empty prefix, so "*:*"
	 * also takes every key.
	 */
	boolean matches(String key) {
		if (!wildcard)
			return key.equals(qualifiedName != null ? qualifiedName : name);
		if (prefix == null)
			return WildcardMatcher.matches(key, name);
		int colon = key.indexOf(':');
		String keyPrefix = colon < 0 ? "" : key.substring(0, colon);
		String keyName = colon < 0 ? key : key.substring(colon + 1);
		return WildcardMatcher.matches(keyPrefix, prefix) && WildcardMatcher.matches(keyName, name);
	}
}
