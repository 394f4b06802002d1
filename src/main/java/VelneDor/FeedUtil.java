/*
 * Static helpers of the engine: attribute-name parsing for items, key snapshots of maps, property
 * key normalization and the empty-string test.
 */
package VelneDor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

public class FeedUtil {
	/**
	 * Parses prefix:name#index. "#k" (k >= 1) addresses the k-th value, a bare "#" or "#-1" gives
	 * index -1; * or ? in the prefix or name make a pattern, which takes no index. Returns null
	 * for a malformed name: null or empty parts, an index that is not a number, 0 or below -1.
	 * Unless dirty is set, prefix and name must consist of letters, digits and _ - . @ $ (plus the
	 * pattern characters); a dirty item takes any other character into the name, e.g. a space.
	 */
	public static AttributeName parseAttributeName(String tag, boolean dirty) {
		if (tag == null)
			return null;
		AttributeName attr = new AttributeName();
		String text = tag;
		int hash = text.lastIndexOf('#');
		if (hash >= 0) {
			String idx = text.substring(hash + 1);
			text = text.substring(0, hash);
			attr.indexed = true;
			if (idx.length() == 0) {
				attr.index = -1;
			} else {
				try {
					attr.index = Integer.parseInt(idx);
				} catch (NumberFormatException e) {
					return null;
				}
				if (attr.index == 0 || attr.index < -1)
					return null;
			}
		}
		int colon = text.indexOf(':');
		if (colon >= 0) {
			attr.prefix = text.substring(0, colon);
			attr.name = text.substring(colon + 1);
			if (attr.prefix.length() == 0)
				return null;
		} else {
			attr.name = text;
		}
		if (attr.name.length() == 0)
			return null;
		if (!dirty && (!isNameText(attr.prefix) || !isNameText(attr.name)))
			return null;
		attr.wildcard = hasPattern(attr.prefix) || hasPattern(attr.name);
		if (attr.wildcard && attr.indexed)
			return null;
		attr.qualifiedName = attr.prefix == null ? attr.name : attr.prefix + ":" + attr.name;
		return attr;
	}

	private static boolean isNameText(String s) {
		if (s == null)
			return true;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!Character.isLetterOrDigit(c) && "_-.@$*?".indexOf(c) < 0)
				return false;
		}
		return true;
	}

	private static boolean hasPattern(String s) {
		return s != null && (s.indexOf('*') >= 0 || s.indexOf('?') >= 0);
	}

	/**
	 * The map's keys as an Enumeration over a snapshot, so the map may change while it is read.
	 */
	public static Enumeration keys(HashMap map) {
		return Collections.enumeration(new ArrayList(map.keySet()));
	}

	/**
	 * Property keys are trimmed and lower-cased, so lookups ignore case; null or blank gives null.
	 */
	public static String normalizeKey(String name) {
		if (name == null)
			return null;
		String key = name.trim();
		if (key.length() == 0)
			return null;
		return key.toLowerCase(java.util.Locale.ROOT);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
