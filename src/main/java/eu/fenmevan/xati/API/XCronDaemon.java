package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.MessageType;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.XATI;
import eu.fenmevan.xosd.cron.CronDaemonEntry;

import java.util.ArrayList;

/**
 * The XCronDaemon stub forwards calls to the cron daemon service
 */
public class XCronDaemon {
    /**
     * Every request in this class is addressed by this name. The field is public and not final, so
     * reassigning it redirects all later calls.
     */
    public static String servicename = "eu.fenmevan.xosd.crondaemon.CronDaemon";

    /**
     * getDaemons returns the addresses of the cron daemons
     * 
     */
    public static ArrayList<CommunicationAddress> getDaemons() throws Exception {
        // The ticket pairs this call with its reply. Both callbacks carry it, so
        // returnvalue(ticket) collects success and failure alike.
        int ticket = XATI.bus.getNextTicket();
        CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress);
        returnAddress.setPort(-1);
        CallbackMessage callback = new CallbackMessage();
        callback.address = returnAddress;
        // The reply's method field is compared against "failureMethod" below, so these names must
        // stay in step with that check.
        callback.method = "successMethod";
        callback.ticket = ticket;
        CallbackMessage exceptionCallback = new CallbackMessage();
        exceptionCallback.address = returnAddress;
        exceptionCallback.method = "failureMethod";
        exceptionCallback.ticket = ticket;
        ServiceMessage sm = new ServiceMessage();
        sm.setMessageType(MessageType.CLIENT);
        sm.service = servicename;
        sm.method = "getDaemons"; 
        sm.cb = callback;
        sm.exceptionCallback = exceptionCallback;
        // The request carries -1, and only the callbacks carry the ticket the reply is matched on.
        sm.ticket = -1;
        // This call takes no parameters, so the dimension is zero and no setParam follows.
        sm.setDataDim(0);
        XATI.bus.send(sm);
        ServiceMessage rsm;
        // This blocks until the reply for this ticket arrives.
        rsm = XATI.bus.returnvalue(ticket);
        ArrayList<CommunicationAddress> result = null;
        if (rsm.method.equals("failureMethod")){
/* The service has thrown an exception. */            
            // A failure reply carries the service's exception in slot 0. Any other type there
            // would raise a ClassCastException instead.
            throw (Exception)rsm.data[0];
        }
        else {
            // This cast is unchecked. A wrong element type shows up only when the caller reads an
            // element, not here.
            result = (ArrayList<CommunicationAddress>)rsm.data[0];
        }
        // This returns whatever slot 0 held, so it may be null if the service sent nothing.
        return result;
    }

    /**
     * addEntry adds an entry to the service's cron schedule
     * @param entry is the entry to be added to the service's cron schedule
     */
    public static void addEntry(CronDaemonEntry entry) throws Exception {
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
        sm.method = "addEntry"; 
        sm.cb = callback;
        sm.exceptionCallback = exceptionCallback;
        sm.ticket = -1;
        // One slot holds the entry object itself.
        sm.setDataDim(1);
        sm.setParam(entry,0);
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
            // A success reply is expected to hold nothing. This check runs only when assertions
            // are enabled.
            assert (rsm.data[0]==null);
        }
    }

    /**
     * killEntries asks the cron daemon to kill its entries
     */
    public static void killEntries() throws Exception {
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
        sm.method = "killEntries"; 
        sm.cb = callback;
        sm.exceptionCallback = exceptionCallback;
        sm.ticket = -1;
        // This call takes no parameters, so the dimension is zero.
        sm.setDataDim(0);
        XATI.bus.send(sm);
        ServiceMessage rsm;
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
     * pause asks the cron daemon to pause
     * @param pausetime time to pause in ms
     */
    public static void pause(Long pausetime) throws Exception {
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
        sm.method = "pause"; 
        sm.cb = callback;
        sm.exceptionCallback = exceptionCallback;
        sm.ticket = -1;
        // One slot holds the pause time in milliseconds, passed as a boxed Long.
        sm.setDataDim(1);
        sm.setParam(pausetime,0);
        XATI.bus.send(sm);
        ServiceMessage rsm;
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
     * resume returns control to cron daemon
     */
    public static void resume() throws Exception {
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
        sm.method = "resume"; 
        sm.cb = callback;
        sm.exceptionCallback = exceptionCallback;
        sm.ticket = -1;
        // This call takes no parameters, so the dimension is zero.
        sm.setDataDim(0);
        XATI.bus.send(sm);
        ServiceMessage rsm;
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
     * removeEntry removes an entry from the service's cron schedule
     * @param entry is the entry to be removed from the service's cron schedule
     */
    public static void removeEntry(CronDaemonEntry entry) throws Exception {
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
        sm.method = "removeEntry"; 
        sm.cb = callback;
        sm.exceptionCallback = exceptionCallback;
        sm.ticket = -1;
        // One slot holds the entry to remove.
        sm.setDataDim(1);
        sm.setParam(entry,0);
        XATI.bus.send(sm);
        ServiceMessage rsm;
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
     * removeUUID removes the entries of a uuid from the service's cron schedule
     * @param uuid is the uuid to be removed from the service's cron schedule
     */
    public static void removeUUID(String uuid) throws Exception {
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
        sm.method = "removeUUID"; 
        sm.cb = callback;
        sm.exceptionCallback = exceptionCallback;
        sm.ticket = -1;
        // One slot holds the uuid String whose entries are removed.
        sm.setDataDim(1);
        sm.setParam(uuid,0);
        XATI.bus.send(sm);
        ServiceMessage rsm;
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
     * This uses the same request and reply sequence as the methods above, with three String slots,
     * 0 to 2, sent under the method name "test1".
     */
    public static void test1(String s1, String s2, String s3) throws Exception {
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
        sm.method = "test1"; 
        sm.cb = callback;
        sm.exceptionCallback = exceptionCallback;
        sm.ticket = -1;
        sm.setDataDim(3);
        sm.setParam(s1,0);
        sm.setParam(s2,1);
        sm.setParam(s3,2);
        XATI.bus.send(sm);
        ServiceMessage rsm;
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
