/*
 * Log files of the driver: one logger per file, which appends the lines it is given, each with its
 * level (0 errors, 1 the default, up to 5 for statement text), leaving out those above the verbosity:
 * the connection's own for ConnectionSettings.log, else the one the file keeps (the Verbosity a
 * connection set last for it). No file means no logging.
 */
package VelneDor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class LogManager {
	private static final HashMap<String, LogManager> loggers = new HashMap<String, LogManager>();
	private static final LogManager NONE = new LogManager(null);

	private final String file;
	private int verbosity = 1;

	private LogManager(String file) {
		this.file = file;
	}

	/** The logger of the file; the same object for the same path. */
	public static LogManager getLogger(String logfile) {
		if (logfile == null || logfile.length() == 0)
			return NONE;
		synchronized (loggers) {
			String path = new java.io.File(logfile).getAbsolutePath();
			LogManager logger = loggers.get(path);
			if (logger == null) {
				logger = new LogManager(path);
				loggers.put(path, logger);
			}
			return logger;
		}
	}

	/** The verbosity the file keeps for the lines logged without one. */
	public synchronized void setVerbosity(int verbosity) {
		this.verbosity = verbosity;
	}

	/** Appends the message as one timestamped line when its level is within the verbosity the file keeps. */
	public synchronized void log(int level, String message) {
		log(level, message, verbosity);
	}

	/** Appends the message as one timestamped line when its level is within the verbosity. */
	public synchronized void log(int level, String message, int verbosity) {
		if (file == null || level > verbosity)
			return;
		String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
			w.write(time + " [" + level + "] " + message + System.lineSeparator());
		} catch (IOException e) {
			// A log that cannot be written does not stop the work it describes.
		}
	}
}
