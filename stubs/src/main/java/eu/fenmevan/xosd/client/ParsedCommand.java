/* Stand-in for the XOSD client's parsed command (not available): a command and its arguments. */
package eu.fenmevan.xosd.client;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A client command split into its name and its arguments, as handed to ResMng.
 */
public class ParsedCommand implements Serializable {
	private static final long serialVersionUID = 1L;

	public String command;
	public ArrayList<String> arguments = new ArrayList<String>();
}
