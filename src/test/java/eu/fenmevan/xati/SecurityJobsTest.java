package eu.fenmevan.xati;

import static eu.fenmevan.xati.StandIn.fails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.API.XCDAMng;
import eu.fenmevan.xati.API.XRCAClient;
import eu.fenmevan.xati.API.XRCAServer;
import eu.fenmevan.xati.API.XVOPS;
import eu.fenmevan.xati.test.TestingFile;
import eu.fenmevan.xosd.resmng.data.ResourceDescriptorRecord;
import eu.fenmevan.xosd.resmng.data.ResourceMatching;
import eu.fenmevan.xosd.security.rca.RCASignedResponse;
import eu.fenmevan.xosd.security.rca.ResourceID;
import eu.fenmevan.xosd.utilities.security.ServiceTrustStore;
import eu.fenmevan.xosd.utilities.security.Utils;

import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/** The RCA, VOPS and CDA jobs through xati/API against the stand-in daemon. */
public class SecurityJobsTest {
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
		ResourceDescriptorRecord r = new ResourceDescriptorRecord();
		r.communicationAddress = new SingleCommAddress(InetAddress.getLoopbackAddress(), port, null);
		return r;
	}

	@Test
	public void rcaClient() throws Exception {
		assertTrue(XRCAClient.getMachineCertificateDetails().contains("Subject: CN=127.0.0.1"));
		assertEquals(node, XRCAClient.getMachineIdentityCertificate());
		ResourceDescriptorRecord me = record(StandIn.first.getPort());
		assertTrue(XRCAClient.setResourceDescription(me));
		ResourceID id = ResourceID.of(XRCAClient.getResourceDescription());
		fails("is not registered", XRCAClient::requestNewCertificate);
		assertEquals(Integer.valueOf(0), XRCAClient.applyForRegistration());
		assertEquals(Integer.valueOf(PENDING), XRCAServer.getResourceStatus(id));
		XRCAServer.confirmRegistration(id);
		XRCAServer.setVOMembership("vo-client", true);
		assertTrue(XRCAClient.requestAttributeCertificate("vo-client"));
		RCASignedResponse granted = XRCAClient.getMachineAttributeCertificate("vo-client");
		assertEquals(id, granted.resource);
		assertEquals(node, granted.certificate);
		assertFalse(XRCAClient.requestAttributeCertificate("vo-other"));
		fails("No attribute certificate", () -> XRCAClient.getMachineAttributeCertificate("vo-other"));
		assertFalse(XRCAClient.requestNewCertificate());
		fails("signs nothing", () -> XRCAClient.createDummyCertificate(id, "target/dummy.crt"));
		XRCAServer.unregisterResource(id);
		fails("is not registered", () -> XRCAClient.requestServiceCertificate(new ArrayList<String>()));
	}

	@Test
	public void rcaServer() throws Exception {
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
		assertEquals(node, XRCAServer.fetchPublicCertificates().get("node.crt"));
		assertEquals(r.communicationAddress, XRCAServer.unregisterResource(id).communicationAddress);
		assertEquals(Integer.valueOf(UNKNOWN), XRCAServer.getResourceStatus(id));
	}

	/** Registration steps the state does not allow, and a re-application that keeps the status. */
	@Test
	public void rcaServerRules() throws Exception {
		ResourceID id = ResourceID.of(record(2));
		fails("has not applied", () -> XRCAServer.confirmRegistration(id));
		fails("has not applied", () -> XRCAServer.unregisterResource(id));
		XRCAServer.applyForRegistration(record(2));
		fails("is not registered", () -> XRCAServer.notifyVOMembershipChange(id, "vo", true));
		XRCAServer.confirmRegistration(id);
		fails("already registered", () -> XRCAServer.confirmRegistration(id));
		XRCAServer.applyForRegistration(record(2));
		assertEquals(Integer.valueOf(REGISTERED), XRCAServer.getResourceStatus(id));
		XRCAServer.unregisterResource(id);
	}

	@Test
	public void vops() throws Exception {
		assertTrue(XVOPS.registerVoAdmin(normal));
		try {
			assertTrue(XVOPS.listVoAdmins().contains("0: CN=normal user"));
			assertTrue(XVOPS.createPolicyWithTarget("p-run", "runs", "CN=test user").contains("<Target>CN=test user</Target>"));
			XVOPS.addXACMLRule("<Rule RuleId='r-run' Effect='Permit'><Action>run</Action></Rule>", "p-run", normal);
			String request = "<Request><Subject>CN=test user</Subject><Action>run</Action></Request>";
			assertTrue(XVOPS.evaluateRequest(request).contains("<Decision>Permit</Decision>"));
			assertTrue(XVOPS.listPolicy("p-run", user).contains("RuleId=\"r-run\""));
			assertEquals(1, XVOPS.listPolicies(user).size());
			assertTrue(XVOPS.listFilteredPolicy(request).contains("r-run"));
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

	/** Deny wins over Permit; only VO admins change policies; writeBack and reload. */
	@Test
	public void vopsRules() throws Exception {
		XVOPS.addPolicy("<Policy PolicyId='p-files'><Rule RuleId='all' Effect='Permit'/>"
				+ "<Rule RuleId='no-env' Effect='Deny'><Resource>Environment</Resource></Rule></Policy>", null);
		fails("exists already", () -> XVOPS.createPolicy("p-files", "again"));
		fails("Effect must be Permit or Deny", () -> XVOPS.addRule("<Rule RuleId='x' Effect='Maybe'/>", "p-files"));
		String env = "<Request><Subject>CN=x</Subject><Resource>Environment</Resource></Request>";
		assertTrue(XVOPS.evaluateRequest(env).contains("Deny"));
		assertTrue(XVOPS.evaluateRequest("<Request><Resource>Other</Resource></Request>").contains("Permit"));
		assertEquals("Environment", XVOPS.obtainFilterPolicyAEM(user, "<jsdl:Environment name='A'/>", "run"));
		XVOPS.addRule("<Rule RuleId='no-second' Effect='Deny'><Resource>" + StandIn.second + "</Resource></Rule>", "p-files");
		ResourceMatching nodes = new ResourceMatching();
		nodes.resources.addAll(Arrays.asList(StandIn.first, StandIn.second));
		assertEquals(Arrays.asList(StandIn.first), XVOPS.verifyPolicyCertRes(user, nodes).resources);
		assertEquals(Arrays.asList(StandIn.first), XVOPS.getFilteredResources());
		XVOPS.registerVoAdmin(normal);
		try {
			fails("Not a VO administrator: CN=test user", () -> XVOPS.removePolicy("p-files", user));
			XVOPS.writeBack(normal);
			XVOPS.removeRuleFromPolicy("no-env", "p-files", normal);
			assertTrue(XVOPS.evaluateRequest(env).contains("Permit"));
			XVOPS.reloadVOPS(normal);
			assertTrue(XVOPS.evaluateRequest(env).contains("Deny"));
			XVOPS.removePolicy("p-files", normal);
		} finally {
			XVOPS.unregisterVoAdmin(0);
		}
	}

	@Test
	public void cda() throws Exception {
		CommunicationAddress cda = StandIn.second;
		assertEquals("CN=127.0.0.1", XCDAMng.connectToCDA(cda, node));
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		assertEquals("alice@CN=127.0.0.1", XCDAMng.authenticateWithCDA(cda, node, keys, "alice", "secret"));
		assertEquals("alice@CN=127.0.0.1", XCDAMng.authenticateWithCDA(cda, node, keys, "alice", "secret"));
		fails("Wrong password for alice", () -> XCDAMng.authenticateWithCDA(cda, node, keys, "alice", "guess"));
		fails("is not the one of the CDA", () -> XCDAMng.authenticateWithCDA(cda, user, keys, "alice", "secret"));
		fails("Not connected to a CDA", () -> XCDAMng.authenticateWithCDA(StandIn.first, node, keys, "bob", "pw"));
	}

	/** The trust store takes every certificate file of a folder and skips others (node.key). */
	@Test
	public void trustStore() throws Exception {
		assertEquals(Collections.list(ServiceTrustStore.getTrustedCertKeyStore("files/ssl").aliases()),
				Arrays.asList("node.crt"));
		fails("Cannot read", () -> ServiceTrustStore.getTrustedCertKeyStore("files/none"));
	}
}
