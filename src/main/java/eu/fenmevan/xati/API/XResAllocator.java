/*
 * Wraps each operation of the service named by servicename as a static call. Each call builds a
 * ServiceMessage, sends it on XATI.bus, and turns the reply into a return value or a thrown
 * exception. Every method follows the same steps in the same order. It draws a ticket from the bus
 * and builds a success and a failure CallbackMessage that share that ticket and a return address
 * copied from the bus's xatiConfigAddress. It packs the arguments into the message data by
 * position, sends the message, then reads the reply with returnvalue(ticket). Nothing is kept
 * between calls except the shared servicename field and the static bus.
 */
package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.MessageType;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.XATI;
import eu.fenmevan.xosd.localallocmgr.basic.TTElm;
import eu.fenmevan.xosd.localallocmgr.basic.manipulators.FreeSlots;
import eu.fenmevan.xosd.localallocmgr.frontend.Request;
import eu.fenmevan.xosd.localallocmgr.frontend.properties.IResourceProperty;
import eu.fenmevan.xosd.reservationmanager.base.ReservationSlot;
import eu.fenmevan.xosd.reservationmanager.base.UpdateRequest;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * Has no instance state: every member is static, so callers use it as XResAllocator.method(...)
 * and all calls go through the one XATI.bus.
 */
public class XResAllocator {

	/**
	 * Every method reads this field when it builds its message, and it is public and not final.
	 * Assigning a new name therefore redirects every later call from every method, while messages
	 * already sent keep the old name.
	 */
	public static String servicename="eu.fenmevan.xosd.resallocator.ResAllocator";
	
/**
 * Asks the service for all resources and takes no arguments, hence setDataDim(0) and no setParam
 * calls. The reply's data[0] is returned as a plain Object without any cast. The caller must cast
 * it, and a wrong guess about its type surfaces only at the caller's cast.
 */
public static Object getAllResources() throws Exception{
	// The ticket taken here is the only link between this request and the reply read below. It is
	// placed on both callbacks and passed to returnvalue, so all three must use this same local
	// value.
	int ticket = XATI.bus.getNextTicket(); 
	// A new SingleCommAddress is built around the bus's configured address rather than using that
	// address directly. The setPort(-1) on the next line therefore changes only this call's return
	// address.
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
	returnAddress.setPort(-1); 
	// The success callback names "successMethod"; the reply check below only tests for
	// "failureMethod". So any reply whose method is not exactly "failureMethod" is treated as
	// success, not only one named "successMethod".
	CallbackMessage callback = new CallbackMessage(); 
	callback.address = returnAddress; 
	callback.method = "successMethod"; 
	callback.ticket = ticket; 
	
	// Shares the address and ticket with the success callback; only the method name differs. That
	// name is what the reply check compares against.
	CallbackMessage exceptionCallback = new CallbackMessage();  
	exceptionCallback.address = returnAddress; 
	exceptionCallback.method = "failureMethod";
	exceptionCallback.ticket = ticket; 
	
	ServiceMessage sm = new ServiceMessage();
	// The CLIENT type is set on every message in this class; no method sends another type.
	sm.setMessageType(MessageType.CLIENT);
	sm.service = servicename;
	sm.method = "getAllResources";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	// The message's own ticket field is set to -1 in every method. The call's real ticket travels
	// only inside the two callbacks.
	sm.ticket = -1;
    // With a dimension of 0, no parameters are attached. The other methods call setDataDim before
    // setParam, sizing the data for positions 0 to n-1 first.
    sm.setDataDim(0); 
	
	XATI.bus.send(sm);
	
	// The reply is looked up by the same ticket placed on both callbacks. If returnvalue gave back
	// null, the rsm.method check below would throw a NullPointerException rather than a service
	// exception.
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	Object result = null;
	
	// A failure reply carries the exception object in data[0], and the cast-and-throw rethrows it
	// in the caller's thread. If data[0] is not an Exception, a ClassCastException is thrown
	// instead. If it is null, the throw itself raises a NullPointerException.
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		// Success takes only data[0]; any further entries in the reply's data are ignored by every
		// method here.
		result = rsm.data[0];
	}
	
	return result;
	
}

/**
 * Sends one Request as the single parameter and returns data[0] cast to String. A null data[0] is
 * returned as null, while any non-String value fails with a ClassCastException at this cast.
 */
public static String createReservation(Request info) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "createReservation";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(1); 
    // Position 0 is the only parameter slot, matching setDataDim(1) on the line above. Setting an
    // index at or beyond the dimension would not match the declared size.
    sm.setParam(info,0);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	String result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (String) rsm.data[0];
	}
	
	return result;
	
}

/**
 * Takes two parameters in a fixed order: the reservation id at position 0 and the Request at
 * position 1. The result is returned as a Boolean object, which may be null if the reply's data[0]
 * is null. Unboxing it to boolean at the call site would then throw.
 */
public static Boolean updateReservation(String reservationId, Request info) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "updateReservation";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(2); 
    // Argument order is the only contract with the service: index 0 is the id and index 1 the
    // Request. The indices must stay aligned with setDataDim(2).
    sm.setParam(reservationId,0);
    sm.setParam(info,1);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	Boolean result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (Boolean) rsm.data[0];
	}
	
	return result;
	
}

/**
 * Sends the whole list of UpdateRequest objects as one parameter at position 0, rather than one
 * message per element. One reply therefore covers the entire batch. The outcome is a single
 * Boolean, or a single thrown exception for the whole list.
 */
public static Boolean updateReservations(ArrayList<UpdateRequest> requests) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "updateReservations";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(1); 
    sm.setParam(requests,0);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	Boolean result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (Boolean) rsm.data[0];
	}
	
	return result;
	
}

/**
 * Releases by id alone; the flow is the same single-parameter pattern as removeJob, with the
 * result cast to Boolean.
 */
public static Boolean releaseReservation(String reservationId) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "releaseReservation";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(1); 
    sm.setParam(reservationId,0);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	Boolean result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (Boolean) rsm.data[0];
	}
	
	return result;
	
}

/**
 * The cast of data[0] to ArrayList<String> is unchecked: only the list type is verified here. Any
 * element that is not a String fails only later, where the caller reads it as a String.
 */
public static ArrayList<String> getReservationResources(String reservationId) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "getReservationResources";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(1); 
    sm.setParam(reservationId,0);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	ArrayList<String> result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (ArrayList<String>) rsm.data[0];
	}
	
	return result;
	
}

/**
 * Both parameters are Strings, so swapping the arguments at a call site still compiles. The jobId
 * must go to position 0 and the reservationId to position 1, the same order detachFromJob uses.
 */
public static Boolean attachToJob(String jobId, String reservationId) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "attachToJob";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(2); 
    // jobId comes first here, so a reservation id passed in the jobId slot is sent unchanged at
    // position 0 with no check in this method.
    sm.setParam(jobId,0);
    sm.setParam(reservationId,1);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	Boolean result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (Boolean) rsm.data[0];
	}
	
	return result;
	
}

/**
 * Mirrors attachToJob exactly except for the method name. The two must keep the same parameter
 * order, jobId at 0 and reservationId at 1, so a pair attached by one call is addressed the same
 * way by the other.
 */
public static Boolean detachFromJob (String jobId, String reservationId) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "detachFromJob";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(2); 
    sm.setParam(jobId,0);
    sm.setParam(reservationId,1);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	Boolean result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (Boolean) rsm.data[0];
	}
	
	return result;
	
}

/**
 * Sends only the job id at position 0 and returns the reply's Boolean; nothing here touches the
 * reservations listed by reservationsForJob.
 */
public static Boolean removeJob(String jobId) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "removeJob";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(1); 
    sm.setParam(jobId,0);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	Boolean result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (Boolean) rsm.data[0];
	}
	
	return result;
	
}

/**
 * Returns the reply's list cast without element checks, as in getReservationResources. A null
 * data[0] gives a null list rather than an empty one, so callers that iterate must handle null.
 */
public static ArrayList<String> reservationsForJob (String jobId) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "reservationsForJob";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(1); 
    sm.setParam(jobId,0);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	ArrayList<String> result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (ArrayList<String>) rsm.data[0];
	}
	
	return result;
	
}

/**
 * Takes only a resource id and has no time bounds. getFreeSlotsFor is the variant that adds a
 * from/to window; both return data[0] cast to FreeSlots.
 */
public static FreeSlots getAllFreeSlotsFor (String resourceId) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "getAllFreeSlotsFor";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(1); 
    sm.setParam(resourceId,0);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	FreeSlots result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (FreeSlots) rsm.data[0];
	}
	
	return result;
	
}

/**
 * Sends three positional parameters: resource id at 0, from at 1 and to at 2. The two
 * GregorianCalendar arguments share a type, so reversing them still compiles. Nothing in this
 * method checks that from precedes to.
 */
public static FreeSlots getFreeSlotsFor (String resourceId, GregorianCalendar from, GregorianCalendar to) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "getFreeSlotsFor";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(3); 
    sm.setParam(resourceId,0);
    // from is set before to at the next index; the service sees only positions, so this order is
    // what separates the window start from its end.
    sm.setParam(from,1);
    sm.setParam(to,2);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	FreeSlots result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (FreeSlots) rsm.data[0];
	}
	
	return result;
	
}

/**
 * The amount is an Integer object, not an int. A null amount is therefore sent as-is at position 1
 * instead of failing when the method is called. The reply is cast to ArrayList<TTElm> without
 * element checks.
 */
public static ArrayList<TTElm> selectAvailable (String resourceId, Integer amount) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "selectAvailable";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(2); 
    sm.setParam(resourceId,0);
    sm.setParam(amount,1);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	ArrayList<TTElm> result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (ArrayList<TTElm>) rsm.data[0];
	}
	
	return result;
	
}

/**
 * Extends selectAvailable with a time window. It uses four positions: resource id 0, amount 1,
 * from 2 and to 3. The extra two parameters are appended after the selectAvailable pair, so the
 * first two positions mean the same in both calls.
 */
public static ArrayList<TTElm> selectAvailableDT (String resourceId, Integer amount, GregorianCalendar from, GregorianCalendar to) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "selectAvailableDT";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    // The dimension of 4 must equal the number of setParam calls that follow; the indices below
    // run from 0 to 3.
    sm.setDataDim(4); 
    sm.setParam(resourceId,0);
    sm.setParam(amount,1);
    sm.setParam(from,2);
    sm.setParam(to,3);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	ArrayList<TTElm> result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (ArrayList<TTElm>) rsm.data[0];
	}
	
	return result;
	
}

/**
 * Returns the reply's data[0] cast to Integer. A Long or other numeric type in the reply would
 * fail this cast with a ClassCastException rather than being converted.
 */
public static Integer initializeResource (String id) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "initializeResource";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(1); 
    sm.setParam(id,0);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	Integer result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (Integer) rsm.data[0];
	}
	
	return result;
	
}

/**
 * Takes no arguments, like getAllResources, but casts the reply to ArrayList<String> instead of
 * returning a raw Object.
 */
public static ArrayList<String> getInitializedResources () throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "getInitializedResources";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    // No setParam follows because the dimension is 0; adding a parameter here would also need this
    // dimension raised.
    sm.setDataDim(0); 
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	ArrayList<String> result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (ArrayList<String>) rsm.data[0];
	}
	
	return result;
	
}

/**
 * Sends a single calendar at position 0 and gets back a Request object rather than a status. This
 * method only returns that Request; nothing here sends it back to the service.
 */
public static Request createRequestsPurgeReservationsBefore (GregorianCalendar date) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "createRequestsPurgeReservationsBefore";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(1); 
    sm.setParam(date,0);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	Request result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (Request) rsm.data[0];
	}
	
	return result;
	
}

/**
 * Sends the resource id at position 0 and the IResourceProperty at position 1, and casts the reply
 * to Integer. The property is passed as its interface type, so any implementation can be sent
 * through the same call.
 */
public static Integer addResourceProperty(String resId, IResourceProperty property) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "addResourceProperty";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(2); 
    sm.setParam(resId,0);
    sm.setParam(property,1);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	Integer result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (Integer) rsm.data[0];
	}
	
	return result;
	
}

/**
 * The constraints are a raw Hashtable with no key or value types declared. Nothing is checked
 * here, so any mapping reaches the service unchanged at position 1. The reply is cast to
 * ArrayList<TTElm>, unchecked as in selectAvailable.
 */
public static ArrayList<TTElm> getSelection(String resId, Hashtable constraints) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "getSelection";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(2); 
    sm.setParam(resId,0);
    sm.setParam(constraints,1);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	ArrayList<TTElm> result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (ArrayList<TTElm>) rsm.data[0];
	}
	
	return result;
	
}

/**
 * Sends the whole id list as one parameter and returns the reply cast to
 * ArrayList<ReservationSlot>. The element type is not verified at this cast.
 */
public static ArrayList<ReservationSlot> getReservationsInfo(ArrayList<String> ids) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "getReservationsInfo";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(1); 
    sm.setParam(ids,0);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	ArrayList<ReservationSlot> result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (ArrayList<ReservationSlot>) rsm.data[0];
	}
	
	return result;
	
}

/**
 * The batch form of createReservation sends the whole list at position 0 in one message. Where the
 * single form returns one String, this returns a list cast to ArrayList<String>. A failure throws
 * once for the whole batch rather than per element.
 */
public static ArrayList<String> createReservations (ArrayList<Request> reservations) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "createReservations";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(1); 
    sm.setParam(reservations,0);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	ArrayList<String> result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (ArrayList<String>) rsm.data[0];
	}
	
	return result;
	
}

/**
 * Sends the reservation id list as its one parameter and returns the Boolean from data[0]. A
 * failure reply is rethrown as with every other method, so callers see either a Boolean (possibly
 * null) or the exception carried in the reply.
 */
public static Boolean restoreForCheckpointBefore(ArrayList<String> reservationIds) throws Exception{
	int ticket = XATI.bus.getNextTicket(); 
	CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress); 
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
	sm.method = "restoreForCheckpointBefore";
	sm.cb = callback;
	sm.exceptionCallback = exceptionCallback;
	sm.ticket = -1;
    sm.setDataDim(1); 
    sm.setParam(reservationIds,0);
	
	XATI.bus.send(sm);
	
	ServiceMessage rsm = XATI.bus.returnvalue(ticket);
	
	Boolean result = null;
	
	if(rsm.method.equals("failureMethod")) {
      	throw (Exception) rsm.data[0];	
	} else {
		result = (Boolean) rsm.data[0];
	}
	
	return result;
	
}



}
