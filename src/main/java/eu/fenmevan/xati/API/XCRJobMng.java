package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.MessageType;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.XATI;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * Each method below sends one request to the service named by servicename and blocks the caller
 * until the reply for that request arrives. All of them share the same ticket, callback and
 * reply-handling steps.
 */
public class XCRJobMng {
    /**
     * Every request in this class is addressed by this name. The field is public, static and not
     * final, so reassigning it redirects all later calls from any thread.
     */
    public static String servicename = "eu.fenmevan.xosd.crjobmng.CRJobMng";

    /**
    * Service Method: public void checkpointJobInit(String , Integer , String , String , X509Certificate )
    *
    * The XCRJobMng stub is used to call a service method over the bus and wait for its reply.
    * The method name and the parameter types must be equal to the specification of the service method.
    */
    public static void checkpointJobInit(String jobID, Integer resolveJobDependencies, String modeType, String options, X509Certificate userCert) throws Exception {
        // The ticket pairs this call with its reply. It goes into both callbacks, so either a
        // success or a failure reply is collected by returnvalue(ticket) below.
        int ticket = XATI.bus.getNextTicket();
        CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress);
        returnAddress.setPort(-1);
        CallbackMessage callback = new CallbackMessage();
        callback.address = returnAddress;
        // The reply's method field is compared against "failureMethod" further down, so these two
        // names must stay in step with that check.
        callback.method = "successMethod";
        callback.ticket = ticket;
        CallbackMessage exceptionCallback = new CallbackMessage();
        exceptionCallback.address = returnAddress;
        exceptionCallback.method = "failureMethod";
        exceptionCallback.ticket = ticket;
        ServiceMessage sm = new ServiceMessage();
        sm.setMessageType(MessageType.CLIENT);
        sm.service = servicename;
        sm.method = "checkpointJobInit";
        sm.cb = callback;
        sm.exceptionCallback = exceptionCallback;
        // The request itself carries -1, and only the two callbacks carry the ticket that
        // returnvalue waits on.
        sm.ticket = -1;
        // The dimension must equal the number of setParam calls. Positions 0 to 4 follow the order
        // of the service signature in the comment above. modeType and options are both Strings, so
        // swapping them still compiles and is sent unchanged.
        sm.setDataDim(5);
        sm.setParam(jobID,0);
        sm.setParam(resolveJobDependencies,1);
        sm.setParam(modeType,2);
        sm.setParam(options,3);
        sm.setParam(userCert,4);
        XATI.bus.send(sm);
        ServiceMessage rsm;
        // This blocks until the reply for this ticket arrives. This method sets no timeout of its
        // own.
        rsm = XATI.bus.returnvalue(ticket);
        if (rsm.method.equals("failureMethod")){
        /* The service threw an exception. */
            // A failure reply carries the service's exception in slot 0, and it is rethrown to the
            // caller as is. A value there that is not an Exception would surface as a
            // ClassCastException instead.
            throw (Exception)rsm.data[0];
        }
        else {
            // The service method is void, so a success reply is expected to hold nothing in slot
            // 0. This check runs only when assertions are enabled.
            assert (rsm.data[0]==null);
        }
    }
    /**
    * Service Method: public void returnFromJobLocking(String , String , String , String , ArrayList<CommunicationAddress> , CommunicationAddress , ArrayList<String> , String , String , String , Integer , X509Certificate )
    *
    * The XCRJobMng stub is used to call a service method over the bus and wait for its reply.
    * The method name and the parameter types must be equal to the specification of the service method.
    */
    public static void returnFromJobLocking(String jobID, String initialJobUnitID, String newJSDL, String newExecutablePath, ArrayList<CommunicationAddress> newJobUnitAddresses, CommunicationAddress newJobUnitCPServiceAddr, ArrayList<String> unavailableDependencies, String finalCP, String options, String mode, Integer resultCode, X509Certificate userCert) throws Exception {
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
        sm.method = "returnFromJobLocking";
        sm.cb = callback;
        sm.exceptionCallback = exceptionCallback;
        sm.ticket = -1;
        // Twelve slots, 0 to 11, in signature order. jobID through mode are all Strings, so a
        // misplaced one is only caught by the service, if at all.
        sm.setDataDim(12);
        sm.setParam(jobID,0);
        sm.setParam(initialJobUnitID,1);
        sm.setParam(newJSDL,2);
        sm.setParam(newExecutablePath,3);
        sm.setParam(newJobUnitAddresses,4);
        sm.setParam(newJobUnitCPServiceAddr,5);
        sm.setParam(unavailableDependencies,6);
        sm.setParam(finalCP,7);
        sm.setParam(options,8);
        sm.setParam(mode,9);
        sm.setParam(resultCode,10);
        sm.setParam(userCert,11);
        XATI.bus.send(sm);
        ServiceMessage rsm;
        // This blocks for the reply to this ticket, just as in checkpointJobInit.
        rsm = XATI.bus.returnvalue(ticket);
        if (rsm.method.equals("failureMethod")){
        /* The service threw an exception. */
            // The service's exception is rethrown from slot 0 of the failure reply.
            throw (Exception)rsm.data[0];
        }
        else {
            assert (rsm.data[0]==null);
        }
    }
    /**
    * Service Method: public void restartJobInit(String , String , Integer , ArrayList<String> , ArrayList<String> , String , X509Certificate )
    *
    * The XCRJobMng stub is used to call a service method over the bus and wait for its reply.
    * The method name and the parameter types must be equal to the specification of the service method.
    */
    public static void restartJobInit(String jobID, String checkpointName, Integer processRSTandDDS, ArrayList<String> ip, ArrayList<String> port, String parkingID, X509Certificate userCert) throws Exception {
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
        sm.method = "restartJobInit";
        sm.cb = callback;
        sm.exceptionCallback = exceptionCallback;
        sm.ticket = -1;
        // Seven slots, 0 to 6. ip and port are both ArrayList<String>, so their meaning is fixed
        // only by their positions 3 and 4.
        sm.setDataDim(7);
        sm.setParam(jobID,0);
        sm.setParam(checkpointName,1);
        sm.setParam(processRSTandDDS,2);
        sm.setParam(ip,3);
        sm.setParam(port,4);
        sm.setParam(parkingID,5);
        sm.setParam(userCert,6);
        XATI.bus.send(sm);
        ServiceMessage rsm;
        // This blocks for the reply to this ticket.
        rsm = XATI.bus.returnvalue(ticket);
        if (rsm.method.equals("failureMethod")){
        /* The service threw an exception. */
            // The service's exception is rethrown from slot 0 of the failure reply.
            throw (Exception)rsm.data[0];
        }
        else {
            assert (rsm.data[0]==null);
        }
    }
    /**
    * Service Method: public void prepResReallocation(String , String , Integer , String , String , X509Certificate )
    *
    * The XCRJobMng stub is used to call a service method over the bus and wait for its reply.
    * The method name and the parameter types must be equal to the specification of the service method.
    */
    public static void prepResReallocation(String jobID, String checkpointName, Integer processRSTandDDS, String restartDestination, String switchSubmUnit, X509Certificate userCert) throws Exception {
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
        sm.method = "prepResReallocation";
        sm.cb = callback;
        sm.exceptionCallback = exceptionCallback;
        sm.ticket = -1;
        // Six slots, 0 to 5, in signature order. checkpointName, restartDestination and
        // switchSubmUnit are all Strings, so their positions must match the service.
        sm.setDataDim(6);
        sm.setParam(jobID,0);
        sm.setParam(checkpointName,1);
        sm.setParam(processRSTandDDS,2);
        sm.setParam(restartDestination,3);
        sm.setParam(switchSubmUnit,4);
        sm.setParam(userCert,5);
        XATI.bus.send(sm);
        ServiceMessage rsm;
        // This blocks for the reply to this ticket.
        rsm = XATI.bus.returnvalue(ticket);
        if (rsm.method.equals("failureMethod")){
        /* The service threw an exception. */
            // The service's exception is rethrown from slot 0 of the failure reply.
            throw (Exception)rsm.data[0];
        }
        else {
            assert (rsm.data[0]==null);
        }
    }
    /**
    * Service Method: public void matchUnitsBiggerNodesCB(ArrayList<CommunicationAddress> )
    *
    * The XCRJobMng stub is used to call a service method over the bus and wait for its reply.
    * The method name and the parameter types must be equal to the specification of the service method.
    */
    public static void matchUnitsBiggerNodesCB(ArrayList<CommunicationAddress> commAddress) throws Exception {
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
        sm.method = "matchUnitsBiggerNodesCB";
        sm.cb = callback;
        sm.exceptionCallback = exceptionCallback;
        sm.ticket = -1;
        // One slot holds the whole address list as a single parameter, not one slot per address.
        sm.setDataDim(1);
        sm.setParam(commAddress,0);
        XATI.bus.send(sm);
        ServiceMessage rsm;
        // This blocks for the reply to this ticket.
        rsm = XATI.bus.returnvalue(ticket);
        if (rsm.method.equals("failureMethod")){
        /* The service threw an exception. */
            // The service's exception is rethrown from slot 0 of the failure reply.
            throw (Exception)rsm.data[0];
        }
        else {
            assert (rsm.data[0]==null);
        }
    }
    /**
    * Service Method: public void proceedWithRebuilding(String , String )
    *
    * The XCRJobMng stub is used to call a service method over the bus and wait for its reply.
    * The method name and the parameter types must be equal to the specification of the service method.
    */
    public static void proceedWithRebuilding(String jobID, String initialJobUnitID) throws Exception {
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
        sm.method = "proceedWithRebuilding";
        sm.cb = callback;
        sm.exceptionCallback = exceptionCallback;
        sm.ticket = -1;
        // Two slots. jobID and initialJobUnitID are both Strings, so swapping them still compiles
        // and is sent.
        sm.setDataDim(2);
        sm.setParam(jobID,0);
        sm.setParam(initialJobUnitID,1);
        XATI.bus.send(sm);
        ServiceMessage rsm;
        // This blocks for the reply to this ticket.
        rsm = XATI.bus.returnvalue(ticket);
        if (rsm.method.equals("failureMethod")){
        /* The service threw an exception. */
            // The service's exception is rethrown from slot 0 of the failure reply.
            throw (Exception)rsm.data[0];
        }
        else {
            assert (rsm.data[0]==null);
        }
    }
    /**
    * Service Method: public void proceedWithResumingRST(String , String )
    *
    * The XCRJobMng stub is used to call a service method over the bus and wait for its reply.
    * The method name and the parameter types must be equal to the specification of the service method.
    */
    public static void proceedWithResumingRST(String jobID, String initialJobUnitID) throws Exception {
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
        sm.method = "proceedWithResumingRST";
        sm.cb = callback;
        sm.exceptionCallback = exceptionCallback;
        sm.ticket = -1;
        // Two slots, in the same order as proceedWithRebuilding: jobID first, then
        // initialJobUnitID.
        sm.setDataDim(2);
        sm.setParam(jobID,0);
        sm.setParam(initialJobUnitID,1);
        XATI.bus.send(sm);
        ServiceMessage rsm;
        // This blocks for the reply to this ticket.
        rsm = XATI.bus.returnvalue(ticket);
        if (rsm.method.equals("failureMethod")){
        /* The service threw an exception. */
            // The service's exception is rethrown from slot 0 of the failure reply.
            throw (Exception)rsm.data[0];
        }
        else {
            assert (rsm.data[0]==null);
        }
    }
    /**
    * Service Method: public void terminateSingleMultiJobRestart(String , String )
    *
    * The XCRJobMng stub is used to call a service method over the bus and wait for its reply.
    * The method name and the parameter types must be equal to the specification of the service method.
    */
    public static void terminateSingleMultiJobRestart(String jobID, String initialJobUnitID) throws Exception {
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
        sm.method = "terminateSingleMultiJobRestart";
        sm.cb = callback;
        sm.exceptionCallback = exceptionCallback;
        sm.ticket = -1;
        // Two slots, jobID first, then initialJobUnitID. Only the method name differs from the two
        // calls above.
        sm.setDataDim(2);
        sm.setParam(jobID,0);
        sm.setParam(initialJobUnitID,1);
        XATI.bus.send(sm);
        ServiceMessage rsm;
        // This blocks for the reply to this ticket.
        rsm = XATI.bus.returnvalue(ticket);
        if (rsm.method.equals("failureMethod")){
        /* The service threw an exception. */
            // The service's exception is rethrown from slot 0 of the failure reply.
            throw (Exception)rsm.data[0];
        }
        else {
            assert (rsm.data[0]==null);
        }
    }
}
