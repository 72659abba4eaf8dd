/* Stand-in for the maker's communication platform (not available): a request or an answer on the bus. */
package eu.fenmevan.system.communication.bus;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A call of method on service with data as its arguments; answers come back as ServiceMessages
 * whose method and ticket are those of the callback used, with the result in data[0].
 */
public class ServiceMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public String service;
	public String method;
	public CallbackMessage cb;
	public CallbackMessage exceptionCallback;
	public int ticket = -1;
	public Object[] data;
	public MessageType messageType;

	public void setMessageType(MessageType type) {
		messageType = type;
	}

	public void setDataDim(int dim) {
		data = new Object[dim];
	}

	public void setParam(Object param, int index) {
		data[index] = param;
	}

	public void setData(Object... values) {
		data = values;
	}

	public String toString() {
		return service + "." + method + "(" + ticket + ") " + Arrays.toString(data);
	}
}
