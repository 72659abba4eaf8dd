/* Stand-in for the XOSD daemon's local allocation attribute EndTime (not available): the key of a timetable element's end. */
package eu.fenmevan.xosd.localallocmgr.attributes;

/** Key of a TTElm attribute (TTElm.getAttributeValue(EndTime.class)); its value is a GregorianCalendar, absent when the element has no end. */
public final class EndTime {
	private EndTime() {
	}
}
