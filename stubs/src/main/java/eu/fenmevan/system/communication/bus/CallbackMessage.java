/* Stand-in for the maker's communication platform (not available): where and how a service answers. */
package eu.fenmevan.system.communication.bus;

import eu.fenmevan.system.communication.net.CommunicationAddress;

/**
 * The answer to a request goes to address, as a ServiceMessage naming service and method and
 * carrying ticket. An address whose port is -1 means the connection the request came in on.
 */
public class CallbackMessage implements ICallback {
	private static final long serialVersionUID = 1L;

	public CommunicationAddress address;
	public String service;
	public String method;
	public String param;
	public int ticket = -1;

	public int getTicket() {
		return ticket;
	}

	/** The message that answers this callback: its service, method and ticket, value in data[0]. */
	public ServiceMessage answer(Object value) {
		ServiceMessage r = new ServiceMessage();
		r.service = service;
		r.method = method;
		r.ticket = ticket;
		r.setData(value);
		return r;
	}
}
