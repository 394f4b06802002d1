/*
 * Transforms a connection specification: the specification (a file, or the text itself) is read
 * by an extractor into name=value entries, the transformation (a wildcard pattern over the names,
 * all when unset) picks entries, and the picked entries are written to a TemplateOutput. The
 * default extractor reads connection-string form, "name=value;name=value".
 */
package VelneDor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

public class Transformer {
	private String source;
	private boolean enabled = false;
	private String transformation = null;
	private boolean extractor = false;

	public Transformer(String source) {
		this.source = source;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setTransformation(String transformation) {
		this.transformation = transformation;
	}

	public void loadDefaultExtractor() {
		extractor = true;
	}

	/**
	 * Opens spec as the source; the transformation name is used when none was set, and the
	 * default extractor reads it.
	 */
	public void open(String spec, String transformationName, String identifier, Object options, Object properties) throws ConnectorException {
		if (FeedUtil.isEmpty(spec))
			throw new ConnectorException("rsb:transform", "No specification was given to transform.");
		source = spec;
		if (transformation == null)
			transformation = transformationName;
		extractor = true;
	}

	/**
	 * Writes the picked entries of the source (or of target while no source is open) to output;
	 * a disabled transformer writes nothing. Without an extractor the whole text is one entry,
	 * "text".
	 */
	public void transform(TemplateOutput output, String target) throws ConnectorException {
		if (!enabled)
			return;
		String text = read(source != null ? source : target);
		if (!extractor) {
			output.add("text", text);
			return;
		}
		String pattern = FeedUtil.isEmpty(transformation) ? "*" : transformation;
		Vector entries = FeedUtil.splitList(text, ";\r\n");
		for (int i = 0; i < entries.size(); i++) {
			String entry = (String) entries.elementAt(i);
			int eq = entry.indexOf('=');
			String name = (eq < 0 ? entry : entry.substring(0, eq)).trim();
			if (name.length() > 0 && WildcardMatcher.matches(name.toLowerCase(), pattern.toLowerCase()))
				output.add(name, eq < 0 ? "" : entry.substring(eq + 1).trim());
		}
	}

	private static String read(String spec) throws ConnectorException {
		if (spec == null)
			throw new ConnectorException("rsb:transform", "No specification was given to transform.");
		File file = new File(FeedUtil.normalizePath(spec));
		if (!file.isFile())
			return spec;
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException ex) {
			throw new ConnectorException("rsb:transform", "Unable to read the specification " + spec + ": " + ExceptionUtils.describe(ex));
		}
	}
}
