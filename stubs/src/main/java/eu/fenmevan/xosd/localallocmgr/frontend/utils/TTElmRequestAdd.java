/* Stand-in for the XOSD daemon's timetable addition (not available): adds an element to a resource. */
package eu.fenmevan.xosd.localallocmgr.frontend.utils;

import eu.fenmevan.xosd.localallocmgr.basic.TTElm;
import eu.fenmevan.xosd.localallocmgr.frontend.TTElmRequest;

/** Adds elm to the timetable of resourceId. */
public class TTElmRequestAdd extends TTElmRequest {
	private static final long serialVersionUID = 1L;

	public TTElmRequestAdd(String resourceId, TTElm elm) {
		super(resourceId, elm);
	}

	public boolean adds() {
		return true;
	}
}
