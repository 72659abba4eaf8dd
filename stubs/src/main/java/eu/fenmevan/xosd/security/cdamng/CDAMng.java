/* Stand-in for the XOSD daemon's CDA manager (not available): a sign-in service that keeps the CDAs connected to and their user registrations; it signs nothing. */
package eu.fenmevan.xosd.security.cdamng;

import eu.fenmevan.system.communication.net.CommunicationAddress;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

/**
 * Connections to CDAs (address and certificate) and sign-in of VO users at them. A user name is
 * registered with its password at its first sign-in at a CDA; later sign-ins must give the same one.
 */
public class CDAMng {
	private final Map<CommunicationAddress, X509Certificate> cdas = new HashMap<>();
	/** "CDA address user" -> password. */
	private final Map<String, String> users = new HashMap<>();

	/** Keeps the CDA at that address with its certificate; answers its subject. */
	public synchronized Object connectToCDA(CommunicationAddress caHost, X509Certificate cdaCert) throws Exception {
		if (caHost == null || cdaCert == null)
			throw new Exception("A CDA address and certificate are needed");
		cdas.put(caHost, cdaCert);
		return cdaCert.getSubjectX500Principal().getName();
	}

	/**
	 * Signs the user in at a connected CDA whose certificate is the one given; answers the signed-in
	 * identity "user@CDA subject". No certificate is issued for the key pair.
	 */
	public synchronized Object authenticateWithCDA(CommunicationAddress caCDAServer, X509Certificate caCert,
			KeyPair keyPair, String voUserName, String voUserPass) throws Exception {
		X509Certificate cda = cdas.get(caCDAServer);
		if (cda == null)
			throw new Exception("Not connected to a CDA at " + caCDAServer);
		if (!cda.equals(caCert))
			throw new Exception("The certificate given is not the one of the CDA at " + caCDAServer);
		if (keyPair == null || keyPair.getPublic() == null)
			throw new Exception("A key pair is needed");
		if (voUserName == null || voUserName.isEmpty() || voUserPass == null)
			throw new Exception("A user name and password are needed");
		String known = users.putIfAbsent(caCDAServer + " " + voUserName, voUserPass);
		if (known != null && !known.equals(voUserPass))
			throw new Exception("Wrong password for " + voUserName);
		return voUserName + "@" + cda.getSubjectX500Principal().getName();
	}
}
