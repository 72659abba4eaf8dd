/* Stand-in for the maker's communication platform (not available): the address of a node on the link. */
package eu.fenmevan.system.communication.net;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * A node's host and port, with the external address it may be reached at. Two addresses are equal
 * when host and port are, whatever their class.
 */
public abstract class CommunicationAddress implements Serializable {
	private static final long serialVersionUID = 1L;

	public InetAddress host;
	public int port;
	public InetAddress externalAddress;

	public InetAddress getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public InetAddress getExternalAddress() {
		return externalAddress;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/** True when both name the same node: the same host and port. */
	public boolean isSame(CommunicationAddress other) {
		return other != null && port == other.port
				&& (host == null ? other.host == null : host.equals(other.host));
	}

	public boolean equals(Object other) {
		return other instanceof CommunicationAddress && isSame((CommunicationAddress) other);
	}

	public int hashCode() {
		return (host == null ? 0 : host.hashCode()) * 31 + port;
	}

	/** "tcp:///host:port", the form that SingleCommAddress.parse reads. */
	public String toString() {
		return "tcp:///" + (host == null ? "" : host.getHostAddress()) + ":" + port;
	}

	/** The local address when no adapter is named: this stand-in keeps to the loopback one. */
	public static InetAddress localNetAddress() {
		return InetAddress.getLoopbackAddress();
	}

	/** The first IPv4 address of the named network interface, or null when it has none. */
	public static InetAddress localNetAddress(String interfaceName) {
		try {
			NetworkInterface ni = NetworkInterface.getByName(interfaceName);
			if (ni == null)
				return null;
			InetAddress found = null;
			for (Enumeration<InetAddress> e = ni.getInetAddresses(); e.hasMoreElements();) {
				InetAddress a = e.nextElement();
				if (found == null || (a.getAddress().length == 4 && found.getAddress().length != 4))
					found = a;
			}
			return found;
		} catch (Exception e) {
			return null;
		}
	}
}
