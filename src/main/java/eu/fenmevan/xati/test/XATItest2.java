/*
 * With "-c" and a file name, registers the BouncyCastle provider and prints the X.509 certificate
 * read from that file. Otherwise it picks a daemon whose address differs from Site.address and
 * calls test service ids 0, 1 and 2 on it. Each call is logged separately, so a failing call does
 * not stop the next. The process ends with status 42 after either path.
 */
package eu.fenmevan.xati.test;

import eu.fenmevan.Site;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.xati.API.XDaemon;
import eu.fenmevan.xati.API.XTest;
import eu.fenmevan.xosd.utilities.security.Utils;

import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/** Test program for certificate reading and for service calls on another xosd node.
 *
 */

public class XATItest2 {
	protected static Logger logger = Logger.getLogger(XATItest2.class);
	
	public static void testCertReading(String fname) {
		// Adding an already installed provider has no effect, so repeated calls leave one
		// instance. The certificate is read with an empty password.
		Security.addProvider(new BouncyCastleProvider());
		try {
			X509Certificate cert = Utils.readX509Certificate(fname,new char[0]);
			System.out.println(cert);
			
		} catch(Exception e) {e.printStackTrace();}
	}
	
	public static void main(String[] args) {
		if (args.length>0 && args[0].equals("-c")) {
			testCertReading(args[1]);
		} else {
			// first get the nodes.
			try {
				ArrayList<CommunicationAddress> nodes = XDaemon.getDaemons();
				if (nodes.size()<2) throw new Exception("I need 2 nodes at least. One of them should be a secure node.");
				// now choose two different nodes.
				CommunicationAddress otherCa = null;
				// The loop keeps the last node that differs from Site.address, so with several
				// such nodes the last one in the list is used.
				for (CommunicationAddress ca : nodes) {
					if (!ca.equals(Site.address))
						otherCa = ca;
				}
				if (otherCa==null)
					throw new Exception("I still need 2 different nodes.");
				Integer res;
				// call with id 0
				logger.info("First test - this service should be in the static service dir of the secure xosd.");
				// Each service id gets its own try, so an exception from one call is logged and
				// the next id is still tried.
				try {
					res = XTest.callServicesTestOn(0, otherCa);
					logger.info("Result: "+res);
				} catch (Exception ex) {
					logger.error("Caught this exception.",ex);
				}
				logger.info("The second test - this call should fail without reaching the service.");
				try {
					res = XTest.callServicesTestOn(1, otherCa);
					logger.info("Result: "+res);
				} catch (Exception ex) {
					logger.error("Caught this exception.",ex);
				}
				logger.info("The third test - this call should work.");
				try {
					res = XTest.callServicesTestOn(2, otherCa);
					logger.info("Result: "+res);
				} catch (Exception ex) {
					logger.error("Caught this exception.",ex);
				}
			} catch (Exception ex) {
				logger.error("Error running the test.",ex);
			}
		}
		System.exit(42);
	}
}
