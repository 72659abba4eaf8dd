/* Stand-in for the maker's communication platform (not available): an address set in a configuration file. */
package eu.fenmevan.system.communication.net;

/**
 * Written "host:port" in a configuration file; its fields are set one by one.
 */
public class DirectAddress extends CommunicationAddress {
	private static final long serialVersionUID = 1L;
}
