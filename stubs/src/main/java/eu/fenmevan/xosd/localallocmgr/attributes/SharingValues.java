/* Stand-in for the XOSD daemon's sharing modes of a timetable element (not available). */
package eu.fenmevan.xosd.localallocmgr.attributes;

/** EXCLUSIVE: no other element may overlap it. MUTUAL: overlapping MUTUAL elements share the resource. */
public enum SharingValues {
	EXCLUSIVE, MUTUAL
}
