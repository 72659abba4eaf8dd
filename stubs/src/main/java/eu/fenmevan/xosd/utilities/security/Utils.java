/* Stand-in for the XOSD daemon's security utilities (not available): reads X.509 certificate files. */
package eu.fenmevan.xosd.utilities.security;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Certificate file helpers.
 */
public class Utils {

	/**
	 * Reads the first X.509 certificate of a PEM or DER file with the JDK's CertificateFactory.
	 * @param password kept for the callers' signature: certificate files are not encrypted, so it is not used
	 */
	public static X509Certificate readX509Certificate(String file, char[] password) throws Exception {
		try (InputStream in = new FileInputStream(file)) {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}
}
