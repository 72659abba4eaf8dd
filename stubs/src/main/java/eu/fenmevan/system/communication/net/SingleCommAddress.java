/* Stand-in for the maker's communication platform (not available): a plain node address. */
package eu.fenmevan.system.communication.net;

import java.net.InetAddress;

public class SingleCommAddress extends CommunicationAddress {
	private static final long serialVersionUID = 1L;

	public SingleCommAddress(CommunicationAddress other) {
		this(other.host, other.port, other.externalAddress);
	}

	public SingleCommAddress(InetAddress host, int port, InetAddress externalAddress) {
		this.host = host;
		this.port = port;
		this.externalAddress = externalAddress;
	}

	/** Reads "host:port", optionally behind a scheme such as "tcp:///" or ":///". */
	public static SingleCommAddress parse(String text) throws Exception {
		String hostPort = text.substring(text.lastIndexOf('/') + 1).trim();
		int colon = hostPort.lastIndexOf(':');
		if (colon < 0)
			throw new Exception("No port in address " + text);
		return new SingleCommAddress(InetAddress.getByName(hostPort.substring(0, colon)),
				Integer.parseInt(hostPort.substring(colon + 1)), null);
	}

	public static SingleCommAddress getFromHostPort(String text) throws Exception {
		return parse(text);
	}
}
