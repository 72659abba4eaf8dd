/*
 * Forwards XML extraction requests over XATI.bus to the remote service named by servicename and
 * returns the reply as a Hashtable. The three methods differ only in the remote method name and
 * the form of the XML they send: a document path, an org.w3c.dom.Document or an XML string, each
 * with a schema type id. Every request carries success and failure callbacks that share one new
 * ticket. The reply fetched with that ticket either yields the result or rethrows the exception it
 * carries.
 */
package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.MessageType;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.XATI;

import java.util.Hashtable;

public class XXMLExtractor {
	/**
	 * Written into the service field of every request. It is public, static and not final, so
	 * reassigning it changes the target of all three methods.
	 */
	public static String servicename = "eu.fenmevan.xosd.xmlextractor.XMLExtractor";
	
	
	public static Hashtable<String,Object> getXMLObject( java.lang.String _xmlDocumentPath, java.lang.Integer _schemaTypeId ) throws Exception{
		// One ticket per call is put on both callbacks and later passed to returnvalue, which ties
		// the reply to this request. sm.ticket itself stays -1.
		int ticket = XATI.bus.getNextTicket();
		
		CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress );
		// The port is set on the newly built address rather than on the bus's xatiConfigAddress
		// field.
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
		sm.method = "getXMLObject";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		// The data dimension is set before the setParam calls. Those calls fill positions 0 and 1
		// in this method's own parameter order.
		sm.setDataDim( 2 );
		
		
		sm.setParam(_xmlDocumentPath,0);
		sm.setParam(_schemaTypeId,1);
		
		XATI.bus.send( sm );
		
		ServiceMessage rsm = XATI.bus.returnvalue( ticket );
		Hashtable<String,Object> result = null;
		// The reply's method name decides the outcome. With failureMethod, data[0] holds the
		// exception to throw; any other name is read as success.
		if ( rsm.method.equals("failureMethod") ) {
			throw (Exception) rsm.data[0];
		} else{
			// This generic cast is unchecked. A payload that is not a Hashtable throws
			// ClassCastException here, while wrong key or value types show up only when the map is
			// read.
			result = (Hashtable<String,Object>) rsm.data[0];
		}
		return result;
	}
	
	public static Hashtable<String,Object> getXMLObjectFromDocument( org.w3c.dom.Document _xmlDocument, java.lang.Integer _schemaTypeId ) throws Exception{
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
		sm.method = "getXMLObjectFromDocument";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim( 2 );
		
		
		sm.setParam(_xmlDocument,0);
		sm.setParam(_schemaTypeId,1);
		
		XATI.bus.send( sm );
		
		ServiceMessage rsm = XATI.bus.returnvalue( ticket );
		Hashtable<String,Object> result = null;
		if ( rsm.method.equals("failureMethod") ) {
			throw (Exception) rsm.data[0];
		} else{
			result = (Hashtable<String,Object>) rsm.data[0];
		}
		return result;
	}
	
	public static Hashtable<String,Object> getXMLObjectFromString( java.lang.String _xmlDocument, java.lang.Integer _schemaTypeId ) throws Exception{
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
		sm.method = "getXMLObjectFromString";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim( 2 );
		
		
		sm.setParam(_xmlDocument,0);
		sm.setParam(_schemaTypeId,1);
		
		XATI.bus.send( sm );
		
		ServiceMessage rsm = XATI.bus.returnvalue( ticket );
		Hashtable<String,Object> result = null;
		if ( rsm.method.equals("failureMethod") ) {
			// As in the other two methods, a failure payload that is not an Exception makes this
			// cast throw ClassCastException instead.
			throw (Exception) rsm.data[0];
		} else{
			result = (Hashtable<String,Object>) rsm.data[0];
		}
		return result;
	}
	
}
