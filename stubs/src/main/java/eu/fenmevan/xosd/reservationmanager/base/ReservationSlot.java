/* Stand-in for the XOSD daemon's reservation slot (not available): one element that a reservation holds. */
package eu.fenmevan.xosd.reservationmanager.base;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.xosd.localallocmgr.basic.TTElm;

import java.io.Serializable;

/** The element elm that reservation reservationId holds on resource resourceId of node nodeAddress. */
public class ReservationSlot implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String reservationId;
	public final CommunicationAddress nodeAddress;
	public final String resourceId;
	public final TTElm elm;

	public ReservationSlot(String reservationId, CommunicationAddress nodeAddress, String resourceId, TTElm elm) {
		this.reservationId = reservationId;
		this.nodeAddress = nodeAddress;
		this.resourceId = resourceId;
		this.elm = elm;
	}

	/** True when it is on that resource of that node. */
	public boolean isOn(CommunicationAddress node, String resource) {
		return nodeAddress.equals(node) && resourceId.equals(resource);
	}

	public String toString() {
		return reservationId + "@" + nodeAddress + "/" + resourceId + " " + elm;
	}
}
