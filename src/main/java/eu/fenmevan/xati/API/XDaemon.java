/*
 * Each static method asks the daemon service, over the shared XATI.bus, for one answer and returns
 * it as a Java value. It draws a fresh ticket and builds a success and a failure CallbackMessage
 * that share that ticket and a return address but differ in method name. It then sends a CLIENT
 * ServiceMessage naming the remote method and fetches the reply with returnvalue(ticket). A reply
 * whose method is failureMethod rethrows the exception in data[0]; any other reply has data[0]
 * cast to the return type.
 */
package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.MessageType;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.XATI;

import java.util.ArrayList;

/**
 * Client-side stubs for the daemon service of the node: the daemons it knows and the services they run.
 */
public class XDaemon {
	/**
	 * Every method of this class addresses this name; since the field is public, static and not
	 * final, reassigning it redirects all later calls.
	 */
	public static String servicename = "eu.fenmevan.xosd.daemon.Daemon";

	/**
	 * The addresses of the daemons known to this node.
	 */
	public static ArrayList<CommunicationAddress> getDaemons() throws Exception {

		// The ticket is the one key linking this request to its reply: both callbacks carry it,
		// and returnvalue is asked for it below.
		int ticket = XATI.bus.getNextTicket();

		CommunicationAddress returnAddress = new SingleCommAddress(
				XATI.bus.xatiConfigAddress);
		returnAddress.setPort(-1);

		CallbackMessage callback = new CallbackMessage();
		callback.address = returnAddress;
		callback.method = "successMethod";
		callback.ticket = ticket;

		// Same address and ticket as the success callback; only the method name differs, and that
		// name is what the reply is later tested against.
		CallbackMessage exceptionCallback = new CallbackMessage();
		exceptionCallback.address = returnAddress;
		exceptionCallback.method = "failureMethod";
		exceptionCallback.ticket = ticket;

		ServiceMessage sm = new ServiceMessage();
		sm.setMessageType(MessageType.CLIENT);
		sm.service = servicename;
		sm.method = "getDaemons";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		// No parameters, so the data array gets zero slots; getNodesRunningService shows the
		// one-parameter form.
		sm.setDataDim(0); 

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		ArrayList<CommunicationAddress> result = null;
		// If the daemon answered through the failure callback, data[0] holds the exception; a
		// non-Exception value there would end in a ClassCastException instead.
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		// The cast checks only that data[0] is an ArrayList; element types are not checked, so a
		// wrong element type shows up only where an element is used.
		result = (ArrayList<CommunicationAddress>) rsm.data[0];

		return result;
	}

	/**
	 * The names of the services running on this daemon.
	 */
	public static ArrayList<String> getServiceList() throws Exception {

		int ticket = XATI.bus.getNextTicket();

		CommunicationAddress returnAddress = new SingleCommAddress(
				XATI.bus.xatiConfigAddress);
		returnAddress.setPort(-1);

		CallbackMessage callback = new CallbackMessage();
		callback.address = returnAddress;
		callback.method = "successMethod";
		callback.ticket = ticket;

		CallbackMessage exceptionCallback = new CallbackMessage();
		exceptionCallback.address = returnAddress;
		exceptionCallback.method = "failureMethod";
		exceptionCallback.ticket = ticket;

		ServiceMessage sm = new ServiceMessage();
		sm.setMessageType(MessageType.CLIENT);
		sm.service = servicename;
		sm.method = "getServiceList";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		sm.setDataDim(0); 

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		ArrayList<String> result = null;
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		result = (ArrayList<String>) rsm.data[0];

		return result;
	}

	/**
	 * The addresses of the daemons running the named service.
	 */
	public static ArrayList<CommunicationAddress> getNodesRunningService(String serviceName) throws Exception {

		int ticket = XATI.bus.getNextTicket();

		CommunicationAddress returnAddress = new SingleCommAddress(
				XATI.bus.xatiConfigAddress);
		returnAddress.setPort(-1);

		CallbackMessage callback = new CallbackMessage();
		callback.address = returnAddress;
		callback.method = "successMethod";
		callback.ticket = ticket;

		CallbackMessage exceptionCallback = new CallbackMessage();
		exceptionCallback.address = returnAddress;
		exceptionCallback.method = "failureMethod";
		exceptionCallback.ticket = ticket;

		ServiceMessage sm = new ServiceMessage();
		sm.setMessageType(MessageType.CLIENT);
		sm.service = servicename;
		sm.method = "getNodesRunningService";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		// One parameter slot, filled at index 0 with serviceName on the next line; the other three
		// methods send none.
		sm.setDataDim(1); 
		sm.setParam(serviceName, 0);

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		ArrayList<CommunicationAddress> result = null;
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		result = (ArrayList<CommunicationAddress>) rsm.data[0];

		return result;
	}

	/**
	 * Ends the daemon.
	 */
	public static Integer kill() throws Exception {

		int ticket = XATI.bus.getNextTicket();

		CommunicationAddress returnAddress = new SingleCommAddress(
				XATI.bus.xatiConfigAddress);
		returnAddress.setPort(-1);

		CallbackMessage callback = new CallbackMessage();
		callback.address = returnAddress;
		callback.method = "successMethod";
		callback.ticket = ticket;

		CallbackMessage exceptionCallback = new CallbackMessage();
		exceptionCallback.address = returnAddress;
		exceptionCallback.method = "failureMethod";
		exceptionCallback.ticket = ticket;

		ServiceMessage sm = new ServiceMessage();
		sm.setMessageType(MessageType.CLIENT);
		sm.service = servicename;
		sm.method = "kill";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		sm.setDataDim(0); 

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		Integer result = null;
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		// The reply of kill carries an Integer in data[0], returned as is; a reply with another
		// type there throws ClassCastException.
		result = (Integer) rsm.data[0];

		return result;
	}
}
