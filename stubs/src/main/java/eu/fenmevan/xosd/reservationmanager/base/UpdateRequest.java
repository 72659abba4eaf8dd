/* Stand-in for the XOSD daemon's reservation update (not available): changes to a reservation on one node. */
package eu.fenmevan.xosd.reservationmanager.base;

/** A ReservationRequest that changes the reservation reservationId (ResAllocator.updateReservations). */
public class UpdateRequest extends ReservationRequest {
	private static final long serialVersionUID = 1L;

	public String reservationId;
}
