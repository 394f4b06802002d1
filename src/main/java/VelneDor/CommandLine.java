/*
 * The parsed command line of the driver's program: the options given and the arguments that are
 * not options (here at most one, a connection string for the console).
 */
package VelneDor;

import java.util.List;
import java.util.Set;

public class CommandLine {
	private final Set<String> options;
	private final List<String> arguments;

	CommandLine(Set<String> options, List<String> arguments) {
		this.options = options;
		this.arguments = arguments;
	}

	public boolean hasOption(String option) {
		return options.contains(option);
	}

	/** The first argument that is not an option, or null when there is none. */
	public String getArgument() {
		return arguments.isEmpty() ? null : arguments.get(0);
	}
}
