/* Stand-in for the XOSD daemon's local allocation attribute Sharing (not available): the key of a timetable element's sharing mode. */
package eu.fenmevan.xosd.localallocmgr.attributes;

/** Key of a TTElm attribute (TTElm.getAttributeValue(Sharing.class)); its value is a SharingValues. */
public final class Sharing {
	private Sharing() {
	}
}
