/* Stand-in for the XOSD daemon's timetable change (not available): removes an element of a resource. */
package eu.fenmevan.xosd.localallocmgr.frontend;

import eu.fenmevan.xosd.localallocmgr.basic.TTElm;

import java.io.Serializable;

/** A change to one resource's timetable: this class removes elm; TTElmRequestAdd adds it. */
public class TTElmRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String resourceId;
	public final TTElm elm;

	public TTElmRequest(String resourceId, TTElm elm) {
		this.resourceId = resourceId;
		this.elm = elm;
	}

	/** True when the change adds elm, false when it removes it. */
	public boolean adds() {
		return false;
	}

	public String toString() {
		return (adds() ? "add " : "remove ") + resourceId + " " + elm;
	}
}
