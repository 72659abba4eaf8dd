/*
 * queryResourceDescriptor sends a parameterless CLIENT request to the resource monitor service
 * over XATI.bus. It returns the list of ResourceDescriptorRecord from the reply matched by ticket;
 * a failureMethod reply rethrows the exception held in data[0].
 */
package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.MessageType;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.XATI;
import eu.fenmevan.xosd.resmng.data.ResourceDescriptorRecord;

import java.util.ArrayList;

/**
 * Client-side stubs for the resource monitor of the node.
 */
public class XResourceMonitor {
	/**
	 * The target of the request; public, static and not final, so a reassignment changes where
	 * every later query goes.
	 */
	public static String servicename = "eu.fenmevan.xosd.resourcemonitor.ResourceMonitor";

	/**
	 * The descriptors of the resources of this node.
	 */
	public static ArrayList<ResourceDescriptorRecord> queryResourceDescriptor() throws Exception {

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
		sm.method = "queryResourceDescriptor";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		// No parameters: the data array of the request is given zero slots.
		sm.setDataDim(0); 

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		ArrayList<ResourceDescriptorRecord> result = null;
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		// Only the ArrayList type is checked by this cast; whether the elements really are
		// ResourceDescriptorRecord is found out only when they are read.
		result = (ArrayList<ResourceDescriptorRecord>) rsm.data[0];

		return result;
	}
}
