/* Stand-in for the maker's communication platform (not available): a callback handed to a service. */
package eu.fenmevan.system.communication.bus;

import java.io.Serializable;

public interface ICallback extends Serializable {
	/** The ticket that the answers sent to this callback carry. */
	int getTicket();
}
