package eu.fenmevan.xati.test;

import eu.fenmevan.xosd.utilities.security.Utils;
import eu.fenmevan.xosd.utilities.xmlextractor.XMLSearchContextFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.cert.X509Certificate;

/**
 * A file of the test data folder (the one JobMngDepTest reads, relative to the working directory).
 */
public class TestingFile {

	/** The test data folder. */
	public static final String BASEPATH = "files/jobmng/";

	private final File file;

	private TestingFile(String name) throws FileNotFoundException {
		file = new File(BASEPATH + name);
		if (!file.isFile())
			throw new FileNotFoundException("Test file " + file.getAbsolutePath() + " not found.");
	}

	/** A JSDL job description of the test data folder. */
	public static TestingFile getTestingJSDL(String name) throws FileNotFoundException {
		return new TestingFile(name);
	}

	/** A certificate file (PEM or DER) of the test data folder. */
	public static TestingFile getTestingCertificate(String name) throws FileNotFoundException {
		return new TestingFile(name);
	}

	/** Any file of the test data folder, e.g. the output a job left there. */
	public static TestingFile getTestingFile(String name) throws FileNotFoundException {
		return new TestingFile(name);
	}

	/** The whole file as text. */
	public String getContents() throws Exception {
		return XMLSearchContextFactory.getStringFromFile(file);
	}

	/** The file read as an X.509 certificate. */
	public X509Certificate getCertificate() throws Exception {
		return Utils.readX509Certificate(file.getPath(), new char[0]);
	}

	/** True when the file's text contains the string. */
	public boolean contains(String text) throws Exception {
		return getContents().contains(text);
	}
}
