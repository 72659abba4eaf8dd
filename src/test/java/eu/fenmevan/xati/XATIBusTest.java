/*
 * Tests XATI's bus against StandIn's daemons: the service list, a TLS bus to a separate TLS
 * daemon, the test service's calls and callbacks, a blocked call, and how remote errors come back.
 * Two tests swap shared static state, XATI.bus and XTest.servicename, and restore it in finally,
 * so later tests get the plain bus and the real service name.
 */
package eu.fenmevan.xati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.API.XDaemon;
import eu.fenmevan.xati.API.XJobMng;
import eu.fenmevan.xati.API.XTest;
import eu.fenmevan.xosd.daemon.Daemon;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bus and the daemon's own services: services, TLS link, test service and its callbacks, errors.
 */
public class XATIBusTest {

	@BeforeClass
	public static void up() throws Exception {
		StandIn.up();
	}

	@Test
	public void daemonListsItsServices() throws Exception {
		assertTrue(XDaemon.getServiceList().contains(XJobMng.servicename));
	}

	@Test
	public void sslLinkReachesADaemonThatSpeaksTls() throws Exception {
		// The config starts from the defaults and is switched to TLS, with the node certificate
		// and key, any client port and a fresh free daemon port.
		CXATIConfig c = new CXATIConfig();
		c.useSSL = "true";
		c.certificateLocation = "files/ssl/node.crt";
		c.privateKeyLocation = "files/ssl/node.key";
		c.trustStoreSSL = "files/ssl/trust";
		c.address.port = 0;
		c.xosdaddress.port = StandIn.freePort();
		XATIBus plain = XATI.bus, tls = new XATIBus(c);
		// The daemon has no peers and the same certificate and key, so getDaemons over the TLS bus
		// answers only that daemon.
		Daemon daemon = new Daemon(c.xosdaddress.port, new ArrayList<CommunicationAddress>(),
				c.certificateLocation, c.privateKeyLocation);
		try {
			// The API calls go through XATI.bus, so swapping it routes XDaemon over TLS.
			XATI.bus = tls;
			assertEquals(Arrays.asList(daemon.getAddress()), XDaemon.getDaemons());
		} finally {
			XATI.bus = plain;
			tls.stop();
			daemon.stop();
		}
	}

	@Test
	public void testServiceCallsOtherDaemonsAndClientCallbacks() throws Exception {
		assertEquals(Integer.valueOf(5), XTest.callServicesTestOn(5, StandIn.second));
		XTest.setInt(42);
		assertEquals(Integer.valueOf(42), XTest.getInt());
		assertEquals(null, XTest.delegateExecution(StandIn.second));
		assertEquals(3, XTest.testPackets(10, 3).size());
		assertEquals(Integer.valueOf(3), XTest.indirectExternalProcess(3));

		final CopyOnWriteArrayList<Object> got = new CopyOnWriteArrayList<Object>();
		// setCallback answers the handle that is passed to the daemon; each value the callback
		// receives is added to got, and three are expected, the last being 3.
		assertEquals(Integer.valueOf(3), XTest.registerClientCallback(3, 10, XATI.bus.setCallback(got::add)));
		// Waits at most 100 × 50 ms = 5 s, stopping as soon as all three values have arrived.
		for (int i = 0; i < 100 && got.size() < 3; i++)
			Thread.sleep(50);
		assertEquals(3, got.size());
		assertEquals(Integer.valueOf(3), got.get(2));
	}

	@Test
	public void aBlockedCallLeavesTheDaemonAnswering() throws Exception {
		// blockThread runs on another thread; 200 ms later a second call must still be answered,
		// and the blocked call must then finish with 7 within 10 s.
		CompletableFuture<Integer> blocked = CompletableFuture.supplyAsync(() -> {
			try {
				return XTest.blockThread("abc");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		Thread.sleep(200);
		assertEquals(Integer.valueOf(4), XTest.secondBlockThread(4));
		assertEquals(Integer.valueOf(7), blocked.get(10, TimeUnit.SECONDS));
	}

	/** The failed delivery of the daemon's call is answered as a failure, and so is this call. */
	@Test(timeout = 20000)
	public void aCallToAnAddressWhereNothingListensThrows() throws Exception {
		// The address copies the first daemon's and is moved to a free port, where nothing
		// listens.
		CommunicationAddress nowhere = new SingleCommAddress(StandIn.first);
		nowhere.setPort(StandIn.freePort());
		try {
			XTest.callServicesTestOn(7, nowhere);
			fail();
		} catch (ConnectException e) {
			// refused, not left waiting
		}
	}

	@Test
	public void remoteErrorsComeBackAsTheirOwnType() throws Exception {
		try {
			// The NullPointerException raised by the service arrives here with its own type.
			XTest.testPackets(1, null);
			fail();
		} catch (NullPointerException e) {
			// thrown by the service, rethrown here
		}
		String service = XTest.servicename;
		try {
			// Pointing XTest at the daemon's service makes getInt a method that service lacks.
			XTest.servicename = XDaemon.servicename;
			XTest.getInt();
			fail();
		} catch (NoSuchMethodException e) {
			assertTrue(e.getMessage().contains("getInt"));
		} finally {
			XTest.servicename = service;
		}
		try {
			// An unknown service class name comes back as a ClassNotFoundException that names it.
			XTest.servicename = "no.such.Service";
			XTest.getInt();
			fail();
		} catch (ClassNotFoundException e) {
			assertTrue(e.getMessage().contains("no.such.Service"));
		} finally {
			XTest.servicename = service;
		}
	}
}
