/*
 * getJobSelf sends the pid as the single parameter of a CLIENT request to the execution manager
 * service over XATI.bus. It returns the job id from the reply matched by ticket, or rethrows the
 * exception carried by a failureMethod reply.
 */
package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.MessageType;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.XATI;

/**
 * Client-side stubs for the execution manager of the node.
 */
public class XExecMng {
	public static String servicename = "eu.fenmevan.xosd.execmng.ExecMng";

	/**
	 * The id of the job that the process pid belongs to.
	 */
	public static String getJobSelf(Integer pid) throws Exception {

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
		sm.method = "getJobSelf";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		// One parameter slot, holding pid at index 0.
		sm.setDataDim(1); 
		sm.setParam(pid, 0);

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		String result = null;
		// Both callbacks share the ticket, so the reply's method name alone tells success from
		// failure; on failure data[0] must be the exception.
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		// On success data[0] is cast to String; a different type there throws ClassCastException.
		result = (String) rsm.data[0];

		return result;
	}
}
