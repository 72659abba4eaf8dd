/* Stand-in for the XOSD daemon's reservation manager (not rebuilt): keeps users' reservations of
   resources of any node in memory, as TTElm elements per node and resource. */
package eu.fenmevan.xosd.reservationmanager;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.xosd.daemon.Daemon;
import eu.fenmevan.xosd.localallocmgr.attributes.OwnersInfo;
import eu.fenmevan.xosd.localallocmgr.attributes.SharingValues;
import eu.fenmevan.xosd.localallocmgr.basic.TTElm;
import eu.fenmevan.xosd.localallocmgr.basic.TTElmFactory;
import eu.fenmevan.xosd.localallocmgr.basic.manipulators.FreeSlots;
import eu.fenmevan.xosd.localallocmgr.frontend.TTElmRequest;
import eu.fenmevan.xosd.localallocmgr.frontend.utils.TTElmRequestAdd;
import eu.fenmevan.xosd.reservationmanager.base.ReservationRequest;
import eu.fenmevan.xosd.reservationmanager.base.ReservationSlot;
import eu.fenmevan.xosd.reservationmanager.base.UpdateRequest;
import eu.fenmevan.xosd.resmng.ResMng;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.Callable;

/**
 * A reservation belongs to the subject of the certificate it was made with; a certificate of
 * another subject is refused (no certificate: not checked, as for the daemon's own services). An
 * element is placed when it conflicts with no element held on that resource of that node (see
 * TTElm.conflicts); a reservation that cannot be placed is not made or changed: create answers
 * null, update false.
 */
public class ReservationManager {
	private static class Reservation {
		String owner;
		ArrayList<ReservationSlot> slots = new ArrayList<>();
		LinkedHashSet<String> jobs = new LinkedHashSet<>();
	}

	private final Daemon daemon;
	private final LinkedHashMap<String, Reservation> reservations = new LinkedHashMap<>();
	private int nextId;

	public ReservationManager(Daemon daemon) {
		this.daemon = daemon;
	}

	public synchronized String createEmptyReservation(X509Certificate userCertificate) {
		String id = "rsv-" + daemon.getAddress().getPort() + "-" + ++nextId;
		Reservation r = new Reservation();
		r.owner = subject(userCertificate);
		reservations.put(id, r);
		return id;
	}

	/**
	 * Reserves the whole of each node that ResMng finds for the query (a JSDL), exclusively from now
	 * until released, on the resource named by the node's address.
	 */
	public synchronized String createReservation(String query, X509Certificate userCertificate) throws Exception {
		String id = createEmptyReservation(userCertificate);
		return keptIfMade(id, () -> updateReservation(id, query, userCertificate));
	}

	/** Replaces what the reservation holds by what createReservation would take for the query. */
	public synchronized Boolean updateReservation(String reservationId, String query, X509Certificate userCertificate) throws Exception {
		Reservation r = reservation(reservationId, userCertificate);
		ArrayList<CommunicationAddress> nodes = ((ResMng) daemon.getService(ResMng.class.getName())).getResources(query,
				userCertificate, null);
		ArrayList<ReservationSlot> before = r.slots;
		r.slots = new ArrayList<>();
		for (CommunicationAddress node : nodes) {
			TTElm whole = TTElmFactory.createBasic(new GregorianCalendar(), null, SharingValues.EXCLUSIVE);
			if (r.owner != null)
				TTElmFactory.addOwnerInfo(whole, new OwnersInfo(r.owner));
			if (!place(reservationId, r, node, new TTElmRequestAdd(node.toString(), whole))) {
				r.slots = before;
				return false;
			}
		}
		return true;
	}

	/** One reservation holding the elements of every request; null when one cannot be placed. */
	public synchronized String createReservationExplicit(ArrayList<ReservationRequest> requests, X509Certificate userCertificate) throws Exception {
		String id = createEmptyReservation(userCertificate);
		return keptIfMade(id, () -> change(id, reservations.get(id), requests));
	}

	/** Adds and removes the requests' elements; false (nothing changed) when one cannot be. */
	public synchronized Boolean updateReservationExplicit(String reservationId, ArrayList<UpdateRequest> requests,
			X509Certificate userCertificate) throws Exception {
		return change(reservationId, reservation(reservationId, userCertificate), new ArrayList<ReservationRequest>(requests));
	}

	public synchronized Boolean releaseReservation(String reservationId, X509Certificate userCertificate) throws Exception {
		reservation(reservationId, userCertificate);
		reservations.remove(reservationId);
		return true;
	}

	/** The number of jobs attached to the reservation now. */
	public synchronized Integer attachJob(String reservationId, String jobId, X509Certificate userCertificate) throws Exception {
		Reservation r = reservation(reservationId, userCertificate);
		r.jobs.add(jobId);
		return r.jobs.size();
	}

	/** The number of jobs still attached; a job that is not attached is refused. */
	public synchronized Integer detachJob(String reservationId, String jobId, X509Certificate userCertificate) throws Exception {
		Reservation r = reservation(reservationId, userCertificate);
		if (!r.jobs.remove(jobId))
			throw new Exception("Job " + jobId + " is not attached to reservation " + reservationId);
		return r.jobs.size();
	}

	public synchronized String getReservationFromJob(String jobId, X509Certificate userCertificate) throws Exception {
		for (String id : reservations.keySet())
			if (reservations.get(id).jobs.contains(jobId))
				return id;
		throw new Exception("No reservation has job " + jobId);
	}

	public synchronized ArrayList<ReservationSlot> getReservationResources(String reservationId, X509Certificate userCertificate) throws Exception {
		return new ArrayList<>(reservation(reservationId, userCertificate).slots);
	}

	/** The free slots of that resource of the node from now on. */
	public synchronized FreeSlots getAllFreeSlotsFor(CommunicationAddress nodeAddress, String resourceID, X509Certificate userCertificate) {
		return new FreeSlots(held(nodeAddress, resourceID), new GregorianCalendar(), null);
	}

	public synchronized FreeSlots getFreeSlotsFor(CommunicationAddress nodeAddress, String resourceID, GregorianCalendar from,
			GregorianCalendar to, X509Certificate userCertificate) throws Exception {
		if (from == null || (to != null && !from.before(to)))
			throw new Exception("The window needs a start before its end");
		return new FreeSlots(held(nodeAddress, resourceID), from, to);
	}

	public synchronized ArrayList<String> getUserReservations(X509Certificate userCertificate) {
		String subject = subject(userCertificate);
		ArrayList<String> ids = new ArrayList<>();
		for (String id : reservations.keySet())
			if (String.valueOf(subject).equals(String.valueOf(reservations.get(id).owner)))
				ids.add(id);
		return ids;
	}

	/** For the job manager: when the reservation's first element starts; one holding nothing is refused. */
	public synchronized GregorianCalendar getReservationStart(String reservationId) throws Exception {
		GregorianCalendar start = null;
		for (ReservationSlot s : reservation(reservationId, null).slots)
			if (start == null || s.elm.getStart().before(start))
				start = s.elm.getStart();
		if (start == null)
			throw new Exception("Reservation " + reservationId + " holds nothing");
		return start;
	}

	/** For ResMng: the number of elements held on the node's resources. */
	public synchronized int countSlotsOn(CommunicationAddress node) {
		int n = 0;
		for (Reservation r : reservations.values())
			for (ReservationSlot s : r.slots)
				n += s.nodeAddress.equals(node) ? 1 : 0;
		return n;
	}

	// --- helpers

	/** id when fill made the new reservation; when fill refuses or fails, the reservation is removed and null answered. */
	private String keptIfMade(String id, Callable<Boolean> fill) throws Exception {
		boolean made = false;
		try {
			made = fill.call();
		} finally {
			if (!made)
				reservations.remove(id);
		}
		return made ? id : null;
	}

	private Reservation reservation(String reservationId, X509Certificate userCertificate) throws Exception {
		Reservation r = reservations.get(reservationId);
		if (r == null)
			throw new Exception("Unknown reservation " + reservationId);
		String subject = subject(userCertificate);
		if (subject != null && r.owner != null && !subject.equals(r.owner))
			throw new Exception("Reservation " + reservationId + " belongs to another user");
		return r;
	}

	private ArrayList<TTElm> held(CommunicationAddress node, String resourceId) {
		ArrayList<TTElm> held = new ArrayList<>();
		for (Reservation r : reservations.values())
			for (ReservationSlot s : r.slots)
				if (s.isOn(node, resourceId))
					held.add(s.elm);
		return held;
	}

	/** Applies every change of the requests in order; when one cannot be made, or a request is refused, none is. */
	private boolean change(String reservationId, Reservation r, ArrayList<ReservationRequest> requests) throws Exception {
		ArrayList<ReservationSlot> before = new ArrayList<>(r.slots);
		boolean done = false;
		try {
			for (ReservationRequest request : requests) {
				if (request.nodeAddress == null || request.localRequest == null)
					throw new Exception("A reservation request needs a node address and a local request");
				for (TTElmRequest item : request.localRequest.items)
					if (!place(reservationId, r, request.nodeAddress, item))
						return false;
			}
			return done = true;
		} finally {
			if (!done)
				r.slots = before;
		}
	}

	/** Adds item's element on the node when no held element conflicts with it, or removes it from r. */
	private boolean place(String reservationId, Reservation r, CommunicationAddress node, TTElmRequest item) {
		if (!item.adds())
			return r.slots.removeIf(s -> s.isOn(node, item.resourceId) && s.elm.equals(item.elm));
		for (TTElm e : held(node, item.resourceId))
			if (e.conflicts(item.elm))
				return false;
		r.slots.add(new ReservationSlot(reservationId, node, item.resourceId, item.elm));
		return true;
	}

	private static String subject(X509Certificate cert) {
		return cert == null ? null : cert.getSubjectX500Principal().getName();
	}
}
