/* Stand-in for the XOSD daemon's timetable element factory (not available): builds TTElm from the values given. */
package eu.fenmevan.xosd.localallocmgr.basic;

import eu.fenmevan.xosd.localallocmgr.attributes.CurrentAmount;
import eu.fenmevan.xosd.localallocmgr.attributes.EndTime;
import eu.fenmevan.xosd.localallocmgr.attributes.OwnersInfo;
import eu.fenmevan.xosd.localallocmgr.attributes.OwnersInfoAttr;
import eu.fenmevan.xosd.localallocmgr.attributes.Sharing;
import eu.fenmevan.xosd.localallocmgr.attributes.SharingValues;
import eu.fenmevan.xosd.localallocmgr.attributes.StartTime;

import java.util.GregorianCalendar;

public class TTElmFactory {

	/** An element from start to end (null: no end) with that sharing; the times are copied. */
	public static TTElm createBasic(GregorianCalendar start, GregorianCalendar end, SharingValues sharing) {
		if (start == null || sharing == null)
			throw new IllegalArgumentException("An element needs a start and a sharing mode");
		if (end != null && !start.before(end))
			throw new IllegalArgumentException("An element must end after it starts");
		TTElm elm = new TTElm();
		elm.attributes.getAttributes().put(StartTime.class, start.clone());
		if (end != null)
			elm.attributes.getAttributes().put(EndTime.class, end.clone());
		elm.attributes.getAttributes().put(Sharing.class, sharing);
		return elm;
	}

	public static void addOwnerInfo(TTElm elm, OwnersInfo owners) {
		elm.attributes.getAttributes().put(OwnersInfoAttr.class, owners);
	}

	public static void addAttribute(TTElm elm, CurrentAmount amount) {
		elm.attributes.getAttributes().put(CurrentAmount.class, amount.amount);
	}
}
