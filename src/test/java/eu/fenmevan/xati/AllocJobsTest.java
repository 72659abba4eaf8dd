/*
 * Tests resource discovery, reservations and allocation through the XResMng, XReservationManager
 * and XResAllocator stubs. StandIn.up() runs once before the tests. The certificate normal.crt
 * from the test data folder is read once and passed as the user's certificate to the calls that
 * take one. Time windows are built relative to the clock at call time, so each test builds its
 * own.
 */
package eu.fenmevan.xati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.xati.API.XResAllocator;
import eu.fenmevan.xati.API.XResMng;
import eu.fenmevan.xati.API.XReservationManager;
import eu.fenmevan.xati.test.TestingFile;
import eu.fenmevan.xosd.localallocmgr.attributes.CurrentAmount;
import eu.fenmevan.xosd.localallocmgr.attributes.OwnersInfo;
import eu.fenmevan.xosd.localallocmgr.attributes.OwnersInfoAttr;
import eu.fenmevan.xosd.localallocmgr.attributes.SharingValues;
import eu.fenmevan.xosd.localallocmgr.basic.TTElm;
import eu.fenmevan.xosd.localallocmgr.basic.TTElmFactory;
import eu.fenmevan.xosd.localallocmgr.frontend.Request;
import eu.fenmevan.xosd.localallocmgr.frontend.properties.MaxStaticValue;
import eu.fenmevan.xosd.localallocmgr.frontend.utils.TTElmRequestAdd;
import eu.fenmevan.xosd.reservationmanager.base.ReservationRequest;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Resource discovery, reservations and allocation through xati/API against the stand-in daemon. */
public class AllocJobsTest {
	private static X509Certificate normal;

	@BeforeClass
	public static void up() throws Exception {
		StandIn.up();
		normal = TestingFile.getTestingCertificate("normal.crt").getCertificate();
	}

	/**
	 * A calendar fromNow minutes after the current time, read anew on each call.
	 */
	private static GregorianCalendar minutes(int fromNow) {
		GregorianCalendar t = new GregorianCalendar();
		t.add(Calendar.MINUTE, fromNow);
		return t;
	}

	/**
	 * Builds a Request with one element on resource, from minutes(from) to minutes(to), with owner
	 * info ("alloc", "test " + amount) and CurrentAmount(amount); for example, amount 10 gives
	 * owner "test 10", the value allocation() later selects by.
	 */
	private static Request request(String resource, int from, int to, SharingValues sharing, int amount) {
		TTElm elm = TTElmFactory.createBasic(minutes(from), minutes(to), sharing);
		TTElmFactory.addOwnerInfo(elm, new OwnersInfo("alloc", "test " + amount));
		TTElmFactory.addAttribute(elm, new CurrentAmount(amount));
		Request r = new Request();
		r.add(new TTElmRequestAdd(resource, elm));
		return r;
	}

	@Test
	public void resourceDiscovery() throws Exception {
		assertEquals(Arrays.asList(StandIn.first, StandIn.second), XResMng.getResources("<jsdl/>", normal, null));
		// Passing 1 instead of null as the last argument leaves only StandIn.first expected.
		assertEquals(Arrays.asList(StandIn.first), XResMng.getResources("<jsdl/>", normal, 1));
		// A query naming only the second node's port among its candidate hosts is expected to
		// return just that node.
		String query = "<jsdl:CandidateHosts><jsdl:HostName>127.0.0.1:" + StandIn.second.getPort()
				+ "</jsdl:HostName></jsdl:CandidateHosts>";
		assertEquals(Arrays.asList(StandIn.second), XResMng.getResources(query, normal, null));
		assertEquals(StandIn.second, XResMng.getNodeResourceDescriptor(StandIn.second).get(0).communicationAddress);
	}

	@Test
	public void reservations() throws Exception {
		ArrayList<ReservationRequest> requests = new ArrayList<>();
		for (CommunicationAddress node : XResMng.getResources("<jsdl/>", normal, null)) {
			ReservationRequest r = new ReservationRequest();
			r.nodeAddress = node;
			// Each discovered node gets the same 10-to-20-minute MUTUAL request for 100 on RM-CPU,
			// so the reservation spans two nodes, matching the size checked below.
			r.localRequest = request("RM-CPU", 10, 20, SharingValues.MUTUAL, 100);
			requests.add(r);
		}
		String id = XReservationManager.createReservationExplicit(requests, normal);
		assertEquals(2, XReservationManager.getReservationResources(id, normal).size());
		assertTrue(XReservationManager.getUserReservations(normal).contains(id));
		// The earliest occupied time reported for the first node must equal the start of the
		// element just reserved on it.
		GregorianCalendar start = requests.get(0).localRequest.items.get(0).elm.getStart();
		assertEquals(start, XReservationManager.getAllFreeSlotsFor(StandIn.first, "RM-CPU", normal).firstOccupied);
		XReservationManager.releaseReservation(id, normal);
	}

	@Test
	public void allocation() throws Exception {
		// The resource is named by the first node's address string.
		String cpu = StandIn.first.toString();
		XResAllocator.initializeResource(cpu);
		XResAllocator.addResourceProperty(cpu, new MaxStaticValue(100));
		assertTrue(XResAllocator.getInitializedResources().contains(cpu));
		// Before any reservation, one available slot is expected.
		assertEquals(1, XResAllocator.selectAvailable(cpu, 1).size());
		Request req = request(cpu, 20, 30, SharingValues.EXCLUSIVE, 10);
		String id = XResAllocator.createReservation(req);
		// free before and after the exclusive element
		assertEquals(2, XResAllocator.selectAvailable(cpu, 1).size());
		TTElm held = req.items.get(0).elm;
		assertEquals(held.getStart(), XResAllocator.getAllFreeSlotsFor(cpu).firstOccupied);
		Hashtable<Class<?>, Object> constraints = new Hashtable<>();
		// Matches the owner info that request() set for amount 10, so the held element alone is
		// expected.
		constraints.put(OwnersInfoAttr.class, new OwnersInfo("alloc", "test 10"));
		assertEquals(Arrays.asList(held), XResAllocator.getSelection(cpu, constraints));
		XResAllocator.releaseReservation(id);
		// After release, no element is expected to remain, even with no constraints.
		assertEquals(0, XResAllocator.getSelection(cpu, null).size());
	}
}
