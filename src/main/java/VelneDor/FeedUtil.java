/*
 * Static helpers of the engine: attribute-name parsing for items, key snapshots of maps, property
 * key normalization and the empty-string test.
 */
package VelneDor;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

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
		return StringUtils.keysOf(map);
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

	/**
	 * A path with '/' as its only separator and without a file:// prefix; null gives "".
	 */
	public static String normalizePath(String path) {
		if (path == null)
			return "";
		String p = path.replace('\\', '/');
		if (p.regionMatches(true, 0, "file://", 0, 7))
			p = p.substring(7);
		return p;
	}

	/**
	 * The canonical form of a file path, so two spellings of one file compare equal; the absolute
	 * path when the file system cannot tell, and "" stays "".
	 */
	public static String canonicalPath(String path) {
		if (isEmpty(path))
			return "";
		java.io.File file = new java.io.File(path);
		try {
			return file.getCanonicalPath();
		} catch (java.io.IOException ex) {
			return file.getAbsolutePath();
		}
	}

	/**
	 * Resolves path against the directory of currentName, the script that names it: everything
	 * of currentName up to its last '/', so a name ending in '/' is a directory itself. An
	 * absolute path, a url or a path without a current name is only normalized. E.g.
	 * ("web/a.rsb", "b.rsb") gives "web/b.rsb" and ("web/", "b.rsb") also.
	 */
	public static String resolvePath(RequestContext context, String currentName, String path) {
		String p = normalizePath(path);
		if (isEmpty(currentName) || p.startsWith("/") || p.indexOf("://") > 0 || new java.io.File(p).isAbsolute())
			return p;
		String current = normalizePath(currentName);
		return current.substring(0, current.lastIndexOf('/') + 1) + p;
	}

	/**
	 * The directory part of a path with its trailing '/', "" for a bare file name.
	 */
	public static String parentDir(String path) {
		String p = normalizePath(path);
		return p.substring(0, p.lastIndexOf('/') + 1);
	}

	/**
	 * The file name of a path, without its directories.
	 */
	public static String toLocalName(String path) {
		String p = normalizePath(path);
		return p.substring(p.lastIndexOf('/') + 1);
	}

	/**
	 * The non-empty, trimmed entries of a list; the delimiters default to commas and white space.
	 */
	public static Vector splitList(String list, String delimiters) {
		Vector result = new Vector();
		if (list == null)
			return result;
		java.util.StringTokenizer st = new java.util.StringTokenizer(list, delimiters == null ? ", \t\r\n" : delimiters);
		while (st.hasMoreTokens()) {
			String entry = st.nextToken().trim();
			if (entry.length() > 0)
				result.add(entry);
		}
		return result;
	}

	/**
	 * Splits a template reference "path?query" at its '?': the path goes to parts[0], the query to
	 * parts[1] (null without one), and each name=value pair of the query, URL-decoded, is set on
	 * input; "page.rsb?id=7&amp;q=a%20b" gives id=7 and q="a b".
	 */
	public static void splitTemplate(String name, Item input, String[] parts) throws ConnectorException {
		int q = name.indexOf('?');
		parts[0] = q < 0 ? name : name.substring(0, q);
		parts[1] = q < 0 ? null : name.substring(q + 1);
		if (parts[1] == null)
			return;
		java.util.StringTokenizer st = new java.util.StringTokenizer(parts[1], "&");
		while (st.hasMoreTokens()) {
			String pair = st.nextToken();
			int eq = pair.indexOf('=');
			String key = java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), java.nio.charset.StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8);
			if (key.length() > 0)
				input.setAttribute(key, value);
		}
	}

	/**
	 * The key of the item table: the name trimmed and lower-cased, so item names ignore case.
	 * A name that is empty or not an XML name is refused.
	 */
	public static String normalizeItemName(String name) throws ConnectorException {
		String key = name == null ? "" : name.trim().toLowerCase(java.util.Locale.ROOT);
		if (!StringUtils.isXmlName(key))
			throw new ConnectorException("rsb:item_name", "Invalid item name: '" + name + "'.");
		return key;
	}

	/**
	 * The key of a service name in the registry: trimmed and lower-cased; null gives "".
	 */
	public static String toKey(String name) {
		return name == null ? "" : name.trim().toLowerCase(java.util.Locale.ROOT);
	}

	/**
	 * The source that runs url: nothing for blank text, a feed reader for a url with a scheme
	 * ("http://...", "file://..."), otherwise the Java operation or script the context's loader
	 * finds, relative paths resolving against currentName.
	 */
	public static FeedSource resolveSource(RequestContext context, String currentName, String url) throws ConnectorException {
		if (url == null || url.trim().length() == 0) {
			return new FeedSource() {
				public void run(RequestContext context, boolean asRequest) {
				}
			};
		}
		if (url.indexOf("://") > 0)
			return new UrlFeedReader(url);
		context.nameStack.push(currentName);
		try {
			return new DirectFeedSource(context.loadTarget(url));
		} finally {
			context.nameStack.pop();
		}
	}

	/**
	 * A feed source resolved when it runs, in the context it runs in.
	 */
	public static FeedSource createSource(final String name, final String url) {
		return new FeedSource() {
			public void run(RequestContext context, boolean asRequest) throws ConnectorException {
				resolveSource(context, name, url).run(context, asRequest);
			}
		};
	}

	/**
	 * The feed source of url resolved at once in context, relative to name.
	 */
	public static FeedSource openSource(RequestContext context, String name, String url) throws ConnectorException {
		return resolveSource(context, name, url);
	}

	/**
	 * The name a target runs under: a script's path, or the class name of a Java operation.
	 */
	public static String getUrl(InputSource target) {
		if (target instanceof TemplateSource && ((TemplateSource) target).getScript() != null)
			return ((TemplateSource) target).getScript().getName();
		return target.getClass().getSimpleName();
	}

	/**
	 * A connection specification naming a file relative to the running script resolves against
	 * it when that file exists; any other specification is kept as given.
	 */
	public static String resolveSpecification(RequestContext context, String currentName, String spec) {
		if (isEmpty(spec))
			return spec;
		String path = resolvePath(context, currentName, spec);
		return new java.io.File(path).exists() ? path : spec;
	}

	/**
	 * Adds each option of a comma or space separated list to the response's format flags.
	 */
	public static void applyFormatOptions(String options, ResponseInfo info) {
		Vector list = splitList(options, ", \t;");
		for (int i = 0; i < list.size(); i++)
			setFlag((String) list.elementAt(i), info);
	}

	/** Sets one format flag; flags ignore case. */
	public static void setFlag(String flag, ResponseInfo info) {
		String key = toKey(flag);
		if (key.length() > 0 && !info.formatOptions.contains(key))
			info.formatOptions.add(key);
	}

	public static boolean hasFlag(String flag, ResponseInfo info) {
		return info.formatOptions.contains(toKey(flag));
	}

	/**
	 * The text with every line break written as the context's newline.
	 */
	public static String normalize(RequestContext context, String text) {
		return text.replace("\r\n", "\n").replace('\r', '\n').replace("\n", context.newline);
	}

	/**
	 * The item's values as a URL query: name=value pairs, URL-encoded, joined by '&amp;', one pair
	 * per value; an empty or null item gives "".
	 */
	public static String buildQuery(Item item) {
		StringBuilder query = new StringBuilder();
		if (item == null)
			return "";
		Vector names = item.select(null, false);
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			Vector values = item.lookupValues(name, false);
			for (int j = 0; values != null && j < values.size(); j++) {
				if (query.length() > 0)
					query.append('&');
				query.append(java.net.URLEncoder.encode(name, java.nio.charset.StandardCharsets.UTF_8)).append('=')
					.append(java.net.URLEncoder.encode((String) values.elementAt(j), java.nio.charset.StandardCharsets.UTF_8));
			}
		}
		return query.toString();
	}

	/** Called by a cached feed with the url of the feed being read; nothing keeps it. */
	public static void setFeedUrl(String url) {
	}

	/** parseAttributeName with the strict name characters (a name that is not dirty). */
	public static AttributeName parseAttributeName(String tag) {
		return parseAttributeName(tag, false);
	}

	/** ODataEndpoint.escapeXml (& < > " and ' to their XML entities), except that null gives "". */
	public static String escapeXml(String s) {
		return StringUtils.nullToEmpty(ODataEndpoint.escapeXml(s));
	}

	/** The throwable's stack trace as printStackTrace writes it. */
	public static String stackTraceOf(Throwable t) {
		java.io.StringWriter text = new java.io.StringWriter();
		t.printStackTrace(new java.io.PrintWriter(text, true));
		return text.toString();
	}

	/** Texts equal when case is ignored; null equals only null. */
	public static boolean textEquals(String a, String b) {
		return StringUtils.matches(a, b);
	}

	/** The base URL of the running service: "", as no web host here sets one. */
	public static String getBaseUrl() {
		return "";
	}

	/** The parts between the separators, untrimmed: "a, b" on "," gives "a" and " b". */
	public static Vector split(String s, String separator) {
		return new Vector(Arrays.asList(UnsafeMemory.split(s, separator, false, true)));
	}

	/**
	 * A request value as a browser would read it: %XX escapes (UTF-8) and then XML entity and
	 * character references replaced; what is not a valid escape stays as written.
	 */
	public static String decode(String s) {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
				continue;
			}
			if (bytes.size() > 0) {
				sb.append(new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
				bytes.reset();
			}
			sb.append(c);
		}
		sb.append(new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
		String text = sb.toString();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("&(lt|gt|amp|quot|apos|#[0-9]+|#[xX][0-9a-fA-F]+);").matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String ref = m.group(1);
			String rep = ref.equals("lt") ? "<" : ref.equals("gt") ? ">" : ref.equals("amp") ? "&" : ref.equals("quot") ? "\"" : ref.equals("apos") ? "'"
				: new String(Character.toChars(ref.charAt(1) == 'x' || ref.charAt(1) == 'X' ? Integer.parseInt(ref.substring(2), 16) : Integer.parseInt(ref.substring(1))));
			m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(rep));
		}
		m.appendTail(out);
		return out.toString();
	}

	/**
	 * Reads a request body into item: JSON through JsonFeedParser (fields of the top object; also
	 * when isJson is false but the body starts with '{', which no XML body does), or an Atom/OData
	 * entry, whose m:properties children (or, without them, all leaf elements) give
	 * one value each under their local name. A field sent as null also gets "null:name" = "true".
	 */
	public static void parsePostData(RequestContext context, Item item, String body, boolean isJson) throws ConnectorException {
		if (isJson || body.trim().startsWith("{")) {
			new JsonFeedParser().parseFeed(item, body, item);
			return;
		}
		// Each open element is {local name, text, has children, sent as null}; each leaf is
		// {local name, text, sent as null, parent is properties}.
		class PostReader implements XmlHandler {
			XmlParser parser = new XmlParser(this, this);
			Vector open = new Vector(), leaves = new Vector();
			public void onStartElement(String uri, String localName, String qName, boolean isEmpty) {
				boolean isNull = false;
				for (int i = 0; i < parser.currentTag.attributes.size(); i++) {
					XmlAttribute a = (XmlAttribute)parser.currentTag.attributes.get(i);
					isNull |= a.getLocalName().equals("null") && a.getValue().equalsIgnoreCase("true");
				}
				if (open.size() > 0)
					((Object[])open.lastElement())[2] = Boolean.TRUE;
				open.add(new Object[] { localName, new StringBuilder(), Boolean.FALSE, isNull });
			}
			public void onText(String text) { append(text); }
			public void onWhitespace(String text) { append(text); }
			public void onCData(String text) { append(text); }
			void append(String text) {
				if (open.size() > 0)
					((StringBuilder)((Object[])open.lastElement())[1]).append(text);
			}
			public void onEndElement(String uri, String localName, String qName, boolean isEmpty) {
				Object[] e = (Object[])open.remove(open.size() - 1);
				boolean inProperties = open.size() > 0 && ((Object[])open.lastElement())[0].equals("properties");
				if (e[2] == Boolean.FALSE)
					leaves.add(new Object[] { e[0], e[1].toString(), e[3], inProperties });
			}
		}
		PostReader reader = new PostReader();
		reader.parser.setCollectAttributes(true);
		reader.parser.parse(body);
		boolean anyProperties = false;
		for (int i = 0; i < reader.leaves.size(); i++)
			anyProperties |= (Boolean)((Object[])reader.leaves.get(i))[3];
		for (int i = 0; i < reader.leaves.size(); i++) {
			Object[] leaf = (Object[])reader.leaves.get(i);
			if (anyProperties && !(Boolean)leaf[3])
				continue;
			item.setNamedValue((String)leaf[0], (String)leaf[1]);
			if ((Boolean)leaf[2])
				item.setNamedValue("null:" + leaf[0], "true");
		}
	}

	/**
	 * Drops the fields a parsed body marked as null ("null:name" = "true", as parsePostData
	 * writes them) together with their markers, so a null binds as no value at all.
	 */
	public static void normalize(Item item) {
		Vector markers = item.select("null:*", false);
		for (int i = 0; i < markers.size(); i++) {
			String marker = (String)markers.get(i);
			if ("true".equals(item.firstValue(marker, false)))
				item.setNamedValue(marker.substring(5), null);
			item.setNamedValue(marker, null);
		}
	}

	/**
	 * Reads the key of an OData resource path, the part in parentheses after the resource name:
	 * Customers('John') gives _defaultVALUE=John, Orders(Id=1,Line='a') gives Id=1 and Line=a
	 * (the path %XX-decoded first, quotes removed, '' as a quote). True when a key addresses one entry.
	 */
	public static boolean parsePath(String path, Item out) {
		if (path == null)
			return false;
		path = decode(path);
		int open = path.indexOf('(');
		if (open < 0)
			return false;
		Vector parts = new Vector();
		StringBuilder part = new StringBuilder();
		boolean quoted = false;
		int i = open + 1;
		for (; i < path.length(); i++) {
			char c = path.charAt(i);
			if (c == '\'' && quoted && i + 1 < path.length() && path.charAt(i + 1) == '\'') {
				part.append(c);
				i++;
			}
			else if (c == '\'')
				quoted = !quoted;
			else if (!quoted && (c == ',' || c == ')')) {
				parts.add(part.toString());
				part.setLength(0);
				if (c == ')')
					break;
			}
			else
				part.append(c);
		}
		if (i >= path.length())
			return false;
		boolean found = false;
		for (int k = 0; k < parts.size(); k++) {
			String p = ((String)parts.get(k)).trim();
			int eq = p.indexOf('=');
			String name = eq < 0 ? "_defaultVALUE" : p.substring(0, eq).trim();
			String value = eq < 0 ? p : p.substring(eq + 1).trim();
			if (p.length() == 0 || name.length() == 0)
				continue;
			out.setNamedValue(name, value);
			found = true;
		}
		return found;
	}

	/** The current time in UTC, as in 2024-05-01T12:00:00Z. */
	public static String getTimestamp() {
		return java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
	}

	/** The same test as isEmpty. */
	public static boolean isNullOrEmpty(String s) {
		return isEmpty(s);
	}

	/** Whether s is null, empty or only blanks. */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * A URL query value decoded: '+' as a space and %XX escapes as UTF-8; a value with a broken
	 * escape is returned as written.
	 */
	public static String urlDecode(String s) {
		try {
			return java.net.URLDecoder.decode(s, java.nio.charset.StandardCharsets.UTF_8);
		} catch (IllegalArgumentException ex) {
			return s;
		}
	}

	/** The last non-empty segment of a '/' path: "Customers/$metadata" gives "$metadata". */
	public static String baseName(String path) {
		String[] segments = UnsafeMemory.split(path == null ? "" : path, "/", false, false);
		return segments.length == 0 ? "" : segments[segments.length - 1];
	}

	/**
	 * The name made an identifier (as an EDM property or script name needs it): each character
	 * other than a letter, digit or '_' becomes '_', and a leading digit gets a '_' before it, so
	 * "Order Lines" gives "Order_Lines".
	 */
	public static String normalizeName(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; name != null && i < name.length(); i++) {
			char c = name.charAt(i);
			sb.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
		}
		if (sb.length() > 0 && Character.isDigit(sb.charAt(0)))
			sb.insert(0, '_');
		return sb.toString();
	}
}
