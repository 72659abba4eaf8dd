/* Stand-in for the XOSD daemon's free slot finder (not available): the free intervals of a timetable in a window. */
package eu.fenmevan.xosd.localallocmgr.basic.manipulators;

import eu.fenmevan.xosd.localallocmgr.basic.TTElm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.GregorianCalendar;

/**
 * The intervals of a window [from, to) that no held element covers, each {start, end}; end null
 * means no end (a window without end).
 */
public class FreeSlots implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The first instant of the window that an element covers, or null when none does. */
	public GregorianCalendar firstOccupied;
	public final ArrayList<GregorianCalendar[]> slots = new ArrayList<GregorianCalendar[]>();

	/** The free slots left by held in the window from .. to (to null: no end). */
	public FreeSlots(Collection<TTElm> held, GregorianCalendar from, GregorianCalendar to) {
		ArrayList<TTElm> inWindow = new ArrayList<TTElm>();
		for (TTElm elm : held)
			if ((to == null || elm.getStart().before(to)) && (elm.getEnd() == null || elm.getEnd().after(from)))
				inWindow.add(elm);
		inWindow.sort(Comparator.comparing(TTElm::getStart));
		GregorianCalendar cursor = from;
		for (TTElm elm : inWindow) {
			if (firstOccupied == null)
				firstOccupied = elm.getStart().after(from) ? elm.getStart() : from;
			if (elm.getStart().after(cursor))
				slots.add(new GregorianCalendar[] { cursor, elm.getStart() });
			if (elm.getEnd() == null)
				return;
			if (elm.getEnd().after(cursor))
				cursor = elm.getEnd();
		}
		if (to == null || cursor.before(to))
			slots.add(new GregorianCalendar[] { cursor, to });
	}

	public String toString() {
		StringBuilder s = new StringBuilder("FreeSlots[");
		for (GregorianCalendar[] slot : slots)
			s.append(slot[0].getTime()).append(" - ").append(slot[1] == null ? "open" : slot[1].getTime()).append("; ");
		return s.append("first occupied ").append(firstOccupied == null ? "none" : firstOccupied.getTime()).append("]").toString();
	}
}
