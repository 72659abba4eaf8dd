/*
 * Makes two remote calls, connectToCDA and authenticateWithCDA, to the security service over the
 * shared XATI bus and blocks for their answers. Each call reserves its own ticket from the bus,
 * puts it on both the success and failure callbacks, and then waits in returnvalue(ticket) for the
 * reply filed under that ticket. A failureMethod reply has the exception in its first data slot
 * rethrown. Otherwise the first data slot is returned as it is, without a cast.
 */
package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.MessageType;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.XATI;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

public class  XCDAMng{

	public static  String servicename = "eu.fenmevan.xosd.security.cdamng.CDAMng";

	
	public  static Object connectToCDA(CommunicationAddress __caHost, X509Certificate __cdaCert)
	throws Exception
	{

	Object _handler_ret = null;	
	
	// Tickets come from the bus counter, which counts up from 0, so calls made at the same time
	// wait on different reply keys.
	int ticket = XATI.bus.getNextTicket();
	CommunicationAddress  returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress);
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
		sm.method = "connectToCDA";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		// The request itself goes out with ticket -1. The ticket that handleEvent files the reply
		// under is the one carried by the callbacks.
		sm.ticket = -1;
		
		sm.setDataDim(2);
				sm.setParam(__caHost,0);
				sm.setParam(__cdaCert,1);
	
		XATI.bus.send(sm);
		// Waits only for the reply stored under this call's ticket, so replies meant for other
		// callers are left in place.
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
 		if(rsm.method.equals("failureMethod"))
		{
			throw (Exception)rsm.data[0];
		}
		
		_handler_ret = rsm.data[0];
			
		return _handler_ret;

	}
	/**
	 * Uses the same ticketed pattern as connectToCDA, passing the server address, certificate, key
	 * pair, user name and password in request slots 0 to 4.
	 */
	public  static Object authenticateWithCDA(CommunicationAddress __caCDAServer, X509Certificate __caCert, KeyPair __keyPair, String __voUserName, String __voUserPass)
	throws Exception
	{

	Object _handler_ret = null;	
	
	int ticket = XATI.bus.getNextTicket();
	CommunicationAddress  returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress);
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
		sm.method = "authenticateWithCDA";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		
		sm.setDataDim(5);
				sm.setParam(__caCDAServer,0);
				sm.setParam(__caCert,1);
				sm.setParam(__keyPair,2);
				sm.setParam(__voUserName,3);
				sm.setParam(__voUserPass,4);
	
		XATI.bus.send(sm);
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
 		if(rsm.method.equals("failureMethod"))
		{
			throw (Exception)rsm.data[0];
		}
		
		_handler_ret = rsm.data[0];
			
		return _handler_ret;

	}
	
}
