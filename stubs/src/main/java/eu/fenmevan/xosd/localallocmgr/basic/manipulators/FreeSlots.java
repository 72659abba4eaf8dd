/* Stand-in for the XOSD daemon's free slot finder (not available): where the free time of a timetable in a window ends. */
package eu.fenmevan.xosd.localallocmgr.basic.manipulators;

import eu.fenmevan.xosd.localallocmgr.basic.TTElm;

import java.io.Serializable;
import java.util.Collection;
import java.util.GregorianCalendar;

/** The free time of a window [from, to) (to null: no end), up to the first instant that a held element covers. */
public class FreeSlots implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The first instant of the window that an element covers, or null when none does. */
	public GregorianCalendar firstOccupied;

	public FreeSlots(Collection<TTElm> held, GregorianCalendar from, GregorianCalendar to) {
		for (TTElm elm : held)
			if ((to == null || elm.getStart().before(to)) && (elm.getEnd() == null || elm.getEnd().after(from))) {
				GregorianCalendar start = elm.getStart().after(from) ? elm.getStart() : from;
				if (firstOccupied == null || start.before(firstOccupied))
					firstOccupied = start;
			}
	}
}
