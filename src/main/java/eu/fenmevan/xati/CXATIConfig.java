package eu.fenmevan.xati;

import eu.fenmevan.annotations.XOSDCONFIG;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.DirectAddress;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.net.InetAddress;

import org.apache.log4j.Logger;

/**
 * XATI configuration class. Defines the configuration sections and their parameters.
 *
 */
@XOSDCONFIG
public class CXATIConfig {
	static Logger logger = Logger.getLogger(CXATIConfig.class);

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

	public CXATIConfig() {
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

	/**
	 * Starts from the default configuration, then reads the file: "name = value" lines, one per
	 * public field; an address is written host:port. A missing file leaves the defaults.
	 * @param path path of the configuration file
	 */
	public CXATIConfig(String path) {
		this();
		defaultConfig();
		File file = new File(path);
		if (!file.exists()) {
			logger.warn("XATI configuration " + path + " not found, using the defaults.");
			return;
		}
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.isEmpty() || line.startsWith("#") || eq < 0)
					continue;
				String name = line.substring(0, eq).trim();
				String value = line.substring(eq + 1).trim();
				try {
					Field field = getClass().getField(name);
					if (field.getType() == DirectAddress.class) {
						int colon = value.lastIndexOf(':');
						DirectAddress a = (DirectAddress) field.get(this);
						a.host = InetAddress.getByName(value.substring(0, colon));
						a.port = Integer.parseInt(value.substring(colon + 1));
					} else if (field.getType() == boolean.class)
						field.setBoolean(this, Boolean.parseBoolean(value));
					else
						field.set(this, value);
				} catch (Exception e) {
					logger.error("Unusable line in " + path + ": " + line + " (" + e + ")");
				}
			}
		} catch (Exception e) {
			logger.error("Error reading XATI configuration " + path, e);
		}
	}
}
