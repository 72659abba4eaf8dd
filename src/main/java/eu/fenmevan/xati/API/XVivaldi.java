/*
 * Client-side stubs for the remote service named by servicename. Each stub sends one
 * ServiceMessage over XATI.bus, then either returns the reply's first data element or rethrows it
 * when the reply's method is "failureMethod". Unlike the ticketed stubs, these callbacks point
 * directly at xatiConfigAddress and carry no ticket. No message type is set, and the reply is
 * taken with the no-argument returnvalue().
 */
package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.xati.XATI;
import eu.fenmevan.xosd.vivaldi.VivaldiCoordinates;

public class XVivaldi {
	/**
	 * Read at each call, so reassigning it redirects all four stubs.
	 */
	public static String servicename = "eu.fenmevan.xosd.vivaldi.Vivaldi";

	/**
	 * Sends one address in slot 0 and casts the first reply element to VivaldiCoordinates; a null
	 * element returns null.
	 */
	public static VivaldiCoordinates getRemoteCoordinates(CommunicationAddress ca) throws Exception {

		// The callback address is the bus's xatiConfigAddress object itself, not a new
		// SingleCommAddress as in the ticketed stubs.
		CallbackMessage callback = new CallbackMessage();
		callback.address = XATI.bus.xatiConfigAddress;
		callback.method = "successMethod";

		CallbackMessage exceptionCallback = new CallbackMessage();
		exceptionCallback.address = XATI.bus.xatiConfigAddress;
		exceptionCallback.method = "failureMethod";

		ServiceMessage sm = new ServiceMessage();
		sm.service = servicename;
		sm.method = "getRemoteCoordinates";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		sm.setDataDim(1); 
		sm.setParam(ca, 0);

		XATI.bus.send(sm);
		// No ticket is passed, so the reply is taken by the no-argument form of returnvalue.
		ServiceMessage rsm = XATI.bus.returnvalue();

		VivaldiCoordinates result = null;
		// The reply's method name chooses the path: "failureMethod" means slot 0 holds the
		// exception raised remotely.
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		result = (VivaldiCoordinates) rsm.data[0];

		return result;
	}

	/**
	 * Sends "initializeVivaldi" with no arguments and returns the first reply element uncast as
	 * Object.
	 */
	public static Object initializeVivaldi() throws Exception {

		CallbackMessage callback = new CallbackMessage();
		callback.address = XATI.bus.xatiConfigAddress;
		callback.method = "successMethod";

		CallbackMessage exceptionCallback = new CallbackMessage();
		exceptionCallback.address = XATI.bus.xatiConfigAddress;
		exceptionCallback.method = "failureMethod";

		ServiceMessage sm = new ServiceMessage();
		sm.service = servicename;
		sm.method = "initializeVivaldi";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		sm.setDataDim(0); 

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue();

		Object result = null;
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		result = rsm.data[0];

		return result;
	}

	/**
	 * Sends one address in slot 0 and returns the first reply element uncast as Object.
	 */
	public static Object initializeVivaldiRemote(CommunicationAddress remoteAddress) throws Exception {

		CallbackMessage callback = new CallbackMessage();
		callback.address = XATI.bus.xatiConfigAddress;
		callback.method = "successMethod";

		CallbackMessage exceptionCallback = new CallbackMessage();
		exceptionCallback.address = XATI.bus.xatiConfigAddress;
		exceptionCallback.method = "failureMethod";

		ServiceMessage sm = new ServiceMessage();
		sm.service = servicename;
		sm.method = "initializeVivaldiRemote";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		sm.setDataDim(1); 
		sm.setParam(remoteAddress, 0);
		
		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue();

		Object result = null;
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		result = rsm.data[0];

		return result;
	}
	/**
	 * Sends "getCoordinates" with no arguments and casts the first reply element to
	 * VivaldiCoordinates.
	 */
	public static VivaldiCoordinates getCoordinates() throws Exception {

		CallbackMessage callback = new CallbackMessage();
		callback.address = XATI.bus.xatiConfigAddress;
		callback.method = "successMethod";

		CallbackMessage exceptionCallback = new CallbackMessage();
		exceptionCallback.address = XATI.bus.xatiConfigAddress;
		exceptionCallback.method = "failureMethod";

		ServiceMessage sm = new ServiceMessage();
		sm.service = servicename;
		sm.method = "getCoordinates";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		sm.setDataDim(0); 

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue();

		VivaldiCoordinates result = null;
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		result = (VivaldiCoordinates) rsm.data[0];

		return result;
	}

}
