package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.MessageType;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.XATI;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The interface for access to the job directory
 */
public class XJobDirectory {
	/**
	 * The name of the called service.
	 */
	public static String servicename = "eu.fenmevan.xosd.jobDirectory.JobDirectory";
	// methods
	/**
	 * Add job to jobdirectory.
	 * 
	 * @param jobID id of the added job
	 * @param jobMng CommunicationAdress of JobMng of the added job
	 * @param userId id of the user owning the job
	 * @throws Exception
	 */
	public static void addJobToJobDir(String jobID,
			CommunicationAddress jobMng, String userId) throws Exception {

		// Both callbacks carry this ticket, and returnvalue fetches the reply by it, so the three
		// must share one value or the answer is never matched to this call.
		int ticket = XATI.bus.getNextTicket();
		CommunicationAddress returnAddress = new SingleCommAddress(
				XATI.bus.xatiConfigAddress);
		// The success and failure callbacks share this return address with port -1. The reply's
		// method field tells which callback fired.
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
		sm.method = "addJobToJobDir";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;	
		// The message itself is sent with ticket -1; only the callbacks carry the real ticket.
		sm.ticket = -1;

		// The dimension must equal the number of setParam calls. Index 0 to 2 is the argument
		// position on the remote addJobToJobDir: jobID, jobMng, userId.
		sm.setDataDim(3);		
		sm.setParam(jobID, 0);
		sm.setParam(jobMng, 1);
		sm.setParam(userId, 2);
		XATI.bus.send(sm);

		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		// Throw the exception if there was one.
		if (rsm.method.equals("failureMethod")) {
			// data[0] holds the remote exception and is rethrown unchanged. A non-Exception value
			// raises ClassCastException here, and a null one raises NullPointerException.
			throw (Exception) rsm.data[0];
		}
		// A successful add carries no value. This check runs only when assertions are enabled.
		assert (rsm.data[0] == null);
	}
	
	/**
	 * Gets the address of a certain job.
	 * @param jobID the job
	 * @return Address of the JobMng that is responsible for the job
	 * @throws Exception
	 */	
	public static CommunicationAddress getJobAddr(String jobID)
			throws Exception {

		int ticket = XATI.bus.getNextTicket();
		CommunicationAddress returnAddress = new SingleCommAddress(
				XATI.bus.xatiConfigAddress);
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
		sm.method = "getJobAddr";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;	
		sm.ticket = -1;

		sm.setDataDim(1);
		sm.setParam(jobID, 0);
		XATI.bus.send(sm);

		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		CommunicationAddress result = null;

		// Throw the exception if there was one.
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];
		}
		// A non-address reply raises ClassCastException; a null reply is returned as null.
		result = (CommunicationAddress) rsm.data[0];

		return result;
	}
	
	/**
	 * Gets the addresses of certain jobs.
	 * @param jobID the jobs
	 * @return ArrayList of Addresses of the JobMngs that are responsible for the jobs
	 * @throws Exception
	 */	
	public static ArrayList<CommunicationAddress> getJobAddrList(ArrayList<String> jobID)
			throws Exception {

		int ticket = XATI.bus.getNextTicket();
		CommunicationAddress returnAddress = new SingleCommAddress(
				XATI.bus.xatiConfigAddress);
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
		sm.method = "getJobAddrList";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;		
		sm.ticket = -1;

		sm.setDataDim(1);		
		// The whole list travels as one parameter, not one per job.
		sm.setParam(jobID, 0);
		XATI.bus.send(sm);

		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		ArrayList<CommunicationAddress> result = null;

		// Throw the exception if there was one.
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];
		}
		// This raw cast checks only the list type. Elements are checked when the caller reads them
		// as CommunicationAddress.
		result = (ArrayList) rsm.data[0];

		return result;
	}
	
	/**
	 * Get a list of all jobs belonging to a certain user
	 * @param userId the user of interest
	 * @return Hashtable of jobIds and responsible JobMng addresses
	 * @throws Exception
	 */
	public static Hashtable<String, CommunicationAddress> getUserJobs(String userId)
	throws Exception {
		
		int ticket = XATI.bus.getNextTicket();
		CommunicationAddress returnAddress = new SingleCommAddress(
				XATI.bus.xatiConfigAddress);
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
		sm.method = "getUserJobs";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;		
		sm.ticket = -1;

		sm.setDataDim(1);		
		sm.setParam(userId, 0);
		XATI.bus.send(sm);

		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		Hashtable<String, CommunicationAddress> result = null;

		// Throw the exception if there was one.
		if (rsm.method.equals("failureMethod")) {
			throw (Exception) rsm.data[0];
		}
		
		// This raw cast checks only the table type. Keys and values are checked when the caller
		// reads them.
		result = (Hashtable) rsm.data[0];
		
		return result;
	}
}
