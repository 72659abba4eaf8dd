/*
 * Forwards a byte buffer and a remote socket address over XATI.bus to the remote service named by
 * servicename, and returns whatever the reply carries. It follows the same request pattern as the
 * XML extractor wrapper: success and failure callbacks share one fresh ticket, the parameter list
 * has two slots, and the reply is fetched by that ticket.
 */
package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.MessageType;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.XATI;

public class XXMLService {
	public static String servicename = "eu.fenmevan.xosd.xml_access.XMLService";
	
	
	public static java.lang.Object executeCommand( java.nio.ByteBuffer buffer, java.net.SocketAddress remoteAddress ) throws Exception{
		int ticket = XATI.bus.getNextTicket();
		
		CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress );
		returnAddress.setPort( -1 );
		
		CallbackMessage callback = new CallbackMessage();
		callback.address = returnAddress;
		callback.method = "successMethod";
		callback.ticket = ticket;
		
		CallbackMessage exceptionCallback = new CallbackMessage();
		exceptionCallback.address = returnAddress;
		exceptionCallback.method = "failureMethod";
		exceptionCallback.ticket = ticket;
		
		ServiceMessage sm = new ServiceMessage();
		sm.setMessageType( MessageType.CLIENT );
		sm.service = servicename;
		sm.method = "executeCommand";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim( 2 );
		
		
		sm.setParam(buffer,0);
		sm.setParam(remoteAddress,1);
		
		XATI.bus.send( sm );
		
		ServiceMessage rsm = XATI.bus.returnvalue( ticket );
		java.lang.Object result = null;
		// A failureMethod reply rethrows data[0] as an Exception. Otherwise data[0] is returned
		// uncast, so callers must know its type.
		if ( rsm.method.equals("failureMethod") ) {
			throw (Exception) rsm.data[0];
		} else{
			result = rsm.data[0];
		}
		return result;
	}
	
}
