/* Stand-in for the XOSD daemon's local allocation request (not available): the timetable changes asked for. */
package eu.fenmevan.xosd.localallocmgr.frontend;

import java.io.Serializable;
import java.util.ArrayList;

/** A list of changes to resources' timetables, applied together. */
public class Request implements Serializable {
	private static final long serialVersionUID = 1L;

	public final ArrayList<TTElmRequest> items = new ArrayList<TTElmRequest>();

	public void add(TTElmRequest item) {
		items.add(item);
	}

	public String toString() {
		return items.toString();
	}
}
