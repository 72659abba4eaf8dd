/* Stand-in for the XOSD daemon's local allocation attribute OwnersInfoAttr (not available): the key of a timetable element's owners. */
package eu.fenmevan.xosd.localallocmgr.attributes;

/** Key of a TTElm attribute (TTElm.getAttributeValue(OwnersInfoAttr.class)); its value is an OwnersInfo. */
public final class OwnersInfoAttr {
	private OwnersInfoAttr() {
	}
}
