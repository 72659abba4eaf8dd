package eu.fenmevan.xati.test;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.xati.API.XDaemon;
import eu.fenmevan.xati.API.XResourceMonitor;
import eu.fenmevan.xati.XATI;
import eu.fenmevan.xosd.resmng.data.ResourceDescriptorRecord;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Test for switching XATI to another xosd node and restarting it.
 *
 */

public class XATIJTest {

	static final Logger logger = Logger.getLogger(XATIJTest.class);

	@BeforeClass
	public static void setUpBeforeClass() throws Exception { 
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		// Runs once after all tests. The test below leaves XATI pointed at another node.
		XATI.stop(); // stop xati at the end.
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void resetXATISingleThread() throws Exception {
		logger.info("Starting test");
		// get the daemons.
		ArrayList<CommunicationAddress> daemons = XDaemon.getDaemons();
		// need at least 2 daemons to do the test.
		if (daemons.size() < 2)
			throw new Exception("The test needs at least 2 xosd nodes.");
		// lets see what other resource monitors are running
		String serviceToCall = XResourceMonitor.servicename;
		// Only nodes running the resource monitor count. Having enough daemons does not guarantee
		// this.
		ArrayList<CommunicationAddress> serviceNodes = XDaemon.getNodesRunningService(serviceToCall);
		if (serviceNodes.size() < 2)
			throw new Exception("The test needs at least 2 nodes running resource monitor.");
		// at least two of them.
		// choose one not like the XATI's local one.
		logger.info("Current xosd address: " + XATI.config.xosdaddress.toString());

		Iterator<CommunicationAddress> iterator = serviceNodes.iterator();
		// Calling next without hasNext is fine here, because the size check above guarantees at
		// least two elements.
		CommunicationAddress selectedNode = iterator.next();
		// if the current selected one is not XATI's then get the next.
		while (selectedNode.equals(XATI.config.xosdaddress) && iterator.hasNext())
			selectedNode = iterator.next();
		// If we have selected the same node as XATI's then no other nodes are there!
		if (selectedNode.equals(XATI.config.xosdaddress))
			throw new Exception("Another xosd with the resource monitor not found.");
		// Check what was this node before change:
		ArrayList<ResourceDescriptorRecord> descr = XResourceMonitor.queryResourceDescriptor();
		// get(0) assumes the monitor returns at least one record.
		CommunicationAddress originalCA = descr.get(0).communicationAddress;
		// check that this is xati's daemon one.
		logger.debug("The xosd's resource monitor says it's " + originalCA.toString());
		// now, change xati's one.
		logger.info("Changing the address in the config.");
		// Fields are set on the existing address object, not by swapping the reference. Anything
		// that holds this object sees the new host, port and external address.
		XATI.config.xosdaddress.host = selectedNode.getHost();
		XATI.config.xosdaddress.port = selectedNode.getPort();
		XATI.config.xosdaddress.externalAddress = selectedNode.getExternalAddress();
		// check what resourcemonitor gets:
		CommunicationAddress ca = XResourceMonitor.queryResourceDescriptor().get(0).communicationAddress;
		// The next query already goes to the new node, before any restart.
		Assert.assertEquals(selectedNode, ca);
		// Restart xati
		logger.info("Restarting XATI");
		// The restart must keep the edited address. The assert below checks that it does.
		XATI.restart();
		logger.info("The config should not be changed.");
		Assert.assertEquals(selectedNode, XATI.config.xosdaddress);
		// If restart happen on same node, then the config file is ok. Just double check the same thing from the other locations 
		// to be really sure that the call succeeded in resetting both caches.
		ArrayList<ResourceDescriptorRecord> newDescr = XResourceMonitor.queryResourceDescriptor();
		// The record returned after the restart must also come from the selected node.
		CommunicationAddress newCA = newDescr.get(0).communicationAddress;
		// check that these are not xati's daemon one.
		logger.debug("The other xosd's resource monitor says it's " + newCA.toString());
		Assert.assertEquals(selectedNode, newCA);
		logger.info("End test");
	}

}
