/* Stand-in for the XOSD daemon's trust store loader (not available): a KeyStore of every certificate file in a folder. */
package eu.fenmevan.xosd.utilities.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

/**
 * Builds trust stores from folders of certificate files.
 */
public class ServiceTrustStore {

	/**
	 * A KeyStore holding, as trusted entries, every certificate of every PEM or DER file of the folder
	 * (alias: the file name; the n-th certificate of a file, n &gt; 1, gets the file name + "-n"). Files that
	 * hold no certificate are skipped.
	 * @throws Exception when the folder cannot be read
	 */
	public static KeyStore getTrustedCertKeyStore(String folder) throws Exception {
		File[] files = folder == null ? null : new File(folder).listFiles(File::isFile);
		if (files == null)
			throw new Exception("Cannot read the trust store folder " + folder);
		Arrays.sort(files);
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		store.load(null, null);
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		for (File file : files) {
			try (InputStream in = new FileInputStream(file)) {
				int n = 0;
				for (Certificate cert : factory.generateCertificates(in))
					store.setCertificateEntry(n++ == 0 ? file.getName() : file.getName() + "-" + n, cert);
			} catch (CertificateException notACertificate) {
				// a key or other file beside the certificates
			}
		}
		return store;
	}
}
