package eu.fenmevan.xati.test;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the answers of the interactive menus from standard input, one line at a time.
 */
public class ConsoleMenuHelper {
	private static final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

	/**
	 * One line of standard input, trimmed.
	 * @throws EOFException at the end of standard input
	 */
	static String readString() throws IOException {
		String line = in.readLine();
		if (line == null) {
			throw new EOFException("End of standard input");
		}
		return line.trim();
	}

	/**
	 * The first character of a line (leading blanks skipped); '\n' for an empty line; 'q' at the end
	 * of standard input, so that each menu leaves.
	 */
	static char readMenuSelection() throws IOException {
		String line;
		try {
			line = readString();
		} catch (EOFException e) {
			return 'q';
		}
		return line.isEmpty() ? '\n' : line.charAt(0);
	}
}
