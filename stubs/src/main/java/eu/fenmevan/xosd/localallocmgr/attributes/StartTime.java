/* Stand-in for the XOSD daemon's local allocation attribute StartTime (not available): the key of a timetable element's start. */
package eu.fenmevan.xosd.localallocmgr.attributes;

/** Key of a TTElm attribute (TTElm.getAttributeValue(StartTime.class)); its value is a GregorianCalendar. */
public final class StartTime {
	private StartTime() {
	}
}
