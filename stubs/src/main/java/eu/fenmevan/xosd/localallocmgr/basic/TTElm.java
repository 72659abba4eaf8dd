/* Stand-in for the XOSD daemon's timetable element (not available): a time interval of a resource with its attributes. */
package eu.fenmevan.xosd.localallocmgr.basic;

import eu.fenmevan.xosd.localallocmgr.attributes.CurrentAmount;
import eu.fenmevan.xosd.localallocmgr.attributes.EndTime;
import eu.fenmevan.xosd.localallocmgr.attributes.SharingValues;
import eu.fenmevan.xosd.localallocmgr.attributes.Sharing;
import eu.fenmevan.xosd.localallocmgr.attributes.StartTime;

import java.io.Serializable;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * One element of a resource's timetable: attribute values keyed by attribute class (StartTime,
 * EndTime, Sharing, OwnersInfoAttr, CurrentAmount). Made by TTElmFactory; equal when the values are.
 */
public class TTElm implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The attribute values of an element. */
	public static class Attributes implements Serializable {
		private static final long serialVersionUID = 1L;

		private final Hashtable<Class<?>, Object> values = new Hashtable<Class<?>, Object>();

		public Hashtable<Class<?>, Object> getAttributes() {
			return values;
		}
	}

	public final Attributes attributes = new Attributes();

	/** The value of the attribute of that class, or null when the element has none. */
	public Object getAttributeValue(Class<?> attribute) {
		return attributes.values.get(attribute);
	}

	public GregorianCalendar getStart() {
		return (GregorianCalendar) getAttributeValue(StartTime.class);
	}

	/** The end, or null for an element without end. */
	public GregorianCalendar getEnd() {
		return (GregorianCalendar) getAttributeValue(EndTime.class);
	}

	public boolean isExclusive() {
		return getAttributeValue(Sharing.class) == SharingValues.EXCLUSIVE;
	}

	/** The amount it takes, 0 when not given. */
	public int getAmount() {
		Object amount = getAttributeValue(CurrentAmount.class);
		return amount == null ? 0 : (Integer) amount;
	}

	/** True when the two intervals share some time (an interval is [start, end)). */
	public boolean overlaps(TTElm other) {
		return (other.getEnd() == null || getStart().before(other.getEnd()))
				&& (getEnd() == null || other.getStart().before(getEnd()));
	}

	/** True when both cannot be held at once: they overlap and one of them is EXCLUSIVE. */
	public boolean conflicts(TTElm other) {
		return overlaps(other) && (isExclusive() || other.isExclusive());
	}

	public boolean equals(Object other) {
		return other instanceof TTElm && attributes.values.equals(((TTElm) other).attributes.values);
	}

	public int hashCode() {
		return attributes.values.hashCode();
	}

	public String toString() {
		GregorianCalendar end = getEnd();
		return "TTElm[" + getStart().getTime() + " - " + (end == null ? "open" : end.getTime()) + ", "
				+ getAttributeValue(Sharing.class) + ", amount " + getAmount() + "]";
	}
}
