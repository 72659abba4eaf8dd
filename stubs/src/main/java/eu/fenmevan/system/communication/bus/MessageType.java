/* Stand-in for the maker's communication platform (not available): the kind of a ServiceMessage. */
package eu.fenmevan.system.communication.bus;

public enum MessageType {
	/** A request sent by a client program through XATI. */
	CLIENT
}
