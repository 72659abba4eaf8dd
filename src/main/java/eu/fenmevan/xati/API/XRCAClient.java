/*
 * Makes blocking-style remote calls to the service named by servicename over the shared XATI.bus.
 * Every static method follows the same steps. It draws a ticket and builds a success callback and
 * a failure callback, both aimed back at the bus's configured address. It packs the method name
 * and any arguments into a ServiceMessage, sends it, and then fetches the reply with the same
 * ticket. If the reply's method is "failureMethod", data[0] is rethrown as an exception; otherwise
 * data[0] is cast to the caller's return type.
 */
package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.MessageType;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.XATI;
import eu.fenmevan.xosd.resmng.data.ResourceDescriptorRecord;
import eu.fenmevan.xosd.security.rca.RCASignedResponse;
import eu.fenmevan.xosd.security.rca.ResourceID;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * Holds no instance state; the only shared state is the static XATI.bus and servicename.
 */
public class XRCAClient {
/**
 * Public, static and not final, and each method reads it at call time, so reassigning it redirects
 * every later call from any caller.
 */
public static String servicename="eu.fenmevan.xosd.security.rca.client.RCAClient";
/**
 * Takes no arguments, so the payload dimension is 0, and the reply's first data slot is returned
 * as a String.
 */
public static String getMachineCertificateDetails() throws Exception{
// The same ticket goes into both callbacks and into the later returnvalue lookup; that shared
// number is what pairs this request with its reply.
int ticket =  XATI.bus.getNextTicket();
CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
returnAddress.setPort(-1);
CallbackMessage callback = new CallbackMessage();
callback.address=returnAddress;
// This name and "failureMethod" below must match the strings compared against rsm.method after the
// reply arrives, or a failure reply would be cast as a normal result.
callback.method="successMethod";
callback.ticket=ticket;
CallbackMessage exceptionCallback = new CallbackMessage();
exceptionCallback.address=returnAddress;
exceptionCallback.method="failureMethod";
exceptionCallback.ticket=ticket;
ServiceMessage sm = new ServiceMessage();
sm.setMessageType(MessageType.CLIENT);
sm.service=servicename;
sm.method="getMachineCertificateDetails";
sm.cb=callback;
sm.exceptionCallback = exceptionCallback;
// The outgoing message itself carries -1; the real ticket travels only inside the two callbacks.
sm.ticket=-1;
// The dimension is set before any parameter is placed; methods with arguments set it to their
// argument count and then fill slots 0 up to count minus one.
sm.setDataDim(0);
XATI.bus.send(sm);
// The reply is read from data[0] in both branches below, so the receiving side must put either the
// result or the thrown exception in that first slot.
ServiceMessage rsm= XATI.bus.returnvalue(ticket);
String result = null;
if (rsm.method.equals("failureMethod")) {
  // The cast assumes the failure payload is an Exception; any other object there surfaces as a
  // ClassCastException instead of the remote error.
  throw (Exception)rsm.data[0];
}
else{
  // A null payload passes the cast and is returned as null; a payload of another type throws
  // ClassCastException.
  result = (String)rsm.data[0];
}
return result;
}
/**
 * Same request pattern with no arguments; the first reply slot is cast to an X509Certificate.
 */
public static X509Certificate getMachineIdentityCertificate() throws Exception{
int ticket =  XATI.bus.getNextTicket();
CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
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
sm.method="getMachineIdentityCertificate";
sm.cb=callback;
sm.exceptionCallback = exceptionCallback;
sm.ticket=-1;
sm.setDataDim(0);
XATI.bus.send(sm);
ServiceMessage rsm= XATI.bus.returnvalue(ticket);
X509Certificate result = null;
if (rsm.method.equals("failureMethod")) {
  throw (Exception)rsm.data[0];
}
else{
  result = (X509Certificate)rsm.data[0];
}
return result;
}
/**
 * Sends vo as the single argument in slot 0 and returns the signed response object from the reply.
 */
public static RCASignedResponse getMachineAttributeCertificate(String vo) throws Exception{
int ticket =  XATI.bus.getNextTicket();
CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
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
sm.method="getMachineAttributeCertificate";
sm.cb=callback;
sm.exceptionCallback = exceptionCallback;
sm.ticket=-1;
// One slot is reserved, then vo fills slot 0; setting the dimension after setParam would leave the
// argument without a reserved slot.
sm.setDataDim(1);
sm.setParam(vo,0);
XATI.bus.send(sm);
ServiceMessage rsm= XATI.bus.returnvalue(ticket);
RCASignedResponse result = null;
if (rsm.method.equals("failureMethod")) {
  throw (Exception)rsm.data[0];
}
else{
  result = (RCASignedResponse)rsm.data[0];
}
return result;
}
/**
 * Returns a boxed Boolean, so a null payload comes back as null, and a caller that unboxes it to
 * boolean gets a NullPointerException.
 */
public static Boolean requestNewCertificate() throws Exception{
int ticket =  XATI.bus.getNextTicket();
CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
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
sm.method="requestNewCertificate";
sm.cb=callback;
sm.exceptionCallback = exceptionCallback;
sm.ticket=-1;
sm.setDataDim(0);
XATI.bus.send(sm);
ServiceMessage rsm= XATI.bus.returnvalue(ticket);
Boolean result = null;
if (rsm.method.equals("failureMethod")) {
  throw (Exception)rsm.data[0];
}
else{
  result = (Boolean)rsm.data[0];
}
return result;
}
/**
 * Sends two positional arguments, the resource id in slot 0 and the output path in slot 1. The
 * receiver sees them only by position, so swapping the setParam indexes would swap the values it
 * gets.
 */
public static Boolean createDummyCertificate(ResourceID dummyResId , String outputPath) throws Exception{
int ticket =  XATI.bus.getNextTicket();
CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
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
sm.method="createDummyCertificate";
sm.cb=callback;
sm.exceptionCallback = exceptionCallback;
sm.ticket=-1;
// Dimension 2 matches the two setParam calls below, at indexes 0 and 1.
sm.setDataDim(2);
sm.setParam(dummyResId,0);
sm.setParam(outputPath,1);
XATI.bus.send(sm);
ServiceMessage rsm= XATI.bus.returnvalue(ticket);
Boolean result = null;
if (rsm.method.equals("failureMethod")) {
  throw (Exception)rsm.data[0];
}
else{
  result = (Boolean)rsm.data[0];
}
return result;
}
/**
 * Same single-argument shape as getMachineAttributeCertificate, but the reply is read as a Boolean
 * rather than a signed response.
 */
public static Boolean requestAttributeCertificate(String vo) throws Exception{
int ticket =  XATI.bus.getNextTicket();
CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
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
sm.method="requestAttributeCertificate";
sm.cb=callback;
sm.exceptionCallback = exceptionCallback;
sm.ticket=-1;
sm.setDataDim(1);
sm.setParam(vo,0);
XATI.bus.send(sm);
ServiceMessage rsm= XATI.bus.returnvalue(ticket);
Boolean result = null;
if (rsm.method.equals("failureMethod")) {
  throw (Exception)rsm.data[0];
}
else{
  result = (Boolean)rsm.data[0];
}
return result;
}
/**
 * The whole list travels as one object in slot 0, not one slot per service name; an empty list is
 * still sent as a single argument.
 */
public static Boolean requestServiceCertificate(ArrayList<String> services) throws Exception{
int ticket =  XATI.bus.getNextTicket();
CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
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
sm.method="requestServiceCertificate";
sm.cb=callback;
sm.exceptionCallback = exceptionCallback;
sm.ticket=-1;
sm.setDataDim(1);
sm.setParam(services,0);
XATI.bus.send(sm);
ServiceMessage rsm= XATI.bus.returnvalue(ticket);
Boolean result = null;
if (rsm.method.equals("failureMethod")) {
  throw (Exception)rsm.data[0];
}
else{
  result = (Boolean)rsm.data[0];
}
return result;
}
/**
 * Takes no arguments; the reply payload is cast to Integer, so a numeric payload of another boxed
 * type such as Long throws ClassCastException.
 */
public static Integer applyForRegistration() throws Exception{
int ticket =  XATI.bus.getNextTicket();
CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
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
sm.exceptionCallback = exceptionCallback;
sm.ticket=-1;
sm.setDataDim(0);
XATI.bus.send(sm);
ServiceMessage rsm= XATI.bus.returnvalue(ticket);
Integer result = null;
if (rsm.method.equals("failureMethod")) {
  throw (Exception)rsm.data[0];
}
else{
  result = (Integer)rsm.data[0];
}
return result;
}
/**
 * Sends the descriptor record as the only argument and returns the Boolean payload from the reply.
 */
public static Boolean setResourceDescription(ResourceDescriptorRecord descriptor) throws Exception{
int ticket =  XATI.bus.getNextTicket();
CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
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
sm.method="setResourceDescription";
sm.cb=callback;
sm.exceptionCallback = exceptionCallback;
sm.ticket=-1;
sm.setDataDim(1);
sm.setParam(descriptor,0);
XATI.bus.send(sm);
ServiceMessage rsm= XATI.bus.returnvalue(ticket);
Boolean result = null;
if (rsm.method.equals("failureMethod")) {
  throw (Exception)rsm.data[0];
}
else{
  result = (Boolean)rsm.data[0];
}
return result;
}
/**
 * Takes no arguments and returns the descriptor record from the reply payload, which may be null
 * if the service sent none.
 */
public static ResourceDescriptorRecord getResourceDescription() throws Exception{
int ticket =  XATI.bus.getNextTicket();
CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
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
sm.method="getResourceDescription";
sm.cb=callback;
sm.exceptionCallback = exceptionCallback;
sm.ticket=-1;
sm.setDataDim(0);
XATI.bus.send(sm);
ServiceMessage rsm= XATI.bus.returnvalue(ticket);
ResourceDescriptorRecord result = null;
if (rsm.method.equals("failureMethod")) {
  throw (Exception)rsm.data[0];
}
else{
  result = (ResourceDescriptorRecord)rsm.data[0];
}
return result;
}
}
