/*
 * Sends the remote doSomething operation one string through the shared XATI bus and waits for its
 * reply. When the reply names failureMethod, the exception in its first data slot is rethrown;
 * otherwise the reply's data is ignored.
 */
package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.xati.XATI;

public class  XAemServiceSample{

	public static  String servicename = "eu.fenmevan.ads.dixi.test.AemServiceSample";

	
	public  static void doSomething(String __Jsdl)
	throws Exception
	{

		
	
	CallbackMessage callback = new CallbackMessage();
		callback.address = XATI.bus.xatiConfigAddress;
		callback.method = "successMethod";
	CallbackMessage exceptionCallback = new CallbackMessage();
		exceptionCallback.address = XATI.bus.xatiConfigAddress;
		exceptionCallback.method = "failureMethod";

	ServiceMessage sm = new ServiceMessage();
		sm.service = servicename;
		sm.method = "doSomething";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		
		sm.setDataDim(1);
				sm.setParam(__Jsdl,0);
	
		XATI.bus.send(sm);
		// Blocks until a reply with ticket -1 is queued, and takes the oldest one, since no ticket
		// is set on the callbacks.
		ServiceMessage rsm = XATI.bus.returnvalue();
	
 		if(rsm.method.equals("failureMethod"))
		{
			throw (Exception)rsm.data[0];
		}
		
	}
	
}
