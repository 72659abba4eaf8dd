/* Stand-in for the XOSD daemon's reservation request (not available): the timetable changes asked of one node. */
package eu.fenmevan.xosd.reservationmanager.base;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.xosd.localallocmgr.frontend.Request;

import java.io.Serializable;

/** The changes (localRequest) to the resources of the node at nodeAddress. */
public class ReservationRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	public CommunicationAddress nodeAddress;
	public Request localRequest;

	public String toString() {
		return nodeAddress + " " + localRequest;
	}
}
