/*
 * Calls the remote locateResource operation with one string through the shared XATI bus and blocks
 * for the reply. A reply whose method is failureMethod carries an exception in its first data
 * slot, which is rethrown. Any other reply carries the string result in that slot.
 */
package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.xati.XATI;

public class  XAemServiceInvocation{

	public static  String servicename = "eu.fenmevan.ads.dixi.AemServiceInvocation";

	
	public  static String locateResource(String __Jsdl)
	throws Exception
	{

	String _handler_ret = null;	
	
	CallbackMessage callback = new CallbackMessage();
		callback.address = XATI.bus.xatiConfigAddress;
		callback.method = "successMethod";
	CallbackMessage exceptionCallback = new CallbackMessage();
		exceptionCallback.address = XATI.bus.xatiConfigAddress;
		exceptionCallback.method = "failureMethod";

	ServiceMessage sm = new ServiceMessage();
		sm.service = servicename;
		sm.method = "locateResource";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		
		sm.setDataDim(1);
				sm.setParam(__Jsdl,0);
	
		XATI.bus.send(sm);
		// No ticket is set on the callbacks, so this takes the oldest reply that arrived with
		// ticket -1.
		ServiceMessage rsm = XATI.bus.returnvalue();
	
 		if(rsm.method.equals("failureMethod"))
		{
			throw (Exception)rsm.data[0];
		}
		
		_handler_ret = (String)rsm.data[0];
			
		return _handler_ret;

	}
	
}
