/*
 * A template fetched by URL instead of read as a local script: rsb:render's "template://" form
 * (the rest is a URL, or a file path when it has no scheme) and workbook (.xlsx) templates. Text
 * templates then run like any source template; a workbook is binary and is copied to the output
 * unchanged.
 */
package VelneDor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class RemoteTemplate extends SourceTemplate {
	private byte[] workbook = null;

	public RemoteTemplate(String path, String currentName) {
		super(path, currentName);
	}

	public void load() throws ConnectorException {
		String path = fileName;
		byte[] content;
		try {
			if (path.matches("[A-Za-z][A-Za-z0-9+.-]*://.*")) {
				try (InputStream in = new URL(path).openStream()) {
					content = in.readAllBytes();
				}
			} else {
				content = Files.readAllBytes(Paths.get(path));
			}
		} catch (IOException | RuntimeException ex) {
			throw new ConnectorException("rsb:template", "Unable to fetch the template " + path + ": " + ExceptionUtils.describe(ex));
		}
		if (path.toLowerCase().endsWith(".xlsx")) {
			workbook = content;
			init(currentName, path, "", null, null);
		} else {
			init(currentName, path, new String(content, StandardCharsets.UTF_8), null, null);
		}
	}

	public void execute(RequestContext context) throws ConnectorException {
		if (workbook == null) {
			super.execute(context);
			return;
		}
		OutputStream out = context.getStream();
		try {
			if (out != null)
				out.write(workbook);
		} catch (IOException ex) {
			throw new ConnectorException("rsb:write", "Unable to write the template output: " + ExceptionUtils.describe(ex));
		}
	}
}
