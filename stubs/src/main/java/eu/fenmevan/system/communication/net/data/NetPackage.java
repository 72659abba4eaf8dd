/* Stand-in for the maker's communication platform (not available): a message with the address it goes to. */
package eu.fenmevan.system.communication.net.data;

import eu.fenmevan.system.communication.net.CommunicationAddress;

public class NetPackage {
	public CommunicationAddress address;
	public Object body;

	public void setAddress(CommunicationAddress address) {
		this.address = address;
	}

	public void setBody(Object body) {
		this.body = body;
	}
}
