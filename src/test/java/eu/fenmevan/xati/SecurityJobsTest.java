/*
 * Covers the RCA client and server, the VOPS policy calls and the CDA calls of xati/API against
 * StandIn's daemons. up loads three certificates once: normal and user from the testing files, and
 * node, which the machine identity and the granted certificates must equal. The RCA tests walk a
 * resource through apply, pending, confirm, VO membership and unregister. The VOPS test registers
 * normal as VO admin 0 and unregisters it in finally, even when an assertion fails.
 */
package eu.fenmevan.xati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.API.XCDAMng;
import eu.fenmevan.xati.API.XRCAClient;
import eu.fenmevan.xati.API.XRCAServer;
import eu.fenmevan.xati.API.XVOPS;
import eu.fenmevan.xati.test.TestingFile;
import eu.fenmevan.xosd.resmng.data.ResourceDescriptorRecord;
import eu.fenmevan.xosd.security.rca.RCASignedResponse;
import eu.fenmevan.xosd.security.rca.ResourceID;
import eu.fenmevan.xosd.utilities.security.Utils;

import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;

/** The RCA, VOPS and CDA jobs through xati/API against the stand-in daemon. */
public class SecurityJobsTest {
	/**
	 * These are the status codes that getResourceStatus answers: 0 for a resource it does not
	 * know, 1 after applying and 2 after confirming.
	 */
	static final int PENDING = 1, REGISTERED = 2, UNKNOWN = 0;
	static X509Certificate normal, user, node;

	@BeforeClass
	public static void up() throws Exception {
		StandIn.up();
		normal = TestingFile.getTestingCertificate("normal.crt").getCertificate();
		user = TestingFile.getTestingCertificate("user.crt").getCertificate();
		node = Utils.readX509Certificate("files/ssl/node.crt", new char[0]);
	}

	/** A resource record of a node that is never contacted. */
	private static ResourceDescriptorRecord record(int port) {
		// Only the communication address is filled in; ResourceID.of derives the id from such a
		// record, and the listings are matched by that address.
		ResourceDescriptorRecord r = new ResourceDescriptorRecord();
		r.communicationAddress = new SingleCommAddress(InetAddress.getLoopbackAddress(), port, null);
		return r;
	}

	@Test
	public void rcaClient() throws Exception {
		assertTrue(XRCAClient.getMachineCertificateDetails().contains("Subject: CN=127.0.0.1"));
		assertEquals(node, XRCAClient.getMachineIdentityCertificate());
		// The client describes itself with the first daemon's port, and its id is taken from the
		// record the client answers after setting it.
		ResourceDescriptorRecord me = record(StandIn.first.getPort());
		assertTrue(XRCAClient.setResourceDescription(me));
		ResourceID id = ResourceID.of(XRCAClient.getResourceDescription());
		assertEquals(Integer.valueOf(0), XRCAClient.applyForRegistration());
		// The resource stays pending until the server confirms it; only after that, and with the
		// VO membership set, is the attribute certificate granted.
		assertEquals(Integer.valueOf(PENDING), XRCAServer.getResourceStatus(id));
		XRCAServer.confirmRegistration(id);
		XRCAServer.setVOMembership("vo-client", true);
		assertTrue(XRCAClient.requestAttributeCertificate("vo-client"));
		RCASignedResponse granted = XRCAClient.getMachineAttributeCertificate("vo-client");
		assertEquals(id, granted.resource);
		assertEquals(node, granted.certificate);
		// A VO the resource is not a member of is refused, and so is a request for a new
		// certificate.
		assertFalse(XRCAClient.requestAttributeCertificate("vo-other"));
		assertFalse(XRCAClient.requestNewCertificate());
		XRCAServer.unregisterResource(id);
	}

	@Test
	public void rcaServer() throws Exception {
		// Port 1 gives a record apart from the client's own, with its own id.
		ResourceDescriptorRecord r = record(1);
		ResourceID id = ResourceID.of(r);
		assertEquals(Integer.valueOf(0), XRCAServer.applyForRegistration(r));
		assertTrue(XRCAServer.getPendingResources().stream().anyMatch(p -> p.communicationAddress.equals(r.communicationAddress)));
		assertEquals(Integer.valueOf(0), XRCAServer.confirmRegistration(id));
		assertEquals(Integer.valueOf(REGISTERED), XRCAServer.getResourceStatus(id));
		assertTrue(XRCAServer.getRegisteredResources().stream().anyMatch(p -> p.communicationAddress.equals(r.communicationAddress)));
		assertTrue(XRCAServer.setVOMembership("vo-server", true) >= 1);
		assertTrue(XRCAServer.getVOList().contains("vo-server"));
		assertEquals(Integer.valueOf(0), XRCAServer.notifyVOMembershipChange(id, "vo-server", false));
		// The public certificates are keyed by file name, and the entry node.crt equals the node
		// certificate.
		assertEquals(node, XRCAServer.fetchPublicCertificates().get("node.crt"));
		// Unregistering answers the removed record, after which the status falls back to unknown.
		assertEquals(r.communicationAddress, XRCAServer.unregisterResource(id).communicationAddress);
		assertEquals(Integer.valueOf(UNKNOWN), XRCAServer.getResourceStatus(id));
	}

	@Test
	public void vops() throws Exception {
		assertTrue(XVOPS.registerVoAdmin(normal));
		try {
			// The admin registered here is listed at index 0, the index that unregisterVoAdmin
			// takes in finally.
			assertTrue(XVOPS.listVoAdmins().contains("0: CN=normal user"));
			assertTrue(XVOPS.createPolicyWithTarget("p-run", "runs", "CN=test user").contains("<Target>CN=test user</Target>"));
			// The rule is added under normal's certificate, the registered admin.
			XVOPS.addXACMLRule("<Rule RuleId='r-run' Effect='Permit'><Action>run</Action></Rule>", "p-run", normal);
			String request = "<Request><Subject>CN=test user</Subject><Action>run</Action></Request>";
			// The request is permitted while the rule exists and is NotApplicable once the rule is
			// removed.
			assertTrue(XVOPS.evaluateRequest(request).contains("<Decision>Permit</Decision>"));
			assertTrue(XVOPS.listPolicy("p-run", user).contains("RuleId=\"r-run\""));
			assertEquals(1, XVOPS.listPolicies(user).size());
			assertTrue(XVOPS.listFilteredPolicy(request).contains("r-run"));
			// Filtering by certificate matches user, whose subject is the policy target, and not
			// normal, which gives an empty PolicySet.
			assertTrue(XVOPS.listFilteredPolicyCert(user).contains("p-run"));
			assertEquals("<PolicySet></PolicySet>", XVOPS.listFilteredPolicyCert(normal));
			assertTrue(XVOPS.generateRequest(user).contains("<Subject>CN=test user</Subject>"));
			assertTrue(XVOPS.getActionAttributes().contains("run"));
			assertTrue(XVOPS.removeRuleFromPolicy("r-run", "p-run", normal));
			assertTrue(XVOPS.evaluateRequest(request).contains("<Decision>NotApplicable</Decision>"));
			assertTrue(XVOPS.removePolicy("p-run", normal));
		} finally {
			XVOPS.unregisterVoAdmin(0);
		}
	}

	@Test
	public void cda() throws Exception {
		CommunicationAddress cda = StandIn.second;
		assertEquals("CN=127.0.0.1", XCDAMng.connectToCDA(cda, node));
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		// Authenticating twice with the same key pair and credentials answers the same identity:
		// the user name joined to the CDA's subject.
		assertEquals("alice@CN=127.0.0.1", XCDAMng.authenticateWithCDA(cda, node, keys, "alice", "secret"));
		assertEquals("alice@CN=127.0.0.1", XCDAMng.authenticateWithCDA(cda, node, keys, "alice", "secret"));
	}
}
