/*
 * Client-side stubs that make blocking remote calls on the bus to the service named in servicename
 * and turn each reply into a plain Java return value or a thrown exception. Every public method
 * follows the same sequence: draw a ticket from XATI.bus, build one return address and two
 * callbacks (success and failure) sharing that ticket, pack the arguments into a ServiceMessage,
 * send it, then wait on returnvalue with the same ticket. The reply's method name decides the
 * outcome: "failureMethod" means data[0] is rethrown as an Exception, and anything else means
 * data[0] is cast to the method's return type. The only state shared across calls is the static
 * servicename and the XATI.bus instance.
 */
package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.MessageType;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.XATI;
import eu.fenmevan.xosd.resmng.data.ResourceDescriptorRecord;
import eu.fenmevan.xosd.security.rca.ResourceID;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Holds no instance state, so all calls go through the static methods and may be made without
 * creating an object.
 */
public class XRCAServer {
    /**
     * Public, static and not final, so any code can reassign it; every method reads it when it
     * builds its message, so a change redirects all later calls, including ones made from other
     * threads.
     */
    public static String servicename = "eu.fenmevan.xosd.security.rca.server.RCAServer";

    /**
     * Requests the list of resources that are currently registered.
     *
     * @return the list of registered resources returned by the service.
     */
    public static ArrayList<ResourceDescriptorRecord> getRegisteredResources() throws Exception{
	// prepare call
	int ticket = XATI.bus.getNextTicket();
	// The reply comes back to an address built from the bus's xatiConfigAddress; both callbacks
	// below share this same object.
	CommunicationAddress returnAddress =
	    new SingleCommAddress(XATI.bus.xatiConfigAddress);
	// Set on this call's own SingleCommAddress before the callbacks are built, so both callbacks
	// carry the adjusted port.
	returnAddress.setPort(-1);
	
	// Success path: the reply is tagged with method "successMethod" and this call's ticket, and
	// the ticket is what lets returnvalue(ticket) pick out this reply.
	CallbackMessage callback = new CallbackMessage();
	callback.address=returnAddress;
	callback.method="successMethod";
	callback.ticket=ticket;
	
	// Failure path: same address and ticket but method "failureMethod", which is the exact string
	// the reply check below compares against, so the two must stay in sync.
	CallbackMessage exceptionCallback = new CallbackMessage();
	exceptionCallback.address=returnAddress;
	exceptionCallback.method="failureMethod";
	exceptionCallback.ticket=ticket;


	// The request itself; service and method select the remote operation by name, so a misspelt
	// method string is only detected at the remote end.
	ServiceMessage sm = new ServiceMessage();
	sm.setMessageType(MessageType.CLIENT);
	sm.service=servicename;
	sm.method="getRegisteredResources";
	sm.cb=callback;
	sm.exceptionCallback=exceptionCallback;
	// The request's own ticket is -1, while the real ticket travels in cb and exceptionCallback;
	// matching the reply therefore depends on the callbacks, not on sm.ticket.
	sm.ticket=-1;
	// No arguments for this operation, so the data array is sized to zero and no setParam call
	// follows.
	sm.setDataDim(0);

	// Sending call
	XATI.bus.send(sm);

	// waiting for reply
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);

	// The null start value is always overwritten on the success path, so null is returned only if
	// the service put null in data[0].
	ArrayList<ResourceDescriptorRecord> result=null;
	// Only an exact "failureMethod" match counts as failure; any other method name, including
	// "successMethod", falls through to the success cast.
	if (rsm.method.equals("failureMethod")) {
	    // data[0] must hold an Exception on failure; if it holds anything else, the cast itself
	    // throws ClassCastException instead of the remote error.
	    throw (java.lang.Exception)rsm.data[0];
	}
	// Unchecked generic cast: only the raw ArrayList type is checked here, so wrong element types
	// surface later, when a caller reads an element.
	result = (ArrayList<ResourceDescriptorRecord>)rsm.data[0];
	return result;
    }

    /**
     * Requests the list of resources that are waiting for confirmation.
     *
     * @return the list of pending resources returned by the service.
     */
    public static ArrayList<ResourceDescriptorRecord> getPendingResources() throws Exception{
	// prepare call
	int ticket = XATI.bus.getNextTicket();
	// Same setup as getRegisteredResources; only the method name sent below differs.
	CommunicationAddress returnAddress =
	    new SingleCommAddress(XATI.bus.xatiConfigAddress);
	returnAddress.setPort(-1);
	
	CallbackMessage callback = new CallbackMessage();
	callback.address=returnAddress;
	callback.method="successMethod";
	callback.ticket=ticket;
	
	CallbackMessage exceptionCallback = new CallbackMessage();
	exceptionCallback.address=returnAddress;
	exceptionCallback.method="failureMethod";
	exceptionCallback.ticket=ticket;


	ServiceMessage sm = new ServiceMessage();
	sm.setMessageType(MessageType.CLIENT);
	sm.service=servicename;
	// The remote operation name; the reply handling that follows is identical to
	// getRegisteredResources.
	sm.method="getPendingResources";
	sm.cb=callback;
	sm.exceptionCallback=exceptionCallback;
	sm.ticket=-1;
	sm.setDataDim(0);

	// Sending call
	XATI.bus.send(sm);

	// waiting for reply
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);

	ArrayList<ResourceDescriptorRecord> result=null;
	// A failure reply rethrows the remote exception unchanged, so callers see the service's own
	// exception type.
	if (rsm.method.equals("failureMethod")) {
	    throw (java.lang.Exception)rsm.data[0];
	}
	// Unchecked cast, as in getRegisteredResources.
	result = (ArrayList<ResourceDescriptorRecord>)rsm.data[0];
	return result;
    }
    
    /**
     * Requests the list of virtual organizations.
     *
     * @return the list of VO names returned by the service.
     */
    public static ArrayList<String> getVOList() throws Exception{
	// prepare call
	int ticket = XATI.bus.getNextTicket();
	CommunicationAddress returnAddress =
	    new SingleCommAddress(XATI.bus.xatiConfigAddress);
	returnAddress.setPort(-1);
	
	CallbackMessage callback = new CallbackMessage();
	callback.address=returnAddress;
	callback.method="successMethod";
	callback.ticket=ticket;
	
	CallbackMessage exceptionCallback = new CallbackMessage();
	exceptionCallback.address=returnAddress;
	exceptionCallback.method="failureMethod";
	exceptionCallback.ticket=ticket;


	ServiceMessage sm = new ServiceMessage();
	sm.setMessageType(MessageType.CLIENT);
	sm.service=servicename;
	// Takes no arguments, so setDataDim(0) follows, just as in the two list queries above.
	sm.method="getVOList";
	sm.cb=callback;
	sm.exceptionCallback=exceptionCallback;
	sm.ticket=-1;
	sm.setDataDim(0);

	// Sending call
	XATI.bus.send(sm);

	// waiting for reply
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);

	ArrayList<String> result=null;
	if (rsm.method.equals("failureMethod")) {
	    throw (java.lang.Exception)rsm.data[0];
	}
	// Element type String is not checked at runtime; a list of other objects fails only when an
	// element is used as a String.
	result = (ArrayList<String>)rsm.data[0];
	return result;
    }

    /**
     * Applies for registration of the given resource.
     *
     * @return the value returned by the service.
     */
    public static Integer applyForRegistration(ResourceDescriptorRecord resource) throws Exception{
	// prepare call
	int ticket = XATI.bus.getNextTicket();
	CommunicationAddress returnAddress =
	    new SingleCommAddress(XATI.bus.xatiConfigAddress);
	returnAddress.setPort(-1);
	
	CallbackMessage callback = new CallbackMessage();
	callback.address=returnAddress;
	callback.method="successMethod";
	callback.ticket=ticket;
	
	CallbackMessage exceptionCallback = new CallbackMessage();
	exceptionCallback.address=returnAddress;
	exceptionCallback.method="failureMethod";
	exceptionCallback.ticket=ticket;


	ServiceMessage sm = new ServiceMessage();
	sm.setMessageType(MessageType.CLIENT);
	sm.service=servicename;
	sm.method="applyForRegistration";
	sm.cb=callback;
	sm.exceptionCallback=exceptionCallback;
	sm.ticket=-1;
	// One argument: size the data array first, then fill slot 0; setParam needs the size to be set
	// beforehand.
	sm.setDataDim(1);
	// The whole record is placed in the message as the single argument.
	sm.setParam(resource,0);

	// Sending call
	XATI.bus.send(sm);

	// waiting for reply
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);

	Integer result=null;
	if (rsm.method.equals("failureMethod")) {
	    throw (java.lang.Exception)rsm.data[0];
	}
	// Plain cast to Integer: a reply holding another type throws ClassCastException here, and a
	// null data[0] is returned as null.
	result = (Integer)rsm.data[0];
	return result;
    }


    /**
     * Confirms the registration of the resource with the given id.
     *
     * @return the value returned by the service.
     */
    public static Integer confirmRegistration(ResourceID id) throws Exception{
	// prepare call
	int ticket = XATI.bus.getNextTicket();
	CommunicationAddress returnAddress =
	    new SingleCommAddress(XATI.bus.xatiConfigAddress);
	returnAddress.setPort(-1);
	
	CallbackMessage callback = new CallbackMessage();
	callback.address=returnAddress;
	callback.method="successMethod";
	callback.ticket=ticket;
	
	CallbackMessage exceptionCallback = new CallbackMessage();
	exceptionCallback.address=returnAddress;
	exceptionCallback.method="failureMethod";
	exceptionCallback.ticket=ticket;


	ServiceMessage sm = new ServiceMessage();
	sm.setMessageType(MessageType.CLIENT);
	sm.service=servicename;
	sm.method="confirmRegistration";
	sm.cb=callback;
	sm.exceptionCallback=exceptionCallback;
	sm.ticket=-1;
	// Single argument slot, filled with the resource id.
	sm.setDataDim(1);
	sm.setParam(id,0);

	// Sending call
	XATI.bus.send(sm);

	// waiting for reply
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);

	Integer result=null;
	if (rsm.method.equals("failureMethod")) {
	    throw (java.lang.Exception)rsm.data[0];
	}
	// The Integer status is passed back to the caller as is; its meaning is defined by the
	// service, not checked here.
	result = (Integer)rsm.data[0];
	return result;
    }


    /**
     * Unregisters the resource with the given id.
     *
     * @return the resource record returned by the service.
     */
    public static ResourceDescriptorRecord unregisterResource(ResourceID id) throws Exception{
	// prepare call
	int ticket = XATI.bus.getNextTicket();
	CommunicationAddress returnAddress =
	    new SingleCommAddress(XATI.bus.xatiConfigAddress);
	returnAddress.setPort(-1);
	
	CallbackMessage callback = new CallbackMessage();
	callback.address=returnAddress;
	callback.method="successMethod";
	callback.ticket=ticket;
	
	CallbackMessage exceptionCallback = new CallbackMessage();
	exceptionCallback.address=returnAddress;
	exceptionCallback.method="failureMethod";
	exceptionCallback.ticket=ticket;


	ServiceMessage sm = new ServiceMessage();
	sm.setMessageType(MessageType.CLIENT);
	sm.service=servicename;
	sm.method="unregisterResource";
	sm.cb=callback;
	sm.exceptionCallback=exceptionCallback;
	sm.ticket=-1;
	sm.setDataDim(1);
	// As in confirmRegistration, the id is the only parameter.
	sm.setParam(id,0);

	// Sending call
	XATI.bus.send(sm);

	// waiting for reply
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);

	ResourceDescriptorRecord result=null;
	if (rsm.method.equals("failureMethod")) {
	    throw (java.lang.Exception)rsm.data[0];
	}
	// Unlike the Integer-returning calls, the reply's data[0] is cast to a full
	// ResourceDescriptorRecord.
	result = (ResourceDescriptorRecord)rsm.data[0];
	return result;
    }


    /**
     * Requests the status of the resource with the given id.
     *
     * @return the resource status returned by the service.
     */
    public static Integer getResourceStatus(ResourceID id) throws Exception{
	// prepare call
	int ticket = XATI.bus.getNextTicket();
	CommunicationAddress returnAddress =
	    new SingleCommAddress(XATI.bus.xatiConfigAddress);
	returnAddress.setPort(-1);
	
	CallbackMessage callback = new CallbackMessage();
	callback.address=returnAddress;
	callback.method="successMethod";
	callback.ticket=ticket;
	
	CallbackMessage exceptionCallback = new CallbackMessage();
	exceptionCallback.address=returnAddress;
	exceptionCallback.method="failureMethod";
	exceptionCallback.ticket=ticket;


	ServiceMessage sm = new ServiceMessage();
	sm.setMessageType(MessageType.CLIENT);
	sm.service=servicename;
	sm.method="getResourceStatus";
	sm.cb=callback;
	sm.exceptionCallback=exceptionCallback;
	sm.ticket=-1;
	sm.setDataDim(1);
	// Same single-id layout as confirmRegistration and unregisterResource.
	sm.setParam(id,0);

	// Sending call
	XATI.bus.send(sm);

	// waiting for reply
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);

	Integer result=null;
	if (rsm.method.equals("failureMethod")) {
	    throw (java.lang.Exception)rsm.data[0];
	}
	// The Integer in data[0] is returned without any range or null check.
	result = (Integer)rsm.data[0];
	return result;
    }


    /**
     * Notifies the service that a resource joins or leaves a VO.
     *
     * @return the value returned by the service.
     */
    public static Integer notifyVOMembershipChange(ResourceID id, String vo, Boolean addition) throws Exception{
	// prepare call
	int ticket = XATI.bus.getNextTicket();
	CommunicationAddress returnAddress =
	    new SingleCommAddress(XATI.bus.xatiConfigAddress);
	returnAddress.setPort(-1);
	
	CallbackMessage callback = new CallbackMessage();
	callback.address=returnAddress;
	callback.method="successMethod";
	callback.ticket=ticket;
	
	CallbackMessage exceptionCallback = new CallbackMessage();
	exceptionCallback.address=returnAddress;
	exceptionCallback.method="failureMethod";
	exceptionCallback.ticket=ticket;


	ServiceMessage sm = new ServiceMessage();
	sm.setMessageType(MessageType.CLIENT);
	sm.service=servicename;
	sm.method="notifyVOMembershipChange";
	sm.cb=callback;
	sm.exceptionCallback=exceptionCallback;
	sm.ticket=-1;
	// Three slots, whose positions follow the setParam indices: for example, id in slot 0, "myVO"
	// in slot 1 and Boolean.TRUE in slot 2 give a three-element data array in that order.
	sm.setDataDim(3);
	sm.setParam(id,0);
	sm.setParam(vo,1);
	// addition is a boxed Boolean, so null can be passed and is stored in slot 2 as is.
	sm.setParam(addition,2);

	// Sending call
	XATI.bus.send(sm);

	// waiting for reply
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);

	Integer result=null;
	if (rsm.method.equals("failureMethod")) {
	    throw (java.lang.Exception)rsm.data[0];
	}
	result = (Integer)rsm.data[0];
	return result;
    }

 /**
     * Sets or clears membership of the given VO.
     *
     * @return the value returned by the service.
     */
    public static Integer setVOMembership(String vo, Boolean setMember) throws Exception{
	// prepare call
	int ticket = XATI.bus.getNextTicket();
	CommunicationAddress returnAddress =
	    new SingleCommAddress(XATI.bus.xatiConfigAddress);
	returnAddress.setPort(-1);
	
	CallbackMessage callback = new CallbackMessage();
	callback.address=returnAddress;
	callback.method="successMethod";
	callback.ticket=ticket;
	
	CallbackMessage exceptionCallback = new CallbackMessage();
	exceptionCallback.address=returnAddress;
	exceptionCallback.method="failureMethod";
	exceptionCallback.ticket=ticket;


	ServiceMessage sm = new ServiceMessage();
	sm.setMessageType(MessageType.CLIENT);
	sm.service=servicename;
	sm.method="setVOMembership";
	sm.cb=callback;
	sm.exceptionCallback=exceptionCallback;
	sm.ticket=-1;
	// Two slots: the VO name at index 0 and the boxed Boolean flag at index 1.
	sm.setDataDim(2);
	sm.setParam(vo,0);
	sm.setParam(setMember,1);

	// Sending call
	XATI.bus.send(sm);

	// waiting for reply
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);

	Integer result=null;
	if (rsm.method.equals("failureMethod")) {
	    throw (java.lang.Exception)rsm.data[0];
	}
	// Returned without interpretation, as in the other Integer-returning calls.
	result = (Integer)rsm.data[0];
	return result;
    }


    /**
     * Get the list of public certificates 
     *
     *
     * @return a hashtable of public certificates returned by the service.
     */
    public static Hashtable<String, X509Certificate> fetchPublicCertificates() throws Exception{
	// prepare call
	int ticket = XATI.bus.getNextTicket();
	CommunicationAddress returnAddress =
	    new SingleCommAddress(XATI.bus.xatiConfigAddress);
	returnAddress.setPort(-1);
	
	CallbackMessage callback = new CallbackMessage();
	callback.address=returnAddress;
	callback.method="successMethod";
	callback.ticket=ticket;
	
	CallbackMessage exceptionCallback = new CallbackMessage();
	exceptionCallback.address=returnAddress;
	exceptionCallback.method="failureMethod";
	exceptionCallback.ticket=ticket;


	ServiceMessage sm = new ServiceMessage();
	sm.setMessageType(MessageType.CLIENT);
	sm.service=servicename;
	sm.method="fetchPublicCertificates";
	sm.cb=callback;
	sm.exceptionCallback=exceptionCallback;
	sm.ticket=-1;
	// No arguments, like the list queries, so only the method name distinguishes this request.
	sm.setDataDim(0);

	// Sending call
	XATI.bus.send(sm);

	// waiting for reply
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);

	Hashtable<String, X509Certificate> result=null;
	if (rsm.method.equals("failureMethod")) {
	    throw (java.lang.Exception)rsm.data[0];
	}
	// Unchecked cast on both key and value types; only the raw Hashtable type is verified here.
	result = (Hashtable<String, X509Certificate>)rsm.data[0];
	return result;
    }

   
}
