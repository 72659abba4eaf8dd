/* Stand-in for the XOSD daemon's local resource allocator (not rebuilt): keeps the timetables of this
   node's resources in memory and places reservations, made of TTElm elements, in them. */
package eu.fenmevan.xosd.resallocator;

import eu.fenmevan.xosd.daemon.Daemon;
import eu.fenmevan.xosd.localallocmgr.attributes.CurrentAmount;
import eu.fenmevan.xosd.localallocmgr.attributes.SharingValues;
import eu.fenmevan.xosd.localallocmgr.basic.TTElm;
import eu.fenmevan.xosd.localallocmgr.basic.TTElmFactory;
import eu.fenmevan.xosd.localallocmgr.basic.manipulators.FreeSlots;
import eu.fenmevan.xosd.localallocmgr.frontend.Request;
import eu.fenmevan.xosd.localallocmgr.frontend.TTElmRequest;
import eu.fenmevan.xosd.localallocmgr.frontend.properties.IResourceProperty;
import eu.fenmevan.xosd.reservationmanager.base.ReservationSlot;
import eu.fenmevan.xosd.reservationmanager.base.UpdateRequest;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * Resources must be initialized before use. An element is placed when it conflicts with no held
 * element (see TTElm.conflicts) and every property of the resource admits the total amount held at
 * each instant of it. A reservation that cannot be placed is not made: createReservation answers
 * null, the updates false, and nothing changes.
 */
public class ResAllocator {
	private final Daemon daemon;
	private final LinkedHashMap<String, ArrayList<IResourceProperty>> resources = new LinkedHashMap<>();
	private LinkedHashMap<String, ArrayList<ReservationSlot>> reservations = new LinkedHashMap<>();
	/** Each reservation's slots before its last update, for restoreForCheckpointBefore. */
	private final HashMap<String, ArrayList<ReservationSlot>> previous = new HashMap<>();
	private final HashMap<String, LinkedHashSet<String>> jobs = new HashMap<>();
	private int nextId;

	public ResAllocator(Daemon daemon) {
		this.daemon = daemon;
	}

	/** Every initialized resource with the elements it holds. */
	public synchronized Object getAllResources() throws Exception {
		Hashtable<String, ArrayList<TTElm>> all = new Hashtable<>();
		for (String r : resources.keySet())
			all.put(r, held(r));
		return all;
	}

	/** The new reservation's id, or null when its elements cannot all be placed. */
	public synchronized String createReservation(Request info) throws Exception {
		String id = "alloc-" + ++nextId;
		return atomically(() -> {
			reservations.put(id, new ArrayList<>());
			return apply(id, info);
		}) ? id : null;
	}

	public synchronized ArrayList<String> createReservations(ArrayList<Request> requests) throws Exception {
		ArrayList<String> ids = new ArrayList<>();
		for (Request r : requests)
			ids.add(createReservation(r));
		return ids;
	}

	/** Adds and removes the request's elements in the reservation; false (nothing changed) when one cannot. */
	public synchronized Boolean updateReservation(String reservationId, Request info) throws Exception {
		ArrayList<ReservationSlot> before = new ArrayList<>(slots(reservationId));
		boolean done = atomically(() -> apply(reservationId, info));
		if (done)
			previous.put(reservationId, before);
		return done;
	}

	/** All the updates or none. */
	public synchronized Boolean updateReservations(ArrayList<UpdateRequest> requests) throws Exception {
		HashMap<String, ArrayList<ReservationSlot>> before = new HashMap<>();
		for (UpdateRequest u : requests)
			before.putIfAbsent(u.reservationId, new ArrayList<>(slots(u.reservationId)));
		boolean done = atomically(() -> {
			for (UpdateRequest u : requests)
				if (!apply(u.reservationId, u.localRequest))
					return false;
			return true;
		});
		if (done)
			previous.putAll(before);
		return done;
	}

	/** Puts each reservation back as it was before its last update; false (nothing changed) when one cannot be. */
	public synchronized Boolean restoreForCheckpointBefore(ArrayList<String> reservationIds) throws Exception {
		for (String id : reservationIds)
			slots(id);
		boolean done = atomically(() -> {
			for (String id : reservationIds) {
				ArrayList<ReservationSlot> earlier = previous.get(id);
				if (earlier == null)
					return false;
				reservations.put(id, new ArrayList<>());
				for (ReservationSlot s : earlier) {
					if (!fits(s.resourceId, s.elm))
						return false;
					reservations.get(id).add(s);
				}
			}
			return true;
		});
		if (done)
			previous.keySet().removeAll(reservationIds);
		return done;
	}

	public synchronized Boolean releaseReservation(String reservationId) throws Exception {
		slots(reservationId);
		reservations.remove(reservationId);
		previous.remove(reservationId);
		for (LinkedHashSet<String> ids : jobs.values())
			ids.remove(reservationId);
		return true;
	}

	/** The resources that the reservation holds elements on. */
	public synchronized ArrayList<String> getReservationResources(String reservationId) throws Exception {
		LinkedHashSet<String> ids = new LinkedHashSet<>();
		for (ReservationSlot s : slots(reservationId))
			ids.add(s.resourceId);
		return new ArrayList<>(ids);
	}

	public synchronized ArrayList<ReservationSlot> getReservationsInfo(ArrayList<String> ids) throws Exception {
		ArrayList<ReservationSlot> info = new ArrayList<>();
		for (String id : ids)
			info.addAll(slots(id));
		return info;
	}

	/** True when newly attached, false when it already was. */
	public synchronized Boolean attachToJob(String jobId, String reservationId) throws Exception {
		slots(reservationId);
		return jobs.computeIfAbsent(jobId, j -> new LinkedHashSet<>()).add(reservationId);
	}

	/** True when it was attached. */
	public synchronized Boolean detachFromJob(String jobId, String reservationId) {
		LinkedHashSet<String> ids = jobs.get(jobId);
		return ids != null && ids.remove(reservationId);
	}

	/** True when the job had reservations attached. */
	public synchronized Boolean removeJob(String jobId) {
		return jobs.remove(jobId) != null;
	}

	public synchronized ArrayList<String> reservationsForJob(String jobId) {
		return new ArrayList<>(jobs.getOrDefault(jobId, new LinkedHashSet<>()));
	}

	/** The free slots from now on. */
	public synchronized FreeSlots getAllFreeSlotsFor(String resourceId) throws Exception {
		return getFreeSlotsFor(resourceId, new GregorianCalendar(), null);
	}

	public synchronized FreeSlots getFreeSlotsFor(String resourceId, GregorianCalendar from, GregorianCalendar to) throws Exception {
		checkWindow(resourceId, from, to);
		return new FreeSlots(held(resourceId), from, to);
	}

	/** From now on: see selectAvailableDT. */
	public synchronized ArrayList<TTElm> selectAvailable(String resourceId, Integer amount) throws Exception {
		return selectAvailableDT(resourceId, amount, new GregorianCalendar(), null);
	}

	/**
	 * The longest intervals of the window where a MUTUAL element taking amount (null: 0) could be
	 * placed, as such elements.
	 */
	public synchronized ArrayList<TTElm> selectAvailableDT(String resourceId, Integer amount, GregorianCalendar from,
			GregorianCalendar to) throws Exception {
		checkWindow(resourceId, from, to);
		TreeSet<GregorianCalendar> cuts = new TreeSet<>();
		cuts.add(from);
		for (TTElm e : held(resourceId))
			for (GregorianCalendar t : new GregorianCalendar[] { e.getStart(), e.getEnd() })
				if (t != null && t.after(from) && (to == null || t.before(to)))
					cuts.add(t);
		ArrayList<GregorianCalendar[]> free = new ArrayList<>();
		for (GregorianCalendar a : cuts) {
			GregorianCalendar b = cuts.higher(a) != null ? cuts.higher(a) : to;
			if (!fits(resourceId, probe(a, b, amount)))
				continue;
			GregorianCalendar[] last = free.isEmpty() ? null : free.get(free.size() - 1);
			if (last != null && last[1].equals(a))
				last[1] = b;
			else
				free.add(new GregorianCalendar[] { a, b });
		}
		ArrayList<TTElm> selected = new ArrayList<>();
		for (GregorianCalendar[] f : free)
			selected.add(probe(f[0], f[1], amount));
		return selected;
	}

	/** 0 once made; an id already initialized is refused. */
	public synchronized Integer initializeResource(String id) throws Exception {
		if (id == null || resources.containsKey(id))
			throw new Exception("Resource " + id + " cannot be initialized: " + (id == null ? "no id" : "already is"));
		resources.put(id, new ArrayList<>());
		return 0;
	}

	public synchronized ArrayList<String> getInitializedResources() {
		return new ArrayList<>(resources.keySet());
	}

	/** The removals of every held element that ends by date. */
	public synchronized Request createRequestsPurgeReservationsBefore(GregorianCalendar date) {
		Request purge = new Request();
		for (ArrayList<ReservationSlot> slots : reservations.values())
			for (ReservationSlot s : slots)
				if (s.elm.getEnd() != null && !s.elm.getEnd().after(date))
					purge.add(new TTElmRequest(s.resourceId, s.elm));
		return purge;
	}

	/** 0 once added; refused when the elements held already break it. */
	public synchronized Integer addResourceProperty(String resId, IResourceProperty property) throws Exception {
		for (TTElm e : held(resId))
			if (!property.admits(load(resId, e.getStart())))
				throw new Exception("Resource " + resId + " already holds more than the property admits");
		properties(resId).add(property);
		return 0;
	}

	/** The held elements of the resource whose attribute values equal every constraint (attribute class to value). */
	public synchronized ArrayList<TTElm> getSelection(String resId, Hashtable constraints) throws Exception {
		ArrayList<TTElm> selected = new ArrayList<>();
		for (TTElm e : held(resId)) {
			boolean match = true;
			if (constraints != null)
				for (Object key : constraints.keySet())
					match &= constraints.get(key).equals(e.getAttributeValue((Class<?>) key));
			if (match)
				selected.add(e);
		}
		return selected;
	}

	// --- helpers

	private ArrayList<ReservationSlot> slots(String reservationId) throws Exception {
		ArrayList<ReservationSlot> slots = reservations.get(reservationId);
		if (slots == null)
			throw new Exception("Unknown reservation " + reservationId);
		return slots;
	}

	private ArrayList<IResourceProperty> properties(String resourceId) throws Exception {
		ArrayList<IResourceProperty> p = resources.get(resourceId);
		if (p == null)
			throw new Exception("Resource " + resourceId + " is not initialized");
		return p;
	}

	private void checkWindow(String resourceId, GregorianCalendar from, GregorianCalendar to) throws Exception {
		properties(resourceId);
		if (from == null || (to != null && !from.before(to)))
			throw new Exception("The window needs a start before its end");
	}

	/** The elements held on the resource, by all reservations. */
	private ArrayList<TTElm> held(String resourceId) throws Exception {
		properties(resourceId);
		ArrayList<TTElm> held = new ArrayList<>();
		for (ArrayList<ReservationSlot> slots : reservations.values())
			for (ReservationSlot s : slots)
				if (s.resourceId.equals(resourceId))
					held.add(s.elm);
		return held;
	}

	/** The total amount held on the resource at instant t. */
	private int load(String resourceId, GregorianCalendar t) throws Exception {
		int total = 0;
		for (TTElm e : held(resourceId))
			if (!e.getStart().after(t) && (e.getEnd() == null || e.getEnd().after(t)))
				total += e.getAmount();
		return total;
	}

	/** True when elm can be added to the resource as it is now. */
	private boolean fits(String resourceId, TTElm elm) throws Exception {
		ArrayList<GregorianCalendar> instants = new ArrayList<>();
		instants.add(elm.getStart());
		for (TTElm e : held(resourceId)) {
			if (e.conflicts(elm))
				return false;
			if (e.getStart().after(elm.getStart()) && (elm.getEnd() == null || e.getStart().before(elm.getEnd())))
				instants.add(e.getStart());
		}
		for (GregorianCalendar t : instants)
			for (IResourceProperty p : properties(resourceId))
				if (!p.admits(load(resourceId, t) + elm.getAmount()))
					return false;
		return true;
	}

	/** Applies the request's changes to the reservation, in order; false at the first that cannot be made. */
	private boolean apply(String reservationId, Request request) throws Exception {
		if (request == null)
			throw new Exception("No request given");
		ArrayList<ReservationSlot> slots = slots(reservationId);
		for (TTElmRequest item : request.items) {
			properties(item.resourceId);
			if (!item.adds()) {
				if (!slots.removeIf(s -> s.resourceId.equals(item.resourceId) && s.elm.equals(item.elm)))
					return false;
			} else if (fits(item.resourceId, item.elm))
				slots.add(new ReservationSlot(reservationId, daemon.getAddress(), item.resourceId, item.elm));
			else
				return false;
		}
		return true;
	}

	/** Runs change; when it answers false or throws, the reservations are put back as they were. */
	private boolean atomically(Callable<Boolean> change) throws Exception {
		LinkedHashMap<String, ArrayList<ReservationSlot>> before = new LinkedHashMap<>();
		for (Map.Entry<String, ArrayList<ReservationSlot>> e : reservations.entrySet())
			before.put(e.getKey(), new ArrayList<>(e.getValue()));
		boolean done = false;
		try {
			done = change.call();
		} finally {
			if (!done)
				reservations = before;
		}
		return done;
	}

	private static TTElm probe(GregorianCalendar start, GregorianCalendar end, Integer amount) {
		TTElm elm = TTElmFactory.createBasic(start, end, SharingValues.MUTUAL);
		TTElmFactory.addAttribute(elm, new CurrentAmount(amount == null ? 0 : amount));
		return elm;
	}
}
