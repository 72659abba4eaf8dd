package eu.fenmevan.xati;

import eu.fenmevan.annotations.XOSDCONFIG;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.DirectAddress;

/**
 * XATI configuration class. Defines the configuration sections and their parameters.
 *
 */
@XOSDCONFIG
public class XATIConfig {
	/**
	 * The address this node is listening on. 
	 * (Can be empty. In that case the available local address will be guessed.)
	 */
	public DirectAddress address = new DirectAddress();

	/**
	 * The addres of the xosd instance we want to communicate with.
	 */
	public DirectAddress xosdaddress = new DirectAddress();

	/**
	 * The flag will be true or false depending on if a user wants to use ssl or not.
	 */
	public String useSSL;

	/**
	 * 	Path to the certificate
	 */
	public String certificateLocation;

	/**
	 * Path to the user's private key file
	 */
	public String userKeyFile;

	/**
	 * Path to private key location
	 */
	public String privateKeyLocation;

	/**
	 * Path to certificates for trusted CA entities
	 */
	public String trustStoreSSL;

	/**
	 * Password of the private key
	 */
	public String sslPrivateKeyPassword = "";

	/**
	 * Path to the user's certificate file
	 */
	public String userCertificateFile;

	/**
	 * The name of the preferred network adapter to be used for this node. 
	 * If the setting is empty the one of the available adapters will  be used.
	 * TODO: possibly implement some logic that finds the fastest adapter. 
	 */
	public String networkInterface;

	/**
	 * TODO not used yet
	 */
	public boolean loadPrivateKey;

	/**
	 * Location of schemas
	 */
	public String schemasLocation;

	public XATIConfig() {
		address.host = CommunicationAddress.localNetAddress();
		address.port = 10000;
		xosdaddress.host = CommunicationAddress.localNetAddress();
		xosdaddress.externalAddress = CommunicationAddress.localNetAddress();
		xosdaddress.port = 60000;
		useSSL = "false";

		certificateLocation = "/etc/xos/truststore/certs/xati_dummy.crt";
		privateKeyLocation = "/etc/xos/truststore/private/xati_dummy.key";
		trustStoreSSL = "/etc/xos/truststore/certs/dixi_ssl/";
		networkInterface = "";
		loadPrivateKey = false;
		schemasLocation = "/usr/share/dixi/XMLExtractor/Schemas/";
	}

	public void defaultConfig() {

		String userhome = System.getProperty("user.home");
		String userCertPath = userhome + "/.xos/truststore/certs/";
		String userKeysPath = userhome + "/.xos/truststore/private/";
		
		userKeyFile = userKeysPath + "user.key";
		trustStoreSSL = "/etc/xos/truststore/certs/dixi_ssl/";
		userCertificateFile = userCertPath + "user.crt";
		certificateLocation = userCertificateFile;
		privateKeyLocation = userKeyFile;
		sslPrivateKeyPassword = "<SSL_PRIVATE_KEY_PASSWORD>";

		networkInterface = "";
		loadPrivateKey = false;
		schemasLocation = "/usr/share/dixi/XMLExtractor/Schemas/";
	}
}
