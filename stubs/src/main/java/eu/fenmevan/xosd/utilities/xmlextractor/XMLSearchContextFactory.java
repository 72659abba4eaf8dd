/* Stand-in for the XOSD daemon's XML utilities (not available): reads an XML file as text. */
package eu.fenmevan.xosd.utilities.xmlextractor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class XMLSearchContextFactory {

	/** The whole content of file, read as UTF-8. */
	public static String getStringFromFile(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
