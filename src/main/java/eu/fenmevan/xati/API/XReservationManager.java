/*
 * Gives client code static, call-and-return access to a remote reservation service over the shared
 * XATI bus. Each method takes a fresh ticket from XATI.bus and builds a success and a failure
 * callback. Both callbacks carry that ticket and point back at an address derived from the bus's
 * xatiConfigAddress. The arguments go into a CLIENT ServiceMessage aimed at servicename. The
 * method sends it and then takes the reply that XATI.bus.returnvalue hands back for the ticket. A
 * reply named after the failure callback is rethrown as the caller's exception; any other reply
 * has its first data element cast to the method's return type.
 */
package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.XATI;
import eu.fenmevan.xosd.localallocmgr.basic.manipulators.FreeSlots;
import eu.fenmevan.xosd.reservationmanager.base.ReservationRequest;
import eu.fenmevan.xosd.reservationmanager.base.ReservationSlot;
import eu.fenmevan.xosd.reservationmanager.base.UpdateRequest;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * The raw ArrayList casts in getReservationResources and getUserReservations are unchecked
 * conversions to parameterised lists; this annotation silences those warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public class XReservationManager {

        /**
         * Every method addresses its ServiceMessage to this name. It is public, static and not
         * final, so assigning it anywhere redirects all later calls from this class to another
         * service.
         */
        public static String servicename="eu.fenmevan.xosd.reservationmanager.ReservationManager";

        /**
        * Create an empty reservation that a user can update manually to reserve resources.
        * @param userCertificate User Certificate
        * @return ReservationId
        * @throws Exception
        */
        public static String createEmptyReservation(X509Certificate userCertificate) throws Exception {
            // The ticket ties the reply to this call: it is put on both callbacks and later passed
            // to returnvalue to fetch the matching answer.
            int ticket=XATI.bus.getNextTicket();
            // Replies are routed to an address built from the bus's xatiConfigAddress, so both
            // outcomes come back to this process rather than to the service.
            CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
            returnAddress.setPort(-1);
            CallbackMessage callback=new CallbackMessage();
            callback.address=returnAddress;
            callback.method="successMethod";
            callback.ticket=ticket;
            // The failure callback shares the ticket and address with the success callback and
            // differs only in its method name. The reply check below depends on that name, so the
            // literal here and the one compared against later must stay identical.
            CallbackMessage exceptionCallback=new CallbackMessage();
            exceptionCallback.address=returnAddress;
            exceptionCallback.method="failureMethod";
            exceptionCallback.ticket=ticket;
            ServiceMessage sm=new ServiceMessage();
            // The message is marked as a client request; the remaining fields name the remote
            // operation and attach the callbacks.
            sm.setMessageType(eu.fenmevan.system.communication.bus.MessageType.CLIENT);
            sm.service=servicename;
            // The remote operation is chosen by this string alone, so it must match the service's
            // operation name exactly; a typo is not caught at compile time.
            sm.method="createEmptyReservation";
            sm.cb=callback;
            sm.exceptionCallback=exceptionCallback;
            // The outgoing message itself carries -1 while the real ticket rides on the callbacks,
            // and the reply is looked up by the callback ticket, not by this field.
            sm.ticket=-1;
            // The parameter array is sized to match the slots filled below, one here for the
            // certificate at index 0. Adding an argument means raising this dimension and using
            // the next index.
            sm.setDataDim(1);
            sm.setParam(userCertificate,0);
            XATI.bus.send(sm);
            // The reply is used straight away, so this relies on returnvalue giving back the
            // message answering this ticket. A null reply would throw NullPointerException on the
            // next check.
            ServiceMessage rsm = XATI.bus.returnvalue(ticket);
            String result=null;
            // The reply names which callback answered. A reply naming failureMethod means the
            // service raised an error, and any other name is treated as success.
            if(rsm.method.equals("failureMethod"))
                {
                    // The service's exception travels as the first data element and is rethrown
                    // unchanged. If that element is not an Exception, the cast itself throws
                    // ClassCastException instead.
                    throw (Exception) rsm.data[0];
                }
            else
                {
                    // A null first element passes the cast and is returned as null, so callers
                    // cannot assume a non-null id.
                    result=(String) rsm.data[0];
                }

            return result;
        }

        /**
        * Create a new reservation
        * @param query A query
        * @param userCertificate User Certificate
        * @return ReservationId
        * @throws Exception
        */
        public static String createReservation(String query, X509Certificate userCertificate) throws Exception {
            // Same request and reply pattern as createEmptyReservation, with a query string added
            // to the request.
            int ticket=XATI.bus.getNextTicket();
            CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
            returnAddress.setPort(-1);
            CallbackMessage callback=new CallbackMessage();
            callback.address=returnAddress;
            callback.method="successMethod";
            callback.ticket=ticket;
            CallbackMessage exceptionCallback=new CallbackMessage();
            exceptionCallback.address=returnAddress;
            exceptionCallback.method="failureMethod";
            exceptionCallback.ticket=ticket;
            ServiceMessage sm=new ServiceMessage();
            sm.setMessageType(eu.fenmevan.system.communication.bus.MessageType.CLIENT);
            sm.service=servicename;
            sm.method="createReservation";
            sm.cb=callback;
            sm.exceptionCallback=exceptionCallback;
            sm.ticket=-1;
            // Two slots, filled in positional order: the query at 0 and the certificate at 1. The
            // service reads arguments by position, so swapping the setParam indices swaps their
            // meaning remotely.
            sm.setDataDim(2);
            sm.setParam(query,0);
            sm.setParam(userCertificate,1);
            XATI.bus.send(sm);
            ServiceMessage rsm = XATI.bus.returnvalue(ticket);
            String result=null;
            if(rsm.method.equals("failureMethod"))
                {
                    // Errors raised by the service while handling the query surface to the caller
                    // here as the original exception.
                    throw (Exception) rsm.data[0];
                }
            else
                {
                    result=(String) rsm.data[0];
                }

            return result;
        }

        /**
        * Create a reservation from a list of ReservationRequests
        * @param requests A list of ReservationRequests
        * @param userCertificate User Certificate
        * @return ReservationId
        * @throws Exception
        */
        public static String createReservationExplicit(ArrayList<ReservationRequest> requests,X509Certificate userCertificate) throws Exception {
            // Takes an already built list of ReservationRequest objects instead of a query string;
            // the request list and the certificate occupy the same two positions as in
            // createReservation.
            int ticket=XATI.bus.getNextTicket();
            CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
            returnAddress.setPort(-1);
            CallbackMessage callback=new CallbackMessage();
            callback.address=returnAddress;
            callback.method="successMethod";
            callback.ticket=ticket;
            CallbackMessage exceptionCallback=new CallbackMessage();
            exceptionCallback.address=returnAddress;
            exceptionCallback.method="failureMethod";
            exceptionCallback.ticket=ticket;
            ServiceMessage sm=new ServiceMessage();
            sm.setMessageType(eu.fenmevan.system.communication.bus.MessageType.CLIENT);
            sm.service=servicename;
            sm.method="createReservationExplicit";
            sm.cb=callback;
            sm.exceptionCallback=exceptionCallback;
            sm.ticket=-1;
            sm.setDataDim(2);
            // The whole list object is placed in slot 0 as a single parameter, not one slot per
            // request. An empty or null list is passed through without any check here.
            sm.setParam(requests,0);
            sm.setParam(userCertificate,1);
            XATI.bus.send(sm);
            ServiceMessage rsm = XATI.bus.returnvalue(ticket);
            String result=null;
            if(rsm.method.equals("failureMethod"))
                {
                    throw (Exception) rsm.data[0];
                }
            else
                {
                    // Like the other creation calls, success yields the first reply element as the
                    // reservation id string.
                    result=(String) rsm.data[0];
                }

            return result;
        }

        /**
        * Update a reservation
        * @param reservationId ReservationId
        * @param query A query
        * @param userCertificate User Certificate
        * @return Result
        * @throws Exception
        */
        public static Boolean updateReservation(String reservationId,String query,X509Certificate userCertificate) throws Exception {
            // Three-argument variant: the reservation id is placed first, then the query, then the
            // certificate.
            int ticket=XATI.bus.getNextTicket();
            CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
            returnAddress.setPort(-1);
            CallbackMessage callback=new CallbackMessage();
            callback.address=returnAddress;
            callback.method="successMethod";
            callback.ticket=ticket;
            CallbackMessage exceptionCallback=new CallbackMessage();
            exceptionCallback.address=returnAddress;
            exceptionCallback.method="failureMethod";
            exceptionCallback.ticket=ticket;
            ServiceMessage sm=new ServiceMessage();
            sm.setMessageType(eu.fenmevan.system.communication.bus.MessageType.CLIENT);
            sm.service=servicename;
            sm.method="updateReservation";
            sm.cb=callback;
            sm.exceptionCallback=exceptionCallback;
            sm.ticket=-1;
            // Dimension 3 covers indices 0, 1 and 2 set on the next lines.
            sm.setDataDim(3);
            sm.setParam(reservationId,0);
            sm.setParam(query,1);
            sm.setParam(userCertificate,2);
            XATI.bus.send(sm);
            ServiceMessage rsm = XATI.bus.returnvalue(ticket);
            Boolean result=null;
            if(rsm.method.equals("failureMethod"))
                {
                    throw (Exception) rsm.data[0];
                }
            else
                {
                    // The result is a boxed Boolean. If the service replies with a null element,
                    // the method returns null, and unboxing it into a boolean at the call site
                    // would throw NullPointerException.
                    result=(Boolean) rsm.data[0];
                }

            return result;
        }

        /**
        * Modify an existing reservation
        * @param reservationId ReservationId
        * @param requests A list of UpdateRequests
        * @param userCertificate User Certificate
        * @return Result
        * @throws Exception
        */
        public static Boolean updateReservationExplicit(String reservationId,ArrayList<UpdateRequest> requests,X509Certificate userCertificate) throws Exception {
            // Mirrors updateReservation, but slot 1 carries a list of UpdateRequest objects
            // instead of a query string.
            int ticket=XATI.bus.getNextTicket();
            CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
            returnAddress.setPort(-1);
            CallbackMessage callback=new CallbackMessage();
            callback.address=returnAddress;
            callback.method="successMethod";
            callback.ticket=ticket;
            CallbackMessage exceptionCallback=new CallbackMessage();
            exceptionCallback.address=returnAddress;
            exceptionCallback.method="failureMethod";
            exceptionCallback.ticket=ticket;
            ServiceMessage sm=new ServiceMessage();
            sm.setMessageType(eu.fenmevan.system.communication.bus.MessageType.CLIENT);
            sm.service=servicename;
            sm.method="updateReservationExplicit";
            sm.cb=callback;
            sm.exceptionCallback=exceptionCallback;
            sm.ticket=-1;
            sm.setDataDim(3);
            sm.setParam(reservationId,0);
            // The list goes across as one parameter, so its contents are interpreted entirely by
            // the service.
            sm.setParam(requests,1);
            sm.setParam(userCertificate,2);
            XATI.bus.send(sm);
            ServiceMessage rsm = XATI.bus.returnvalue(ticket);
            Boolean result=null;
            if(rsm.method.equals("failureMethod"))
                {
                    throw (Exception) rsm.data[0];
                }
            else
                {
                    // Same Boolean handling as updateReservation, including a possible null
                    // result.
                    result=(Boolean) rsm.data[0];
                }

            return result;
        }

        /**
        * Release a reservation.
        * @param reservationId ReservationId
        * @param userCertificate User Certificate
        * @return Result
        * @throws Exception
        */
        public static Boolean releaseReservation(String reservationId,X509Certificate userCertificate) throws Exception {
            // Sends only the reservation id and certificate; nothing else identifies what to
            // release.
            int ticket=XATI.bus.getNextTicket();
            CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
            returnAddress.setPort(-1);
            CallbackMessage callback=new CallbackMessage();
            callback.address=returnAddress;
            callback.method="successMethod";
            callback.ticket=ticket;
            CallbackMessage exceptionCallback=new CallbackMessage();
            exceptionCallback.address=returnAddress;
            exceptionCallback.method="failureMethod";
            exceptionCallback.ticket=ticket;
            ServiceMessage sm=new ServiceMessage();
            sm.setMessageType(eu.fenmevan.system.communication.bus.MessageType.CLIENT);
            sm.service=servicename;
            sm.method="releaseReservation";
            sm.cb=callback;
            sm.exceptionCallback=exceptionCallback;
            sm.ticket=-1;
            // Two slots: the id at 0 and the certificate at 1.
            sm.setDataDim(2);
            sm.setParam(reservationId,0);
            sm.setParam(userCertificate,1);
            XATI.bus.send(sm);
            ServiceMessage rsm = XATI.bus.returnvalue(ticket);
            Boolean result=null;
            if(rsm.method.equals("failureMethod"))
                {
                    throw (Exception) rsm.data[0];
                }
            else
                {
                    // The boxed result comes straight from the reply; a reply whose first element
                    // is not a Boolean raises ClassCastException here rather than being reported
                    // by the service.
                    result=(Boolean) rsm.data[0];
                }

            return result;
        }

        /**
        * Attach a job to a reservation
        * @param reservationId ReservationId
        * @param jobId JobId
        * @param userCertificate User Certificate
        * @return Result
        * @throws Exception
        */
        public static Integer attachJob(String reservationId,String jobId,X509Certificate userCertificate) throws Exception {
            // The reservation id and the job id are sent together, with the certificate last, as
            // three positional parameters.
            int ticket=XATI.bus.getNextTicket();
            CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
            returnAddress.setPort(-1);
            CallbackMessage callback=new CallbackMessage();
            callback.address=returnAddress;
            callback.method="successMethod";
            callback.ticket=ticket;
            CallbackMessage exceptionCallback=new CallbackMessage();
            exceptionCallback.address=returnAddress;
            exceptionCallback.method="failureMethod";
            exceptionCallback.ticket=ticket;
            ServiceMessage sm=new ServiceMessage();
            sm.setMessageType(eu.fenmevan.system.communication.bus.MessageType.CLIENT);
            sm.service=servicename;
            sm.method="attachJob";
            sm.cb=callback;
            sm.exceptionCallback=exceptionCallback;
            sm.ticket=-1;
            // Three slots: the reservation at 0, the job at 1 and the certificate at 2; detachJob
            // uses the same layout.
            sm.setDataDim(3);
            sm.setParam(reservationId,0);
            sm.setParam(jobId,1);
            sm.setParam(userCertificate,2);
            XATI.bus.send(sm);
            ServiceMessage rsm = XATI.bus.returnvalue(ticket);
            Integer result=null;
            if(rsm.method.equals("failureMethod"))
                {
                    throw (Exception) rsm.data[0];
                }
            else
                {
                    // The outcome is an Integer, not the Boolean used by the update and release
                    // calls. Its value is passed on without interpretation, and a null element
                    // returns null.
                    result=(Integer) rsm.data[0];
                }

            return result;
        }

        /**
        * Detach a job from a reservation
        * @param reservationId ReservationId
        * @param jobId JobId
        * @param userCertificate User Certificate
        * @return Result
        * @throws Exception
        */
        public static Integer detachJob(String reservationId,String jobId,X509Certificate userCertificate) throws Exception {
            // Same argument layout and reply handling as attachJob; only the remote operation name
            // differs.
            int ticket=XATI.bus.getNextTicket();
            CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
            returnAddress.setPort(-1);
            CallbackMessage callback=new CallbackMessage();
            callback.address=returnAddress;
            callback.method="successMethod";
            callback.ticket=ticket;
            CallbackMessage exceptionCallback=new CallbackMessage();
            exceptionCallback.address=returnAddress;
            exceptionCallback.method="failureMethod";
            exceptionCallback.ticket=ticket;
            ServiceMessage sm=new ServiceMessage();
            sm.setMessageType(eu.fenmevan.system.communication.bus.MessageType.CLIENT);
            sm.service=servicename;
            sm.method="detachJob";
            sm.cb=callback;
            sm.exceptionCallback=exceptionCallback;
            sm.ticket=-1;
            sm.setDataDim(3);
            sm.setParam(reservationId,0);
            sm.setParam(jobId,1);
            sm.setParam(userCertificate,2);
            XATI.bus.send(sm);
            ServiceMessage rsm = XATI.bus.returnvalue(ticket);
            Integer result=null;
            if(rsm.method.equals("failureMethod"))
                {
                    throw (Exception) rsm.data[0];
                }
            else
                {
                    // Integer result, returned as received from the service.
                    result=(Integer) rsm.data[0];
                }

            return result;
        }

        /**
        * Return the ReservationId associated with a JobId
        * @param jobId JobId
        * @param userCertificate User Certificate
        * @return Result
        * @throws Exception
        */
        public static String getReservationFromJob(String jobId,X509Certificate userCertificate) throws Exception {
            // Lookup in the opposite direction to attachJob: only the job id and the certificate
            // are sent.
            int ticket=XATI.bus.getNextTicket();
            CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
            returnAddress.setPort(-1);
            CallbackMessage callback=new CallbackMessage();
            callback.address=returnAddress;
            callback.method="successMethod";
            callback.ticket=ticket;
            CallbackMessage exceptionCallback=new CallbackMessage();
            exceptionCallback.address=returnAddress;
            exceptionCallback.method="failureMethod";
            exceptionCallback.ticket=ticket;
            ServiceMessage sm=new ServiceMessage();
            sm.setMessageType(eu.fenmevan.system.communication.bus.MessageType.CLIENT);
            sm.service=servicename;
            sm.method="getReservationFromJob";
            sm.cb=callback;
            sm.exceptionCallback=exceptionCallback;
            sm.ticket=-1;
            // Two slots: the job id at 0 and the certificate at 1.
            sm.setDataDim(2);
            sm.setParam(jobId,0);
            sm.setParam(userCertificate,1);
            XATI.bus.send(sm);
            ServiceMessage rsm = XATI.bus.returnvalue(ticket);
            String result=null;
            if(rsm.method.equals("failureMethod"))
                {
                    throw (Exception) rsm.data[0];
                }
            else
                {
                    // The reservation id comes back as a String, and null is returned unchanged if
                    // the reply element is null.
                    result=(String) rsm.data[0];
                }

            return result;
        }

       /**
       * Get reservation resources
       * @param reservationId Reservation Id
       * @param userCertificate User certificate
       * @return List of ReservationSlots
       * @throws Exception
       */
                public static ArrayList<ReservationSlot> getReservationResources(String reservationId,X509Certificate userCertificate) throws Exception {
                    // Fetches the slots held by one reservation. The request layout matches
                    // releaseReservation: the id at 0 and the certificate at 1.
                    int ticket=XATI.bus.getNextTicket();
                    CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
                    returnAddress.setPort(-1);
                    CallbackMessage callback=new CallbackMessage();
                    callback.address=returnAddress;
                    callback.method="successMethod";
                    callback.ticket=ticket;
                    CallbackMessage exceptionCallback=new CallbackMessage();
                    exceptionCallback.address=returnAddress;
                    exceptionCallback.method="failureMethod";
                    exceptionCallback.ticket=ticket;
                    ServiceMessage sm=new ServiceMessage();
                    sm.setMessageType(eu.fenmevan.system.communication.bus.MessageType.CLIENT);
                    sm.service=servicename;
                    sm.method="getReservationResources";
                    sm.cb=callback;
                    sm.exceptionCallback=exceptionCallback;
                    sm.ticket=-1;
                    sm.setDataDim(2);
                    sm.setParam(reservationId,0);
                    sm.setParam(userCertificate,1);
                    XATI.bus.send(sm);
                    ServiceMessage rsm = XATI.bus.returnvalue(ticket);
                    // The declared element type is ReservationSlot, but nothing checks the
                    // elements of the list that arrives.
                    ArrayList<ReservationSlot> result=null;
                    if(rsm.method.equals("failureMethod"))
                        {
                            throw (Exception) rsm.data[0];
                        }
                    else
                        {
                            // Only a raw ArrayList cast happens here. A list holding other element
                            // types passes this line and fails later with ClassCastException where
                            // an element is read as a ReservationSlot.
                            result=(ArrayList) rsm.data[0];
                        }

                    return result;
                }

       /**
       * Poll a node for free interval slots.
       * @param nodeAddress
       * @param resourceID
       * @param userCertificate
       * @return FreeSlots
       * @throws Exception
       */
                public static FreeSlots getAllFreeSlotsFor(CommunicationAddress nodeAddress,String resourceID,X509Certificate userCertificate) throws Exception {
                    // The node address is only data in slot 0; the message is still sent to
                    // servicename, and it is the service that contacts the node.
                    int ticket=XATI.bus.getNextTicket();
                    CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
                    returnAddress.setPort(-1);
                    CallbackMessage callback=new CallbackMessage();
                    callback.address=returnAddress;
                    callback.method="successMethod";
                    callback.ticket=ticket;
                    CallbackMessage exceptionCallback=new CallbackMessage();
                    exceptionCallback.address=returnAddress;
                    exceptionCallback.method="failureMethod";
                    exceptionCallback.ticket=ticket;
                    ServiceMessage sm=new ServiceMessage();
                    sm.setMessageType(eu.fenmevan.system.communication.bus.MessageType.CLIENT);
                    sm.service=servicename;
                    sm.method="getAllFreeSlotsFor";
                    sm.cb=callback;
                    sm.exceptionCallback=exceptionCallback;
                    sm.ticket=-1;
                    // Three slots: the node address at 0, the resource id at 1 and the certificate
                    // at 2.
                    sm.setDataDim(3);
                    sm.setParam(nodeAddress,0);
                    sm.setParam(resourceID,1);
                    sm.setParam(userCertificate,2);
                    XATI.bus.send(sm);
                    ServiceMessage rsm = XATI.bus.returnvalue(ticket);
                    FreeSlots result=null;
                    if(rsm.method.equals("failureMethod"))
                        {
                            throw (Exception) rsm.data[0];
                        }
                    else
                        {
                            // Unlike the list-returning calls, the FreeSlots cast is checked as a
                            // whole, so a wrong reply type fails here at once.
                            result=(FreeSlots) rsm.data[0];
                        }

                    return result;
                }

       /**
       * Poll a node for free interval slots.
       * @param nodeAddress
       * @param resourceID
       * @param from
       * @param to
       * @param userCertificate
       * @return FreeSlots
       * @throws Exception
       */
                public static FreeSlots getFreeSlotsFor(CommunicationAddress nodeAddress,String resourceID,GregorianCalendar from,GregorianCalendar to,X509Certificate userCertificate) throws Exception {
                    // Narrows getAllFreeSlotsFor to a time window by inserting the two calendar
                    // bounds between the resource id and the certificate.
                    int ticket=XATI.bus.getNextTicket();
                    CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
                    returnAddress.setPort(-1);
                    CallbackMessage callback=new CallbackMessage();
                    callback.address=returnAddress;
                    callback.method="successMethod";
                    callback.ticket=ticket;
                    CallbackMessage exceptionCallback=new CallbackMessage();
                    exceptionCallback.address=returnAddress;
                    exceptionCallback.method="failureMethod";
                    exceptionCallback.ticket=ticket;
                    ServiceMessage sm=new ServiceMessage();
                    sm.setMessageType(eu.fenmevan.system.communication.bus.MessageType.CLIENT);
                    sm.service=servicename;
                    sm.method="getFreeSlotsFor";
                    sm.cb=callback;
                    sm.exceptionCallback=exceptionCallback;
                    sm.ticket=-1;
                    // Five slots: the node at 0, the resource at 1, from at 2, to at 3 and the
                    // certificate at 4. The certificate moves to index 4 here, unlike the
                    // three-slot calls.
                    sm.setDataDim(5);
                    sm.setParam(nodeAddress,0);
                    sm.setParam(resourceID,1);
                    // The calendars are passed as given. This method does not check that from
                    // precedes to, nor that either bound is non-null.
                    sm.setParam(from,2);
                    sm.setParam(to,3);
                    sm.setParam(userCertificate,4);
                    XATI.bus.send(sm);
                    ServiceMessage rsm = XATI.bus.returnvalue(ticket);
                    FreeSlots result=null;
                    if(rsm.method.equals("failureMethod"))
                        {
                            throw (Exception) rsm.data[0];
                        }
                    else
                        {
                            // Returned exactly as the service built it for the window.
                            result=(FreeSlots) rsm.data[0];
                        }

                    return result;
                }

       /**
       * List the reservations of the user.
       * @param userCertificate
       * @return ArrayList of ReservationIds
       * @throws Exception
       */
                public static ArrayList<String> getUserReservations(X509Certificate userCertificate) throws Exception {
                    // Needs only the certificate, which the service uses to decide whose
                    // reservations to list.
                    int ticket=XATI.bus.getNextTicket();
                    CommunicationAddress returnAddress=new SingleCommAddress(XATI.bus.xatiConfigAddress);
                    returnAddress.setPort(-1);
                    CallbackMessage callback=new CallbackMessage();
                    callback.address=returnAddress;
                    callback.method="successMethod";
                    callback.ticket=ticket;
                    CallbackMessage exceptionCallback=new CallbackMessage();
                    exceptionCallback.address=returnAddress;
                    exceptionCallback.method="failureMethod";
                    exceptionCallback.ticket=ticket;
                    ServiceMessage sm=new ServiceMessage();
                    sm.setMessageType(eu.fenmevan.system.communication.bus.MessageType.CLIENT);
                    sm.service=servicename;
                    sm.method="getUserReservations";
                    sm.cb=callback;
                    sm.exceptionCallback=exceptionCallback;
                    sm.ticket=-1;
                    // One slot, the certificate at index 0, the same layout as
                    // createEmptyReservation.
                    sm.setDataDim(1);
                    sm.setParam(userCertificate,0);
                    XATI.bus.send(sm);
                    ServiceMessage rsm = XATI.bus.returnvalue(ticket);
                    ArrayList<String> result=null;
                    if(rsm.method.equals("failureMethod"))
                        {
                            throw (Exception) rsm.data[0];
                        }
                    else
                        {
                            // Another raw cast. Elements are not checked to be Strings until a
                            // caller reads them, and a null reply element yields a null list
                            // rather than an empty one.
                            result=(ArrayList) rsm.data[0];
                        }

                    return result;
                }

}
