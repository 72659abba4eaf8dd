/* Stand-in for the XOSD daemon's RCA client (not available): a sign-in service that answers from the machine certificate file and the RCA registrations; it signs nothing. */
package eu.fenmevan.xosd.security.rca.client;

import eu.fenmevan.xosd.daemon.Daemon;
import eu.fenmevan.xosd.resmng.data.ResourceDescriptorRecord;
import eu.fenmevan.xosd.security.rca.RCASignedResponse;
import eu.fenmevan.xosd.security.rca.ResourceID;
import eu.fenmevan.xosd.security.rca.server.RCAServer;
import eu.fenmevan.xosd.utilities.security.Utils;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The node's side of the RCA: it applies at the RCA server of its own daemon with the resource
 * description it was given, and holds the VO credentials the RCA granted.
 */
public class RCAClient {
	/** The machine's identity certificate (PEM or DER). */
	public static String certificateFile = "files/ssl/node.crt";

	private final Daemon daemon;
	private ResourceDescriptorRecord description;
	private final Map<String, RCASignedResponse> attributeCertificates = new HashMap<>();

	public RCAClient(Daemon daemon) {
		this.daemon = daemon;
	}

	/** Subject, issuer, serial number and validity of the machine certificate. */
	public String getMachineCertificateDetails() throws Exception {
		X509Certificate c = getMachineIdentityCertificate();
		return "Subject: " + c.getSubjectX500Principal().getName()
				+ "\nIssuer: " + c.getIssuerX500Principal().getName()
				+ "\nSerial: " + c.getSerialNumber().toString(16)
				+ "\nValid from: " + c.getNotBefore()
				+ "\nValid until: " + c.getNotAfter();
	}

	public X509Certificate getMachineIdentityCertificate() throws Exception {
		return Utils.readX509Certificate(certificateFile, new char[0]);
	}

	/** The VO credential granted earlier by requestAttributeCertificate. */
	public synchronized RCASignedResponse getMachineAttributeCertificate(String vo) throws Exception {
		RCASignedResponse response = attributeCertificates.get(vo);
		if (response == null)
			throw new Exception("No attribute certificate is held for VO " + vo);
		return response;
	}

	/** Nothing is signed here: a registered resource's request stays pending (false). */
	public Boolean requestNewCertificate() throws Exception {
		registeredId();
		return false;
	}

	/** Refused: this client creates no certificates. */
	public Boolean createDummyCertificate(ResourceID dummyResId, String outputPath) throws Exception {
		throw new Exception("No certificate is created for " + dummyResId + ": this RCA client signs nothing");
	}

	/**
	 * Asks the RCA for a credential in the VO: granted (true) when this resource is registered and
	 * the RCA holds it as a member of the VO, else false.
	 */
	public synchronized Boolean requestAttributeCertificate(String vo) throws Exception {
		ResourceID id = registeredId();
		if (!server().getResourceVOs(id).contains(vo))
			return false;
		attributeCertificates.put(vo, new RCASignedResponse(id, vo, getMachineIdentityCertificate()));
		return true;
	}

	/** Nothing is signed here: a registered resource's request stays pending (false). */
	public Boolean requestServiceCertificate(ArrayList<String> services) throws Exception {
		registeredId();
		return false;
	}

	/** Applies at the RCA server with the resource description set; answers the server's result. */
	public Integer applyForRegistration() throws Exception {
		ResourceDescriptorRecord record;
		synchronized (this) {
			record = description;
		}
		if (record == null)
			throw new Exception("No resource description is set");
		return server().applyForRegistration(record);
	}

	public synchronized Boolean setResourceDescription(ResourceDescriptorRecord descriptor) throws Exception {
		ResourceID.of(descriptor);
		description = descriptor;
		return true;
	}

	/** The description set, or null. */
	public synchronized ResourceDescriptorRecord getResourceDescription() {
		return description;
	}

	private RCAServer server() throws Exception {
		return (RCAServer) daemon.getService(RCAServer.class.getName());
	}

	/** This resource's id, when the RCA holds it as registered. */
	private ResourceID registeredId() throws Exception {
		ResourceDescriptorRecord record = getResourceDescription();
		if (record == null)
			throw new Exception("No resource description is set");
		ResourceID id = ResourceID.of(record);
		if (server().getResourceStatus(id) != RCAServer.REGISTERED)
			throw new Exception("Resource " + id + " is not registered with the RCA");
		return id;
	}
}
