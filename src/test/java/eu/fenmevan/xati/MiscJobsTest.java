/*
 * Exercises the cron, Vivaldi, XML extraction, XML service, quota and AEM calls of xati/API
 * against StandIn's two daemons. StandIn.up runs once per class, and the timeout rule applies to
 * every test. Two helpers build the inputs: jsdl makes a JobDefinition with an optional candidate
 * host, and hostPort writes an address in the host:port form that the HostName element takes.
 */
package eu.fenmevan.xati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.fenmevan.xati.API.XAemServiceInvocation;
import eu.fenmevan.xati.API.XAemServiceSample;
import eu.fenmevan.xati.API.XCronDaemon;
import eu.fenmevan.xati.API.XVivaldi;
import eu.fenmevan.xati.API.XXMLExtractor;
import eu.fenmevan.xati.API.XXMLService;
import eu.fenmevan.xati.API.XXOSQuotaLib;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.xosd.cron.CronDaemonEntry;
import eu.fenmevan.xosd.vivaldi.VivaldiCoordinates;

import java.io.File;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.xml.sax.InputSource;

/** The cron, Vivaldi, XML, quota and AEM jobs through xati/API against the stand-in daemon. */
public class MiscJobsTest {
	/** A reply that never comes fails the test instead of hanging the build. */
	@Rule
	public Timeout timeout = Timeout.seconds(30);

	@BeforeClass
	public static void up() throws Exception {
		StandIn.up();
	}

	/**
	 * With a null hostName there is no Resources element, so locateResource answers the address of
	 * the daemon that XATI calls.
	 */
	private static String jsdl(String hostName) {
		return "<jsdl:JobDefinition xmlns:jsdl='http://schemas.ggf.org/jsdl/2005/11/jsdl'><jsdl:JobDescription>"
				+ (hostName == null ? "" : "<jsdl:Resources><jsdl:CandidateHosts><jsdl:HostName>" + hostName
						+ "</jsdl:HostName></jsdl:CandidateHosts></jsdl:Resources>")
				+ "</jsdl:JobDescription></jsdl:JobDefinition>";
	}

	private static String hostPort(CommunicationAddress a) {
		return a.getHost().getHostAddress() + ":" + a.getPort();
	}

	@Test
	public void cronEntries() throws Exception {
		// Both daemons are known, with the first listed before the second.
		assertEquals(Arrays.asList(StandIn.first, StandIn.second), XCronDaemon.getDaemons());
		// Adding and removing pass as long as neither call throws; the same entry object is used
		// for both.
		CronDaemonEntry entry = new CronDaemonEntry("cron-a", "uname", "*/5 * * * *");
		XCronDaemon.addEntry(entry);
		XCronDaemon.removeEntry(entry);
	}

	@Test
	public void vivaldiCoordinates() throws Exception {
		// The second daemon's coordinates are set up remotely and read back equal, and then the
		// first daemon's are set up locally.
		VivaldiCoordinates second = (VivaldiCoordinates) XVivaldi.initializeVivaldiRemote(StandIn.second);
		assertEquals(second, XVivaldi.getRemoteCoordinates(StandIn.second));
		VivaldiCoordinates first = (VivaldiCoordinates) XVivaldi.initializeVivaldi();
		assertEquals(first, XVivaldi.getCoordinates());
		// the first one measured its round trip to the second, so they are apart
		assertTrue(first.distance(second) > 0);
	}

	@Test
	public void xmlExtractor() throws Exception {
		String xml = "<job id='7'><name>a</name><arg>1</arg><arg>2</arg></job>";
		// Expected map: an attribute as element@attr, a child as element/child, and a repeated
		// child as the list of its texts in document order.
		Hashtable<String, Object> expected = new Hashtable<String, Object>();
		expected.put("job@id", "7");
		expected.put("job/name", "a");
		expected.put("job/arg", Arrays.asList("1", "2"));
		assertEquals(expected, XXMLExtractor.getXMLObjectFromString(xml, 1));
		// The same text read from a file, and later as a parsed Document, must give the same map.
		File file = File.createTempFile("extract", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		assertEquals(expected, XXMLExtractor.getXMLObject(file.getPath(), 1));
		assertEquals(expected, XXMLExtractor.getXMLObjectFromDocument(DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().parse(new InputSource(new StringReader(xml))), 1));
	}

	@Test
	public void xmlService() throws Exception {
		// The client address goes with each command; store, get and remove of the document named d
		// each answer that document.
		InetSocketAddress client = new InetSocketAddress("127.0.0.1", 4000);
		String doc = "<doc><v>1</v></doc>";
		assertEquals(doc, XXMLService.executeCommand(command("<store name='d'>" + doc + "</store>"), client));
		assertEquals(doc, XXMLService.executeCommand(command("<get name='d'/>"), client));
		assertEquals(doc, XXMLService.executeCommand(command("<remove name='d'/>"), client));
	}

	/**
	 * Wraps the UTF-8 bytes of the command, with no copy and no length prefix.
	 */
	private static ByteBuffer command(String xml) {
		return ByteBuffer.wrap(xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void quota() throws Exception {
		// Each pair of arguments is a hard/soft flag and an amount, for memory, disk and CPU in
		// turn, followed by the user name; the reply lists them in that order.
		assertEquals("Quota of ann: mem hard 512 disk soft 100 cpu hard 10",
				XXOSQuotaLib.setupQuota(true, 512, false, 100, true, 10, "ann"));
		// amounts of 0 leave those parts as they are
		assertEquals("Quota of ann: mem hard 512 disk soft 100 cpu soft 20",
				XXOSQuotaLib.modifyQuota(false, 0, true, 0, false, 20, "ann"));
		// Clearing with all amounts at 0 answers that the user's quota is cleared.
		assertEquals("Quota of ann cleared", XXOSQuotaLib.clearQuota(false, 0, false, 0, false, 0, "ann"));
	}

	@Test
	public void aemInvocation() throws Exception {
		// A JSDL that names the second daemon's host:port answers that daemon's address as
		// toString prints it.
		assertEquals(StandIn.second.toString(), XAemServiceInvocation.locateResource(jsdl(hostPort(StandIn.second))));
		// doSomething reads its own reply: the next reply without a ticket is the next call's
		XAemServiceSample.doSomething(jsdl(hostPort(StandIn.second)));
		assertEquals(StandIn.first.toString(), XAemServiceInvocation.locateResource(jsdl(null)));
	}
}
