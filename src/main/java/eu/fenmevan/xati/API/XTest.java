/*
 * Client-side stubs that turn each local static call into one request to the remote service named
 * by servicename, then hand back that service's answer. Every method runs the same sequence. It
 * draws a fresh ticket from XATI.bus and builds a success CallbackMessage and a failure
 * CallbackMessage, both aimed at a SingleCommAddress built from the bus's xatiConfigAddress and
 * both carrying the ticket. It then fills a CLIENT ServiceMessage with the remote method name and
 * the arguments in order, sends it, and takes the reply for that ticket. A reply whose method is
 * "failureMethod" has its first data element rethrown; any other reply has its first data element
 * cast to the declared return type.
 */
package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.ICallback;
import eu.fenmevan.system.communication.bus.MessageType;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.XATI;

import java.util.ArrayList;

public class XTest {
	/**
	 * Public and not final, and every stub reads it at call time, so reassigning it sends every
	 * later call in this class to a different service name.
	 */
	public static String servicename = "eu.fenmevan.service.test.Test";

	/**
	 * Sends "getDaemons" with no arguments and casts the reply's first element to a list of
	 * addresses; because of generic erasure the cast does not check element types, so a wrong
	 * element type would only surface when the list is read.
	 */
	public static ArrayList<CommunicationAddress> getDaemons() throws Exception {

		// The ticket is drawn first because the same number must go into both callbacks and into
		// returnvalue below.
		int ticket = XATI.bus.getNextTicket();

		CommunicationAddress returnAddress = new SingleCommAddress(
				XATI.bus.xatiConfigAddress);
		returnAddress.setPort(-1);

		// The reply-handling check further down relies on the reply's method field naming which of
		// these two callbacks answered, "successMethod" or "failureMethod".
		CallbackMessage callback = new CallbackMessage();
		callback.address = returnAddress;
		callback.method = "successMethod";
		callback.ticket = ticket;

		CallbackMessage exceptionCallback = new CallbackMessage();
		exceptionCallback.address = returnAddress;
		exceptionCallback.method = "failureMethod";
		exceptionCallback.ticket = ticket;

		ServiceMessage sm = new ServiceMessage();
		// Marks the request as a client call; this class sets the type on every request it builds.
		sm.setMessageType(MessageType.CLIENT);
		sm.service = servicename;
		sm.method = "getDaemons";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		// Zero parameter slots, matching the empty argument list of the remote getDaemons.
		sm.setDataDim(0); 

		XATI.bus.send(sm);
		// Passing the ticket selects the reply belonging to this request rather than any other
		// pending one.
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		ArrayList<CommunicationAddress> result = null;
		// The failure case is chosen by comparing the reply's method name with the failure
		// callback's name; on that path the first data element carries the exception raised
		// remotely.
		if (rsm.method.equals("failureMethod")) {
			// The element is cast to Exception before being thrown, so a failure payload that is
			// not an Exception ends as a ClassCastException here.
			throw (Exception) rsm.data[0];

		}

		// On the success path the first data element is the remote return value.
		result = (ArrayList<CommunicationAddress>) rsm.data[0];

		return result;
	}



	/**
	 * Forwards one untyped argument in slot 0 and returns the first reply element uncast, so any
	 * reply type passes straight through to the caller.
	 */
	public static Object testLateInvocation(Object parameter) throws Exception {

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
		sm.method = "testLateInvocation";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		// One slot is sized before setParam fills index 0; every stub here sizes the array before
		// filling indices 0 to n-1.
		sm.setDataDim(1); 
		sm.setParam(parameter, 0);

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		Object result = null;
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		result = rsm.data[0];

		return result;
	}

	/**
	 * Sends "activateLateInvocation" with no arguments and returns nothing; only the failure path
	 * has an effect visible to the caller.
	 */
	public static void activateLateInvocation() throws Exception {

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
		sm.method = "activateLateInvocation";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		sm.setDataDim(0); 


		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);


		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		// Checks that a successful reply carries null in slot 0; Java evaluates this only when
		// assertions are enabled with -ea, otherwise a non-null value is silently ignored.
		assert rsm.data[0]==null;
		
	}

	/**
	 * Sends the target address as the only parameter and casts the answer to Integer; a null first
	 * element yields a null return rather than an exception.
	 */
	public static Integer delegateExecution(CommunicationAddress targetAddress) throws Exception {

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
		sm.method = "delegateExecution";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		sm.setDataDim(1); 
		// The address object itself is placed in slot 0; how it is encoded for transport is left
		// to the bus.
		sm.setParam(targetAddress, 0);

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		Integer result = null;
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		result = (Integer) rsm.data[0];

		return result;
	}

	/**
	 * Sends one String in slot 0 and expects an Integer back, following the same send-and-wait
	 * sequence as the other stubs.
	 */
	public static Integer blockThread(String param) throws Exception {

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
		sm.method = "blockThread";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		sm.setDataDim(1); 
		// A null param is placed in the slot as is; no check is made here.
		sm.setParam(param, 0);

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		Integer result = null;
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		result = (Integer) rsm.data[0];

		return result;
	}

	/**
	 * Same shape as blockThread but with an Integer argument, sent to the remote method
	 * "secondBlockThread".
	 */
	public static Integer secondBlockThread(Integer p) throws Exception {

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
		sm.method = "secondBlockThread";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		sm.setDataDim(1); 
		sm.setParam(p, 0);

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		Integer result = null;
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		result = (Integer) rsm.data[0];

		return result;
	}

	/**
	 * Sends two Integers and returns the reply as a raw ArrayList, so callers must cast the
	 * elements themselves.
	 */
	public static ArrayList testPackets(Integer prefix, Integer len) throws Exception {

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
		sm.method = "testPackets";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		// Two slots: prefix goes to index 0 and len to index 1, and this order must match the
		// remote method's parameter order.
		sm.setDataDim(2); 
		sm.setParam(prefix, 0);
		sm.setParam(len, 1);

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		ArrayList result = null;
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		// The raw ArrayList cast only checks that the element is a list, not what it holds.
		result = (ArrayList) rsm.data[0];

		return result;
	}

	/**
	 * Sends one Integer to "testCallbackClass" and returns the Integer reply.
	 */
	public static Integer testCallbackClass(Integer in) throws Exception {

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
		sm.method = "testCallbackClass";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		sm.setDataDim(1); 
		sm.setParam(in, 0);

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		Integer result = null;
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		result = (Integer) rsm.data[0];

		return result;
	}

	/**
	 * Sends one Integer to "externalProcess" and returns the Integer reply; any remote failure
	 * arrives as the rethrown exception below.
	 */
	public static Integer externalProcess(Integer in) throws Exception {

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
		sm.method = "externalProcess";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		sm.setDataDim(1); 
		sm.setParam(in, 0);

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		Integer result = null;
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		result = (Integer) rsm.data[0];

		return result;
	}

	/**
	 * Sends one Integer to "indirectExternalProcess" and returns the Integer reply.
	 */
	public static Integer indirectExternalProcess(Integer in) throws Exception {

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
		sm.method = "indirectExternalProcess";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		sm.setDataDim(1); 
		sm.setParam(in, 0);

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		Integer result = null;
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		result = (Integer) rsm.data[0];

		return result;
	}

	/**
	 * Sends two Integers and an ICallback object to "registerClientCallback" and returns the
	 * Integer reply.
	 */
	public static Integer registerClientCallback(Integer callCount, Integer pause, ICallback clientCallback) throws Exception {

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
		sm.method = "registerClientCallback";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		// Three slots: callCount at 0, pause at 1 and the callback object at 2, so the callback
		// itself travels as an ordinary parameter.
		sm.setDataDim(3); 
		sm.setParam(callCount, 0);
		sm.setParam(pause, 1);
		sm.setParam(clientCallback, 2);

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		Integer result = null;
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		result = (Integer) rsm.data[0];

		return result;
	}

	/**
	 * Sends an Integer and an address; unlike delegateExecution, the address here sits in slot 1
	 * after the Integer.
	 */
	public static Integer callServicesTestOn(Integer param, CommunicationAddress target) throws Exception {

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
		sm.method = "callServicesTestOn";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		sm.setDataDim(2); 
		sm.setParam(param, 0);
		// Slot order (param then target) must match the remote method's signature.
		sm.setParam(target, 1);

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		Integer result = null;
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		result = (Integer) rsm.data[0];

		return result;
	}

	/**
	 * Sends one Integer to "setInt" and returns nothing; success is judged only by the absence of
	 * the failure reply.
	 */
	public static void setInt(Integer value) throws Exception {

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
		sm.method = "setInt";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		sm.setDataDim(1); 
		sm.setParam(value, 0);

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);


		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		// A successful setInt reply is expected to hold null in slot 0; this is checked only when
		// assertions are enabled.
		assert rsm.data[0]==null;
		
	}

	/**
	 * Sends "getInt" with no arguments and returns the first reply element as an Integer.
	 */
	public static Integer getInt() throws Exception {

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
		sm.method = "getInt";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1; //placeholder
		// No parameters, so the data array is sized to zero before sending.
		sm.setDataDim(0); 

		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		Integer result = null;
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];

		}

		result = (Integer) rsm.data[0];

		return result;
	}

}
