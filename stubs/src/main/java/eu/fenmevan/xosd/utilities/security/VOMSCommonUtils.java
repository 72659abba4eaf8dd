/* Stand-in for the XOSD daemon's VOMS utilities (not available): reads a user's X.509 certificate file. */
package eu.fenmevan.xosd.utilities.security;

import java.security.cert.X509Certificate;

/**
 * VOMS helpers that the test programs use.
 */
public class VOMSCommonUtils {

	/** Reads the X.509 certificate (PEM or DER) of the file. */
	public static X509Certificate readCert(String file) throws Exception {
		return Utils.readX509Certificate(file, new char[0]);
	}
}
