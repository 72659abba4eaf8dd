/*
 * Wraps each monitoring-manager operation as a blocking-style remote call over the shared
 * XATI.bus, so callers use plain static methods instead of building bus messages. Every method
 * follows the same order: it takes a ticket, builds success and failure callbacks stamped with
 * that ticket, packs its arguments into a positional ServiceMessage addressed to servicename,
 * sends it, then reads the reply matched to the ticket. A reply whose method is "failureMethod" is
 * turned back into a thrown exception. Otherwise data[0] holds the result, or null for void
 * operations.
 */
package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.ICallback;
import eu.fenmevan.system.communication.bus.MessageType;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.XATI;
import eu.fenmevan.xosd.monmng.mondata.MonData;

import java.security.cert.X509Certificate;

/**
 * The interface for access to monitoring manager
 */
public class XMonMng {
	/**
	 * The name of the called service.
	 */
	public static String servicename = "eu.fenmevan.xosd.monmng.MonMng";

	// methods
	/**
	 * Query monitoring manager
	 * 
	 * @param monRule
	 * @param userCrt
	 * @return
	 * @throws Exception
	 */
	public static Object query(String monRule, X509Certificate userCrt)
			throws Exception {

		// The ticket must be drawn first because both callbacks and the later returnvalue lookup
		// use it to pair this request with its reply.
		int ticket = XATI.bus.getNextTicket();
		CommunicationAddress returnAddress = new SingleCommAddress(
				XATI.bus.xatiConfigAddress);
		// The return address is derived from the bus's configured address with the port set to -1;
		// both callbacks share this one object.
		returnAddress.setPort(-1);
		CallbackMessage callback = new CallbackMessage();
		callback.address = returnAddress;
		callback.method = "successMethod";
		callback.ticket = ticket;

		// Only the method name tells the two callbacks apart, and the reply check below compares
		// against exactly "failureMethod", so the two strings must stay in step.
		CallbackMessage exceptionCallback = new CallbackMessage();
		exceptionCallback.address = returnAddress;
		exceptionCallback.method = "failureMethod";
		exceptionCallback.ticket = ticket;

		ServiceMessage sm = new ServiceMessage();
		sm.setMessageType(MessageType.CLIENT);
		sm.service = servicename;
		sm.method = "query";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;	
		// The outgoing message itself carries -1, while the real ticket travels inside cb and
		// exceptionCallback.
		sm.ticket = -1;

		// The slot count must match the number of setParam calls, and the index order is what the
		// remote "query" method receives: slot 0 is the rule, slot 1 the certificate.
		sm.setDataDim(2);		
		sm.setParam(monRule, 0);
		sm.setParam(userCrt, 1);
		XATI.bus.send(sm);

		// Must come after send; it returns the reply whose callback ticket matches, so a
		// mismatched ticket would read the wrong reply.
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		Object result = null;

		// Throw the exception if there was one.
		if (rsm.method.equals("failureMethod")) {
			// The remote failure is carried as data[0] and rethrown here; if that object is not an
			// Exception the cast itself throws ClassCastException.
			throw (Exception) rsm.data[0];
		}
		// Returned uncast, so the caller decides what type the query result is.
		result = rsm.data[0];

		return result;
	}

	/**
	 * Add new subscription for data.
	 * 
	 * @param monRule
	 * @param period
	 * @param monRuleName
	 * @param userCrt
	 * @return
	 * @throws Exception
	 */
	public static String addTimedNotification(String monRule, Integer period,
			String monRuleName, X509Certificate userCrt) throws Exception {

		// Same request and reply pattern as query, with a fresh ticket per call so concurrent
		// calls do not collide on one reply.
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
		sm.method = "addTimedNotification";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;		
		sm.ticket = -1;

		// Four positional slots: 0 monRule, 1 period, 2 monRuleName, 3 userCrt; reordering these
		// calls changes which argument the service sees in each position.
		sm.setDataDim(4);		
		sm.setParam(monRule, 0);
		sm.setParam(period, 1);
		sm.setParam(monRuleName, 2);
		sm.setParam(userCrt, 3);
		XATI.bus.send(sm);

		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		String result = null;

		// Throw the exception if there was one.
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];
		}
		// The cast assumes the service replies with a String, such as an identifier for the new
		// notification; another type raises ClassCastException here.
		result = (String) rsm.data[0];

		return result;
	}

	/**
	 * Add new asynchronous notification request.
	 * 
	 * @param monRule
	 * @param monRuleName
	 * @param userCrt
	 * @return
	 * @throws Exception
	 */
	public static String addNotification(String monRule, String monRuleName,
			X509Certificate userCrt) throws Exception {

		// Builds the same callback pair as the other methods; only the remote method name and the
		// three parameters differ.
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
		sm.method = "addNotification";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;		
		sm.ticket = -1;

		// Slot order here is monRule, monRuleName, userCrt, without the period used by
		// addTimedNotification.
		sm.setDataDim(3);		
		sm.setParam(monRule, 0);
		sm.setParam(monRuleName, 1);
		sm.setParam(userCrt, 2);
		XATI.bus.send(sm);

		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		String result = null;

		// Throw the exception if there was one.
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];
		}
		// The returned String is presumably the value later passed to cancelNotification, though
		// the code only casts data[0].
		result = (String) rsm.data[0];

		return result;
	}

	/**
	 * Cancel given notification request
	 * 
	 * @param notificationId
	 * @param userCrt
	 * @throws Exception
	 */
	public static void cancelNotification(String notificationId,
			X509Certificate userCrt) throws Exception {

		// Request for cancelNotification; the reply carries no result, only success or failure.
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
		sm.method = "cancelNotification";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;

		sm.setDataDim(2);
		sm.setParam(notificationId, 0);
		sm.setParam(userCrt, 1);
		XATI.bus.send(sm);

		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		// Throw the exception if there was one.
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];
		}
		// Checked only when the JVM runs with assertions enabled; otherwise a non-null reply
		// payload is silently ignored.
		assert (rsm.data[0] == null);
	}

	/**
	 * Subscribe to the MonitoringManager's data publish/subscribe mechanism.
	 * 
	 * @param monRuleName
	 * @param listener
	 * @param userCrt
	 * @return
	 * @throws Exception
	 */
	public static String subscribe(String monRuleName, ICallback listener,
			X509Certificate userCrt) throws Exception {

		// The subscribe request uses the same ticketed callback pair, with the listener passed as
		// an ordinary parameter.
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
		sm.method = "subscribe";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;		
		sm.ticket = -1;

		sm.setDataDim(3);		
		sm.setParam(monRuleName, 0);
		// The listener object is handed to the bus as message data like any other parameter, so
		// whatever the bus does to transport data applies to it too.
		sm.setParam(listener, 1);
		sm.setParam(userCrt, 2);
		XATI.bus.send(sm);

		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		String result = null;

		// Throw the exception if there was one.
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];
		}
		// The returned String is cast directly; a null reply payload yields a null subscription id
		// rather than an error.
		result = (String) rsm.data[0];

		return result;
	}

	/**
	 * Remove the subscription
	 * 
	 * @param subscriptionId
	 * @param userCrt
	 * @throws Exception
	 */
	public static void unsubscribe(String subscriptionId,
			X509Certificate userCrt) throws Exception {

		// The unsubscribe request reuses the same callback construction, so the reply is matched
		// by this call's own ticket.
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
		sm.method = "unsubscribe";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;		
		sm.ticket = -1;

		sm.setDataDim(2);		
		sm.setParam(subscriptionId, 0);
		sm.setParam(userCrt, 1);
		XATI.bus.send(sm);

		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		// Throw the exception if there was one.
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];
		}
		// As in cancelNotification, success is signalled by the absence of a failure reply, and
		// this null check runs only under enabled assertions.
		assert (rsm.data[0] == null);
	}

	/**
	 * This method allows components to provide monitoring data to the
	 * MonitoringManager to publish them to all subscribed listeners.
	 * 
	 * @param data
	 * @param userCrt
	 * @throws Exception
	 */
	public static void provideMonData(MonData data, X509Certificate userCrt)
			throws Exception {

		// Publishing data also waits for the service's reply, so a rejected publication surfaces
		// as an exception from this call.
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
		sm.method = "provideMonData";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;		
		sm.ticket = -1;

		// Two slots: the MonData payload at index 0 and the certificate at index 1.
		sm.setDataDim(2);
		sm.setParam(data, 0);
		sm.setParam(userCrt, 1);
		XATI.bus.send(sm);

		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		// Throw the exception if there was one.
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];
		}
		// A successful publish is expected to carry no payload in data[0].
		assert (rsm.data[0] == null);
	}
}
