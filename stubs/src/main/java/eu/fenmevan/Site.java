/* Stand-in for the maker's platform class Site (not available): the node-wide settings that XATI reads and sets. */
package eu.fenmevan;

import eu.fenmevan.system.communication.net.CommunicationAddress;

import java.security.KeyStore;

/**
 * Node-wide settings shared by the communication layer.
 */
public class Site {
	/** Certificates trusted for TLS links (set by XATIBus from its trustStoreSSL folder). */
	public static KeyStore trustedKeyStoreSSL;

	/** Address of this node's daemon, when this process is one; null in a client. */
	public static CommunicationAddress address;
}
