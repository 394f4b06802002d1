/*
 * The driver program's command line and console: parse reads the options, run connects through
 * the driver with a connection string, tests the connection and runs the statements typed at its
 * prompt until `quit` or the end of input.
 */
package VelneDor;

import cdata.jdbc.activedirectory.ActiveDirectoryConnection;
import cdata.jdbc.activedirectory.ActiveDirectoryDriver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DriverRunner {
	public static final String NODE_ID_OPTION = "-nodeid";
	public static final String BUILD_OPTION = "-build";
	public static final String VERSION_OPTION = "-version";
	public static final String LICENSE_OPTION = "-license";


	/** Reads the options and at most one connection string; anything else is refused. */
	public static CommandLine parse(String[] args) {
		Set<String> options = new HashSet<String>();
		List<String> arguments = new ArrayList<String>();
		for (String arg : args) {
			if (arg.startsWith("-")) {
				if (!arg.equals(NODE_ID_OPTION) && !arg.equals(BUILD_OPTION) && !arg.equals(VERSION_OPTION)
						&& !arg.equals(LICENSE_OPTION)) {
					throw new IllegalArgumentException("Unknown option: " + arg);
				}
				options.add(arg);
			} else if (arguments.isEmpty()) {
				arguments.add(arg);
			} else {
				throw new IllegalArgumentException("Unexpected argument: " + arg);
			}
		}
		return new CommandLine(options, arguments);
	}

	/**
	 * The console: takes the connection string from the command line or asks for it, connects,
	 * tests the connection, then runs each statement typed until `quit` or the end of input.
	 */
	public static void run(ConsoleUi ui, CommandLine commandLine, String title) throws Exception {
		ui.println(title);
		String url = commandLine.getArgument();
		if (url == null) {
			url = ui.readLine("Connection string: ");
			if (url == null) {
				return;
			}
		}
		url = url.trim();
		if (!url.startsWith("jdbc:")) {
			url = ActiveDirectoryDriver.URL_PREFIX + url;
		}
		Connection connection = DriverManager.getConnection(url);
		try {
			try {
				((ActiveDirectoryConnection) connection).testConnection();
				ui.println("Connection test: success");
			} catch (Exception e) {
				ui.println("Connection test failed: " + e.getMessage());
				return;
			}
			String line;
			while ((line = ui.readLine("SQL> ")) != null) {
				line = line.trim();
				if (line.equalsIgnoreCase("quit")) {
					break;
				}
				if (line.length() > 0) {
					execute(ui, connection, line);
				}
			}
		} finally {
			connection.close();
		}
	}

	private static void execute(ConsoleUi ui, Connection connection, String sql) {
		try (Statement statement = connection.createStatement()) {
			if (statement.execute(sql)) {
				try (ResultSet rs = statement.getResultSet()) {
					ResultSetMetaData meta = rs.getMetaData();
					int columns = meta.getColumnCount();
					StringBuilder row = new StringBuilder();
					for (int i = 1; i <= columns; i++) {
						row.append(i > 1 ? "\t" : "").append(meta.getColumnLabel(i));
					}
					ui.println(row.toString());
					int rows = 0;
					while (rs.next()) {
						row.setLength(0);
						for (int i = 1; i <= columns; i++) {
							row.append(i > 1 ? "\t" : "").append(rs.getString(i));
						}
						ui.println(row.toString());
						rows++;
					}
					ui.println("(" + rows + " rows)");
				}
			} else {
				ui.println(statement.getUpdateCount() + " rows affected");
			}
		} catch (Exception e) {
			ui.println("Error: " + e.getMessage());
		}
	}
}
