/*
 * Each public static method here is a client call to a remote service over the shared XATI.bus. It
 * draws a fresh ticket, builds a ServiceMessage naming the service in servicename and an operation
 * string, puts its arguments in numbered parameter slots, sends the message, and then asks the bus
 * for the reply under that ticket. Two callbacks carry the same ticket, one with method
 * "successMethod" and one with "failureMethod". The reply's method string decides whether data[0]
 * is thrown as an exception or cast and returned. The only shared state is XATI.bus and the static
 * servicename, and every method keeps the same order: ticket first, then callbacks, send, and only
 * after send the reply lookup.
 */
package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.MessageType;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.XATI;
import eu.fenmevan.xosd.client.ParsedCommand;
import eu.fenmevan.xosd.resmng.data.ResourceDescriptorComparatorSerializable;
import eu.fenmevan.xosd.resmng.data.ResourceDescriptorRecord;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Only static members, so nothing here needs an instance. Every method below repeats the same
 * message-building sequence, so a change to that sequence has to be made in each of them.
 */
public class XResMng {
  /**
   * Written into the service field of every request built below. Because it is public, static and
   * not final, an assignment anywhere else redirects all later calls from every method in this
   * class.
   */
  public static String servicename = "eu.fenmevan.xosd.resmng.ResMng";

  /**
   * Sends __jsdlTable as the single parameter of the operation "createRequest". Returns the
   * reply's data[0] as a list of addresses, or rethrows data[0] when the reply came through the
   * failure callback.
   */
  public static ArrayList<CommunicationAddress> createRequest( Hashtable<String,Object> __jsdlTable) throws Exception
  {
     // The same number goes into both callbacks and into returnvalue, so the reply is found by
     // this ticket. The request's own ticket field is left at -1 further down.
     int ticket = XATI.bus.getNextTicket();
     
     // The reply address is built from the bus's xatiConfigAddress with its port set to -1, and
     // the one object is then shared by both callbacks.
     CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress);
     returnAddress.setPort(-1);
     
     // Success callback. The reply check below never compares against "successMethod"; any reply
     // method other than "failureMethod" counts as success.
     CallbackMessage callback = new CallbackMessage();
     callback.address = returnAddress;
     callback.method = "successMethod";
     callback.ticket = ticket;
         
     // Failure callback. Its method string "failureMethod" is the exact value later tested against
     // rsm.method, so the two strings must stay identical.
     CallbackMessage exceptionCallback = new CallbackMessage();
     exceptionCallback.address = returnAddress;
     exceptionCallback.method = "failureMethod";
     exceptionCallback.ticket = ticket;
  
     // Request of type CLIENT. sm.method carries the remote operation as a plain string, so
     // renaming this Java method does not change what is requested.
     ServiceMessage sm = new ServiceMessage();
     sm.setMessageType(MessageType.CLIENT);
     sm.service = servicename;
     sm.method = "createRequest";
     sm.cb = callback;
     sm.exceptionCallback = exceptionCallback;
     // The request itself carries ticket -1; the real ticket travels only inside the two
     // callbacks.
     sm.ticket = -1;
     
     // Declares one parameter slot, matching the single setParam at index 0. The declared count
     // and the highest index used must agree.
     sm.setDataDim(1);
     
     sm.setParam(__jsdlTable,0);
     
     // Must come before returnvalue. Asking for the reply first would look up a ticket for which
     // no request has been sent.
     XATI.bus.send(sm);
           
     // The returned message is read as the reply: its method tells which callback was used, and
     // data[0] holds either the result or the exception.
     ServiceMessage rsm = XATI.bus.returnvalue(ticket);

     ArrayList<CommunicationAddress> _handler_ret = null;
     // Plain string equality with "failureMethod". If data[0] is not an Exception, the cast on the
     // throw line raises ClassCastException instead of the remote error.
     if (rsm.method.equals("failureMethod")){
         //todo: generate correct exception
         throw (Exception) rsm.data[0];
     } else {
        // Raw cast, so element types are not checked here. An element of another type surfaces as
        // ClassCastException only where the caller reads it.
        _handler_ret = (ArrayList) rsm.data[0];
     }
     // Null only when a success reply's data[0] was null; the failure path never reaches this
     // return.
     return _handler_ret;

  }

  /**
   * Sends three parameters in fixed positions to the operation "getResources": the query at 0, the
   * certificate at 1 and the count at 2. The indices are the only link between an argument and its
   * slot, so swapping two of them still compiles.
   */
  public static ArrayList<CommunicationAddress> getResources( String __query, X509Certificate __userCtx, Integer __howMany) throws Exception
  {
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
     sm.method = "getResources";
     sm.cb = callback;
     sm.exceptionCallback = exceptionCallback;
     sm.ticket = -1;
     
     // Three slots for three arguments. __howMany is an Integer object rather than an int, so a
     // null count can be passed here.
     sm.setDataDim(3);
     
     sm.setParam(__query,0);
     sm.setParam(__userCtx,1);
     sm.setParam(__howMany,2);
     
     XATI.bus.send(sm);
           
     // Fetched under the ticket drawn at the top of this method, not under sm.ticket, which is -1.
     ServiceMessage rsm = XATI.bus.returnvalue(ticket);

     ArrayList<CommunicationAddress> _handler_ret = null;
     if (rsm.method.equals("failureMethod")){
         //todo: generate correct exception
         throw (Exception) rsm.data[0];
     } else {
        // Same raw cast as in createRequest; the caller sees List elements typed as
        // CommunicationAddress without any check here.
        _handler_ret = (ArrayList) rsm.data[0];
     }
     return _handler_ret;

  }

  /**
   * Identical slot layout to getResources (query, certificate, count at 0, 1, 2). The two calls
   * differ only in the operation string sent.
   */
  public static ArrayList<CommunicationAddress> getResourcesADS( String __query, X509Certificate __userCtx, Integer __howMany) throws Exception
  {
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
     // This string is all that separates the request from getResources and getResourcesCentral.
     sm.method = "getResourcesADS";
     sm.cb = callback;
     sm.exceptionCallback = exceptionCallback;
     sm.ticket = -1;
     
     // Three slots, in the same order as getResources.
     sm.setDataDim(3);
     
     sm.setParam(__query,0);
     sm.setParam(__userCtx,1);
     sm.setParam(__howMany,2);
     
     XATI.bus.send(sm);
           
     ServiceMessage rsm = XATI.bus.returnvalue(ticket);

     ArrayList<CommunicationAddress> _handler_ret = null;
     if (rsm.method.equals("failureMethod")){
         //todo: generate correct exception
         throw (Exception) rsm.data[0];
     } else {
        // On success, data[0] is returned as the address list. A failure reply is rethrown by the
        // branch just above.
        _handler_ret = (ArrayList) rsm.data[0];
     }
     return _handler_ret;

  }

  /**
   * Third variant with the query, certificate and count layout, sent to the operation
   * "getResourcesCentral".
   */
  public static ArrayList<CommunicationAddress> getResourcesCentral( String __query, X509Certificate __userCtx, Integer __howMany) throws Exception
  {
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
     // Only the operation string differs from the other two three-argument queries.
     sm.method = "getResourcesCentral";
     sm.cb = callback;
     sm.exceptionCallback = exceptionCallback;
     sm.ticket = -1;
     
     sm.setDataDim(3);
     
     sm.setParam(__query,0);
     sm.setParam(__userCtx,1);
     sm.setParam(__howMany,2);
     
     XATI.bus.send(sm);
           
     // The reply for this ticket; its method string picks between the throw and the cast below.
     ServiceMessage rsm = XATI.bus.returnvalue(ticket);

     ArrayList<CommunicationAddress> _handler_ret = null;
     if (rsm.method.equals("failureMethod")){
         //todo: generate correct exception
         throw (Exception) rsm.data[0];
     } else {
        _handler_ret = (ArrayList) rsm.data[0];
     }
     return _handler_ret;

  }

  /**
   * Sends only the query string, in slot 0, to "getResourcesFromString". No certificate or count
   * travels with it, unlike getResources.
   */
  public static ArrayList<CommunicationAddress> getResourcesFromString( String __query) throws Exception
  {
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
     sm.method = "getResourcesFromString";
     sm.cb = callback;
     sm.exceptionCallback = exceptionCallback;
     sm.ticket = -1;
     
     // One slot, filled with __query below.
     sm.setDataDim(1);
     
     sm.setParam(__query,0);
     
     XATI.bus.send(sm);
           
     ServiceMessage rsm = XATI.bus.returnvalue(ticket);

     ArrayList<CommunicationAddress> _handler_ret = null;
     if (rsm.method.equals("failureMethod")){
         //todo: generate correct exception
         throw (Exception) rsm.data[0];
     } else {
        // Returned as an address list when the reply is not a failure.
        _handler_ret = (ArrayList) rsm.data[0];
     }
     return _handler_ret;

  }

  /**
   * Sends a Hashtable<String,Object> as the single parameter of "getResourcesFromStructure". It
   * has the same parameter type as createRequest but a different operation string.
   */
  public static ArrayList<CommunicationAddress> getResourcesFromStructure( Hashtable<String,Object> __jsdl) throws Exception
  {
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
     sm.method = "getResourcesFromStructure";
     sm.cb = callback;
     sm.exceptionCallback = exceptionCallback;
     sm.ticket = -1;
     
     // One slot, holding the whole table as a single parameter.
     sm.setDataDim(1);
     
     sm.setParam(__jsdl,0);
     
     XATI.bus.send(sm);
           
     ServiceMessage rsm = XATI.bus.returnvalue(ticket);

     ArrayList<CommunicationAddress> _handler_ret = null;
     if (rsm.method.equals("failureMethod")){
         //todo: generate correct exception
         throw (Exception) rsm.data[0];
     } else {
        // On success the result is an address list, the same shape as createRequest returns.
        _handler_ret = (ArrayList) rsm.data[0];
     }
     return _handler_ret;

  }

  /**
   * Sends the query at slot 0 and a comparator object at slot 1 to "getResourcesSorted". The
   * comparator is passed as a parameter value and is not applied on this side.
   */
  public static ArrayList<CommunicationAddress> getResourcesSorted( String __query, ResourceDescriptorComparatorSerializable __comparator) throws Exception
  {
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
     sm.method = "getResourcesSorted";
     sm.cb = callback;
     sm.exceptionCallback = exceptionCallback;
     sm.ticket = -1;
     
     // Two slots: the query first, then the comparator.
     sm.setDataDim(2);
     
     sm.setParam(__query,0);
     sm.setParam(__comparator,1);
     
     XATI.bus.send(sm);
           
     ServiceMessage rsm = XATI.bus.returnvalue(ticket);

     ArrayList<CommunicationAddress> _handler_ret = null;
     if (rsm.method.equals("failureMethod")){
         //todo: generate correct exception
         throw (Exception) rsm.data[0];
     } else {
        // The list is returned in whatever order the reply holds; this method does not sort it.
        _handler_ret = (ArrayList) rsm.data[0];
     }
     return _handler_ret;

  }

  /**
   * Sends only the query, in slot 0, to "getResourcesScored". It has the same single-string shape
   * as getResourcesFromString.
   */
  public static ArrayList<CommunicationAddress> getResourcesScored( String __query) throws Exception
  {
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
     sm.method = "getResourcesScored";
     sm.cb = callback;
     sm.exceptionCallback = exceptionCallback;
     sm.ticket = -1;
     
     // One slot for the query.
     sm.setDataDim(1);
     
     sm.setParam(__query,0);
     
     XATI.bus.send(sm);
           
     ServiceMessage rsm = XATI.bus.returnvalue(ticket);

     ArrayList<CommunicationAddress> _handler_ret = null;
     if (rsm.method.equals("failureMethod")){
         //todo: generate correct exception
         throw (Exception) rsm.data[0];
     } else {
        // Only an address list comes back here, with no score values alongside the addresses.
        _handler_ret = (ArrayList) rsm.data[0];
     }
     return _handler_ret;

  }

  /**
   * Like getResourcesScored, plus a Hashtable<Integer,Double> of weights in slot 1, sent to
   * "getResourcesScoredWeighted".
   */
  public static ArrayList<CommunicationAddress> getResourcesScoredWeighted( String __query, Hashtable<Integer,Double> __weights) throws Exception
  {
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
     sm.method = "getResourcesScoredWeighted";
     sm.cb = callback;
     sm.exceptionCallback = exceptionCallback;
     sm.ticket = -1;
     
     // Two slots: the query at 0 and the weights table at 1.
     sm.setDataDim(2);
     
     sm.setParam(__query,0);
     sm.setParam(__weights,1);
     
     XATI.bus.send(sm);
           
     ServiceMessage rsm = XATI.bus.returnvalue(ticket);

     ArrayList<CommunicationAddress> _handler_ret = null;
     if (rsm.method.equals("failureMethod")){
         //todo: generate correct exception
         throw (Exception) rsm.data[0];
     } else {
        // Address list on success; a failure reply is rethrown above.
        _handler_ret = (ArrayList) rsm.data[0];
     }
     return _handler_ret;

  }

  /**
   * Sends one address to "getNodeResourceGLUE". Unlike the resource queries above, it returns a
   * Hashtable<String,Object>.
   */
  public static Hashtable<String,Object> getNodeResourceGLUE( CommunicationAddress __address) throws Exception
  {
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
     sm.method = "getNodeResourceGLUE";
     sm.cb = callback;
     sm.exceptionCallback = exceptionCallback;
     sm.ticket = -1;
     
     sm.setDataDim(1);
     
     // The single parameter is the node's address.
     sm.setParam(__address,0);
     
     XATI.bus.send(sm);
           
     ServiceMessage rsm = XATI.bus.returnvalue(ticket);

     Hashtable<String,Object> _handler_ret = null;
     if (rsm.method.equals("failureMethod")){
         //todo: generate correct exception
         throw (Exception) rsm.data[0];
     } else {
        // Raw Hashtable cast, so neither key nor value types are checked until the caller reads
        // entries.
        _handler_ret = (Hashtable) rsm.data[0];
     }
     return _handler_ret;

  }

  /**
   * Sends one address to "getNodeResourceDescriptor" and returns a list of
   * ResourceDescriptorRecord instead of addresses.
   */
  public static ArrayList<ResourceDescriptorRecord> getNodeResourceDescriptor( CommunicationAddress __address) throws Exception
  {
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
     sm.method = "getNodeResourceDescriptor";
     sm.cb = callback;
     sm.exceptionCallback = exceptionCallback;
     sm.ticket = -1;
     
     sm.setDataDim(1);
     
     // The address goes in slot 0, as in getNodeResourceGLUE.
     sm.setParam(__address,0);
     
     XATI.bus.send(sm);
           
     ServiceMessage rsm = XATI.bus.returnvalue(ticket);

     ArrayList<ResourceDescriptorRecord> _handler_ret = null;
     if (rsm.method.equals("failureMethod")){
         //todo: generate correct exception
         throw (Exception) rsm.data[0];
     } else {
        // The raw ArrayList cast lets the result be assigned to a list of ResourceDescriptorRecord
        // without checking its elements.
        _handler_ret = (ArrayList) rsm.data[0];
     }
     return _handler_ret;

  }

  /**
   * Calls the operation "testCall" with no arguments and returns the reply's data[0] as an address
   * list.
   */
  public static ArrayList<CommunicationAddress> testCall() throws Exception
  {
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
     sm.method = "testCall";
     sm.cb = callback;
     sm.exceptionCallback = exceptionCallback;
     sm.ticket = -1;
     
     // Zero slots, so no setParam follows. The message still carries both callbacks and the
     // ticket, as in every other method.
     sm.setDataDim(0);
     
     
     XATI.bus.send(sm);
           
     ServiceMessage rsm = XATI.bus.returnvalue(ticket);

     ArrayList<CommunicationAddress> _handler_ret = null;
     if (rsm.method.equals("failureMethod")){
         //todo: generate correct exception
         throw (Exception) rsm.data[0];
     } else {
        // Even with no parameters sent, the result is read from data[0] of the reply.
        _handler_ret = (ArrayList) rsm.data[0];
     }
     return _handler_ret;

  }

  /**
   * Sends a ParsedCommand as the single parameter of "getResourcesFromParsedCommand". The result
   * is an address list, like the other resource queries.
   */
  public static ArrayList<CommunicationAddress> getResourcesFromParsedCommand( ParsedCommand __command) throws Exception
  {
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
     sm.method = "getResourcesFromParsedCommand";
     sm.cb = callback;
     sm.exceptionCallback = exceptionCallback;
     sm.ticket = -1;
     
     // One slot for the command object.
     sm.setDataDim(1);
     
     sm.setParam(__command,0);
     
     XATI.bus.send(sm);
           
     ServiceMessage rsm = XATI.bus.returnvalue(ticket);

     ArrayList<CommunicationAddress> _handler_ret = null;
     if (rsm.method.equals("failureMethod")){
         //todo: generate correct exception
         throw (Exception) rsm.data[0];
     } else {
        // Address list on success; the failure branch above throws before this line.
        _handler_ret = (ArrayList) rsm.data[0];
     }
     return _handler_ret;

  }

  /**
   * Sends a resource address at slot 0 and a certificate at slot 1 to "getResInfo". The
   * certificate sits at index 1, as it does in getResources.
   */
  public static Hashtable<String,String> getResInfo( CommunicationAddress __resource, X509Certificate __userCtx) throws Exception
  {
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
     sm.method = "getResInfo";
     sm.cb = callback;
     sm.exceptionCallback = exceptionCallback;
     sm.ticket = -1;
     
     // Two slots: the resource first, then the certificate.
     sm.setDataDim(2);
     
     sm.setParam(__resource,0);
     sm.setParam(__userCtx,1);
     
     XATI.bus.send(sm);
           
     ServiceMessage rsm = XATI.bus.returnvalue(ticket);

     Hashtable<String,String> _handler_ret = null;
     if (rsm.method.equals("failureMethod")){
         //todo: generate correct exception
         throw (Exception) rsm.data[0];
     } else {
        // Raw cast to a Hashtable of String keys and values; entry types are checked only when
        // read.
        _handler_ret = (Hashtable) rsm.data[0];
     }
     return _handler_ret;

  }

  /**
   * Same two arguments and slot order as getResInfo, sent to "getResMetrics", but the reply's
   * data[0] is returned as a list of strings.
   */
  public static ArrayList<String> getResMetrics( CommunicationAddress __resource, X509Certificate __userCtx) throws Exception
  {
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
     sm.method = "getResMetrics";
     sm.cb = callback;
     sm.exceptionCallback = exceptionCallback;
     sm.ticket = -1;
     
     // Two slots, in the same order as getResInfo.
     sm.setDataDim(2);
     
     sm.setParam(__resource,0);
     sm.setParam(__userCtx,1);
     
     XATI.bus.send(sm);
           
     ServiceMessage rsm = XATI.bus.returnvalue(ticket);

     ArrayList<String> _handler_ret = null;
     if (rsm.method.equals("failureMethod")){
         //todo: generate correct exception
         throw (Exception) rsm.data[0];
     } else {
        // On success the list is returned directly; it is null only if data[0] was null.
        _handler_ret = (ArrayList) rsm.data[0];
     }
     return _handler_ret;

  }

  /**
   * Sends the whole list of addresses as one parameter to "getResourceDescriptors", rather than
   * one slot per address. Returns the descriptor records from data[0].
   */
  public static ArrayList<ResourceDescriptorRecord> getResourceDescriptors( ArrayList<CommunicationAddress> __resources) throws Exception
  {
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
     sm.method = "getResourceDescriptors";
     sm.cb = callback;
     sm.exceptionCallback = exceptionCallback;
     sm.ticket = -1;
     
     // One slot, even for a list holding many addresses.
     sm.setDataDim(1);
     
     // The list object itself fills slot 0.
     sm.setParam(__resources,0);
     
     XATI.bus.send(sm);
           
     ServiceMessage rsm = XATI.bus.returnvalue(ticket);

     ArrayList<ResourceDescriptorRecord> _handler_ret = null;
     if (rsm.method.equals("failureMethod")){
         //todo: generate correct exception
         throw (Exception) rsm.data[0];
     } else {
        // The raw cast lets the reply be typed as a list of ResourceDescriptorRecord with no
        // element check here.
        _handler_ret = (ArrayList) rsm.data[0];
     }
     return _handler_ret;

  }

}
