/*
 * The console's terminal: prints lines to standard output and reads answers, one line each, from
 * standard input (the streams as they are when the console is made).
 */
package VelneDor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class ConsoleUi {
	private final BufferedReader in;
	private final PrintStream out;

	public ConsoleUi() {
		this.in = new BufferedReader(new InputStreamReader(System.in));
		this.out = System.out;
	}

	public void println(String line) {
		out.println(line);
	}

	/** Prints the prompt and returns the next line typed, or null at the end of input. */
	public String readLine(String prompt) throws IOException {
		out.print(prompt);
		out.flush();
		return in.readLine();
	}
}
