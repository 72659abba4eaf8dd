/*
 * Each static method is a blocking client stub for one remote method of the service named in
 * servicename. It takes a fresh ticket from XATI.bus and builds a success and a failure
 * CallbackMessage that both carry that ticket and a return address taken from the bus
 * configuration. It then fills a ServiceMessage whose positional data slots hold the arguments,
 * sends it, and fetches the reply by the same ticket. A reply whose method is failureMethod makes
 * the stub rethrow the Exception found in data[0]. Otherwise data[0] is cast to Integer and
 * returned, or, for the void stubs, only asserted to be null. The only shared state is servicename
 * and the static XATI.bus, so what matters is the order of steps inside each method: the ticket
 * comes first, and send comes before returnvalue.
 */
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
 * Holds only static members. All nine methods repeat the same ticket, callback, parameter and
 * reply steps, so a change to that exchange has to be made in every one of them.
 */
public class XCRExecMng {
	  /**
	   * Public, static and not final, and each stub copies it into sm.service at call time.
	   * Assigning it from elsewhere therefore changes the target of every request that follows.
	   */
	  public static String servicename = "eu.fenmevan.xosd.crexecmng.CRExecMng";
	  /**
	   * Sends 16 arguments in slots 0 to 15, in parameter order, and returns the Integer found in
	   * data[0] of the reply. No argument is checked for null here.
	   */
	  public static Integer selectCheckpointer(String __initialJobId, String __jobId, Integer __jobUnitId, String __jsdlFile, String __executable, Integer __kernelCheckpointerId, String __preferredKernelCheckpointer, CommunicationAddress __jobUnitCpAddr, CommunicationAddress __jobCpAddr, CommunicationAddress __superJobCpAddr, String __lastCheckpointVersion, String __strategy, String __options, String __mode, ArrayList<String> __dependentJobs, X509Certificate __userCert) throws Exception {
		    // create bus commands
		    int ticket = XATI.bus.getNextTicket();

		    // The reply address is built from the bus's xatiConfigAddress and then given port -1.
		    // Both callbacks below point at this one object.
		    CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress);
		    returnAddress.setPort(-1);
		    // The two callbacks differ only in method name. The reply's method field is later
		    // compared with failureMethod to tell the two outcomes apart.
		    CallbackMessage callback = new CallbackMessage();
		    callback.address = returnAddress;
		    callback.method = "successMethod";
		    // Both callbacks carry the ticket from getNextTicket, and that same value is the key
		    // later passed to returnvalue.
		    callback.ticket = ticket;
		    CallbackMessage exceptionCallback =  new CallbackMessage();
		    exceptionCallback.address = returnAddress;
		    exceptionCallback.method = "failureMethod";
		    exceptionCallback.ticket = ticket;

		    // create service request message
		    ServiceMessage sm = new ServiceMessage();
		    // The message is marked as a client request before any field or parameter is filled
		    // in.
		    sm.setMessageType(MessageType.CLIENT);
		    sm.service = servicename;
		    sm.method = "selectCheckpointer";
		    sm.cb = callback;
		    sm.exceptionCallback = exceptionCallback;
		    // The request's own ticket is -1. The ticket that pairs this request with its reply
		    // travels only in cb and exceptionCallback.
		    sm.ticket = -1;

		    // set parameters
		    sm.setDataDim(16);
		    // The slot index, not the parameter name, fixes where each value lands. Reordering or
		    // adding parameters therefore needs both the indices and the setDataDim count changed
		    // together.
		    sm.setParam(__initialJobId, 0);
		    sm.setParam(__jobId, 1);
		    sm.setParam(__jobUnitId, 2);
		    sm.setParam(__jsdlFile, 3);
		    sm.setParam(__executable, 4);
		    sm.setParam(__kernelCheckpointerId, 5);
		    sm.setParam(__preferredKernelCheckpointer, 6);
		    sm.setParam(__jobUnitCpAddr, 7);
		    sm.setParam(__jobCpAddr, 8);
		    sm.setParam(__superJobCpAddr, 9);
		    sm.setParam(__lastCheckpointVersion, 10);
		    sm.setParam(__strategy, 11);
		    sm.setParam(__options, 12);
		    sm.setParam(__mode, 13);
		    sm.setParam(__dependentJobs, 14);
		    // The certificate takes index 15, the last of the 16 positions sized by setDataDim.
		    sm.setParam(__userCert, 15);

		    // send message to the bus and wait for callback
		    XATI.bus.send(sm);
		    // The reply is looked up with the ticket held by both callbacks, not with sm.ticket.
		    ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		    // process the result
		    Integer result = null;
		    // Only the exact string failureMethod selects the error path; any other method name is
		    // read as success. If data[0] is not an Exception, the cast throws ClassCastException
		    // instead.
		    if (rsm.method.equals("failureMethod")) {
		      throw (Exception) rsm.data[0];
		    } else {
		      // The result stays a boxed Integer, so a null data[0] is returned as null rather
		      // than failing on unboxing. For example, a reply carrying 0 returns 0, and one
		      // carrying null returns null.
		      result = (Integer) rsm.data[0];
		    }
		    return result;
		  }
	  /**
	   * Unlike selectCheckpointer, jobId goes in slot 0 and initialJobId in slot 1, and the job
	   * unit id is a String. There are 19 arguments in slots 0 to 18, with no job unit address and
	   * no numeric checkpointer id.
	   */
	  public static Integer prepareJobUnit(String __jobId, String __initialJobId, String __jsdlFile, String __jobUnitID, ArrayList<String> __dependentJobs, String __executable, CommunicationAddress __jobCpAddr, CommunicationAddress __superJobCpAddr, String __processList, String __processGroupReferenceId, String __processGroupReferenceType, String __kernelCheckpointer, String __pidCGroupName, String __strategy, String __options, String __mode, X509Certificate __userCert, String __containerId, String __serverPort) throws Exception {
		    // create bus commands
		    int ticket = XATI.bus.getNextTicket();

		    CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress);
		    returnAddress.setPort(-1);
		    CallbackMessage callback = new CallbackMessage();
		    callback.address = returnAddress;
		    callback.method = "successMethod";
		    callback.ticket = ticket;
		    CallbackMessage exceptionCallback =  new CallbackMessage();
		    exceptionCallback.address = returnAddress;
		    exceptionCallback.method = "failureMethod";
		    exceptionCallback.ticket = ticket;

		    // create service request message
		    ServiceMessage sm = new ServiceMessage();
		    sm.setMessageType(MessageType.CLIENT);
		    sm.service = servicename;
		    sm.method = "prepareJobUnit";
		    sm.cb = callback;
		    sm.exceptionCallback = exceptionCallback;
		    sm.ticket = -1;

		    // set parameters
		    sm.setDataDim(19);
		    sm.setParam(__jobId, 0);
		    sm.setParam(__initialJobId, 1);
		    sm.setParam(__jsdlFile, 2);
		    sm.setParam(__jobUnitID, 3);
		    sm.setParam(__dependentJobs, 4);
		    sm.setParam(__executable, 5);
		    sm.setParam(__jobCpAddr, 6);
		    sm.setParam(__superJobCpAddr, 7);
		    sm.setParam(__processList, 8);
		    sm.setParam(__processGroupReferenceId, 9);
		    sm.setParam(__processGroupReferenceType, 10);
		    sm.setParam(__kernelCheckpointer, 11);
		    sm.setParam(__pidCGroupName, 12);
		    sm.setParam(__strategy, 13);
		    sm.setParam(__options, 14);
		    sm.setParam(__mode, 15);
		    sm.setParam(__userCert, 16);
		    sm.setParam(__containerId, 17);
		    // serverPort is sent as a String in the last slot, 18. It is a separate value from the
		    // port -1 set on the return address.
		    sm.setParam(__serverPort, 18);
		    // send message to the bus and wait for callback
		    XATI.bus.send(sm);
		    ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		    // process the result
		    Integer result = null;
		    // Same outcome test as every other stub: the remote exception is rethrown as it
		    // arrived, and anything else is treated as an Integer result.
		    if (rsm.method.equals("failureMethod")) {
		      throw (Exception) rsm.data[0];
		    } else {
		      result = (Integer) rsm.data[0];
		    }
		    return result;
		  }
	  /**
	   * Sends 11 arguments in slots 0 to 10. The address parameter here is named jcAddr and sits
	   * in slot 9, the same slot where resumeJobUnitCP puts its jobCpAddr.
	   */
	  public static Integer stopJobUnit(String __jobId, String __initialJobId, String __jobUnitId, String __processGroupReferenceId, String __processGroupReferenceType, String __pidCGroupName, String __processList, String __executable, String __cpImageVersion, CommunicationAddress __jcAddr, String __containerId) throws Exception {
		    // create bus commands
		    int ticket = XATI.bus.getNextTicket();

		    CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress);
		    returnAddress.setPort(-1);
		    CallbackMessage callback = new CallbackMessage();
		    callback.address = returnAddress;
		    callback.method = "successMethod";
		    callback.ticket = ticket;
		    CallbackMessage exceptionCallback =  new CallbackMessage();
		    exceptionCallback.address = returnAddress;
		    exceptionCallback.method = "failureMethod";
		    exceptionCallback.ticket = ticket;

		    // create service request message
		    ServiceMessage sm = new ServiceMessage();
		    sm.setMessageType(MessageType.CLIENT);
		    sm.service = servicename;
		    sm.method = "stopJobUnit";
		    sm.cb = callback;
		    sm.exceptionCallback = exceptionCallback;
		    sm.ticket = -1;

		    // set parameters
		    sm.setDataDim(11);
		    sm.setParam(__jobId, 0);
		    sm.setParam(__initialJobId, 1);
		    sm.setParam(__jobUnitId, 2);
		    sm.setParam(__processGroupReferenceId, 3);
		    sm.setParam(__processGroupReferenceType, 4);
		    sm.setParam(__pidCGroupName, 5);
		    sm.setParam(__processList, 6);
		    sm.setParam(__executable, 7);
		    sm.setParam(__cpImageVersion, 8);
		    sm.setParam(__jcAddr, 9);
		    sm.setParam(__containerId, 10);
		    // send message to the bus and wait for callback
		    XATI.bus.send(sm);
		    ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		    // process the result
		    Integer result = null;
		    if (rsm.method.equals("failureMethod")) {
		      throw (Exception) rsm.data[0];
		    } else {
		      result = (Integer) rsm.data[0];
		    }
		    return result;
		  }
	  /**
	   * The first eight slots (0 to 7) match stopJobUnit. Here options takes slot 8, which pushes
	   * cpImageVersion to slot 9, followed by checkpointPath, jobCpAddr and containerId in slots
	   * 10 to 12.
	   */
	  public static Integer checkpointJobUnit(String __jobId, String __initialJobId, String __jobUnitId, String __processGroupReferenceId, String __processGroupReferenceType, String __pidCGroupName, String __processList, String __executable, String __options, String __cpImageVersion, String __checkpointPath, CommunicationAddress __jobCpAddr, String __containerId) throws Exception {
		    // create bus commands
		    int ticket = XATI.bus.getNextTicket();

		    CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress);
		    returnAddress.setPort(-1);
		    CallbackMessage callback = new CallbackMessage();
		    callback.address = returnAddress;
		    callback.method = "successMethod";
		    callback.ticket = ticket;
		    CallbackMessage exceptionCallback =  new CallbackMessage();
		    exceptionCallback.address = returnAddress;
		    exceptionCallback.method = "failureMethod";
		    exceptionCallback.ticket = ticket;

		    // create service request message
		    ServiceMessage sm = new ServiceMessage();
		    sm.setMessageType(MessageType.CLIENT);
		    sm.service = servicename;
		    sm.method = "checkpointJobUnit";
		    sm.cb = callback;
		    sm.exceptionCallback = exceptionCallback;
		    sm.ticket = -1;

		    // set parameters
		    sm.setDataDim(13);
		    sm.setParam(__jobId, 0);
		    sm.setParam(__initialJobId, 1);
		    sm.setParam(__jobUnitId, 2);
		    sm.setParam(__processGroupReferenceId, 3);
		    sm.setParam(__processGroupReferenceType, 4);
		    sm.setParam(__pidCGroupName, 5);
		    sm.setParam(__processList, 6);
		    sm.setParam(__executable, 7);
		    sm.setParam(__options, 8);
		    sm.setParam(__cpImageVersion, 9);
		    sm.setParam(__checkpointPath, 10);
		    sm.setParam(__jobCpAddr, 11);
		    sm.setParam(__containerId, 12);
		    // send message to the bus and wait for callback
		    XATI.bus.send(sm);
		    ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		    // process the result
		    Integer result = null;
		    if (rsm.method.equals("failureMethod")) {
		      throw (Exception) rsm.data[0];
		    } else {
		      result = (Integer) rsm.data[0];
		    }
		    return result;
		  }
	  /**
	   * The slot layout matches stopJobUnit position for position. executableName takes slot 7 and
	   * the job checkpoint address takes slot 9, for 11 slots in all.
	   */
	  public static Integer resumeJobUnitCP(String __jobId, String __initialJobId, String __jobUnitId, String __processGroupReferenceId, String __processGroupReferenceType, String __pidCGroupName, String __processList, String __executableName, String __cpImageVersion, CommunicationAddress __jobCpAddr, String __containerId) throws Exception {
		    // create bus commands
		    int ticket = XATI.bus.getNextTicket();

		    CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress);
		    returnAddress.setPort(-1);
		    CallbackMessage callback = new CallbackMessage();
		    callback.address = returnAddress;
		    callback.method = "successMethod";
		    callback.ticket = ticket;
		    CallbackMessage exceptionCallback =  new CallbackMessage();
		    exceptionCallback.address = returnAddress;
		    exceptionCallback.method = "failureMethod";
		    exceptionCallback.ticket = ticket;

		    // create service request message
		    ServiceMessage sm = new ServiceMessage();
		    sm.setMessageType(MessageType.CLIENT);
		    sm.service = servicename;
		    sm.method = "resumeJobUnitCP";
		    sm.cb = callback;
		    sm.exceptionCallback = exceptionCallback;
		    sm.ticket = -1;

		    // set parameters
		    sm.setDataDim(11);
		    sm.setParam(__jobId, 0);
		    sm.setParam(__initialJobId, 1);
		    sm.setParam(__jobUnitId, 2);
		    sm.setParam(__processGroupReferenceId, 3);
		    sm.setParam(__processGroupReferenceType, 4);
		    sm.setParam(__pidCGroupName, 5);
		    sm.setParam(__processList, 6);
		    sm.setParam(__executableName, 7);
		    sm.setParam(__cpImageVersion, 8);
		    sm.setParam(__jobCpAddr, 9);
		    sm.setParam(__containerId, 10);
		    // send message to the bus and wait for callback
		    XATI.bus.send(sm);
		    ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		    // process the result
		    Integer result = null;
		    if (rsm.method.equals("failureMethod")) {
		      throw (Exception) rsm.data[0];
		    } else {
		      result = (Integer) rsm.data[0];
		    }
		    return result;
		  }
	  /**
	   * Returns nothing, so success means only that the reply's method is not failureMethod. Here
	   * jobUnitId is an Integer in slot 1, between jobId and initialJobId, and 17 arguments fill
	   * slots 0 to 16.
	   */
	  public static void continueRebuildJobUnit(String __jobId, Integer __jobUnitId, String __initialJobId, String __processGroupReferenceId, String __processGroupReferenceType, String __pidCGroupName, String __checkpointVersion, String __kernelCheckpointer, String __jsdlFile, String __input, String __output, String __cmd, String __error, X509Certificate __userCert, CommunicationAddress __jobCpAddr, String __containerId, String __serverPort) throws Exception {
		    // create bus commands
		    int ticket = XATI.bus.getNextTicket();

		    CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress);
		    returnAddress.setPort(-1);
		    CallbackMessage callback = new CallbackMessage();
		    callback.address = returnAddress;
		    callback.method = "successMethod";
		    callback.ticket = ticket;
		    CallbackMessage exceptionCallback =  new CallbackMessage();
		    exceptionCallback.address = returnAddress;
		    exceptionCallback.method = "failureMethod";
		    exceptionCallback.ticket = ticket;

		    // create service request message
		    ServiceMessage sm = new ServiceMessage();
		    sm.setMessageType(MessageType.CLIENT);
		    sm.service = servicename;
		    sm.method = "continueRebuildJobUnit";
		    sm.cb = callback;
		    sm.exceptionCallback = exceptionCallback;
		    sm.ticket = -1;

		    // set parameters
		    sm.setDataDim(17);
		    sm.setParam(__jobId, 0);
		    sm.setParam(__jobUnitId, 1);
		    sm.setParam(__initialJobId, 2);
		    sm.setParam(__processGroupReferenceId, 3);
		    sm.setParam(__processGroupReferenceType, 4);
		    sm.setParam(__pidCGroupName, 5);
		    // checkpointVersion and kernelCheckpointer come before the JSDL and stream fields. The
		    // certificate, job checkpoint address, containerId and serverPort take the last four
		    // slots, 13 to 16.
		    sm.setParam(__checkpointVersion, 6);
		    sm.setParam(__kernelCheckpointer, 7);
		    sm.setParam(__jsdlFile, 8);
		    sm.setParam(__input, 9);
		    sm.setParam(__output, 10);
		    sm.setParam(__cmd, 11);
		    sm.setParam(__error, 12);
		    sm.setParam(__userCert, 13);
		    sm.setParam(__jobCpAddr, 14);
		    sm.setParam(__containerId, 15);
		    sm.setParam(__serverPort, 16);
		    // send message to the bus and wait for callback
		    XATI.bus.send(sm);
		    ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		    // process the result
		    if (rsm.method.equals("failureMethod")) {
		      // Rethrows the remote exception from data[0]. The null check in the success branch
		      // is a Java assert, so it runs only with assertions enabled; otherwise any payload
		      // is ignored.
		      throw (Exception) rsm.data[0];
		    } else {
		      // a void call returns null on success
		    	assert(rsm.data[0] == null);
		    }
		  }
	  /**
	   * checkpointVersion comes third, in slot 2, which shifts the job unit and process fields one
	   * slot later than in resumeJobUnitCP. userCert is a String in this method, not an
	   * X509Certificate.
	   */
	  public static void resumeJobUnitRST(String __jobId, String __initialJobId, String __checkpointVersion, String __jobUnitId, String __processGroupReferenceId, String __processGroupReferenceType, String __pidCGroupName, String __processList, CommunicationAddress __jobCpAddr, String __userCert, String __containerId) throws Exception {
		    // create bus commands
		    int ticket = XATI.bus.getNextTicket();

		    CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress);
		    returnAddress.setPort(-1);
		    CallbackMessage callback = new CallbackMessage();
		    callback.address = returnAddress;
		    callback.method = "successMethod";
		    callback.ticket = ticket;
		    CallbackMessage exceptionCallback =  new CallbackMessage();
		    exceptionCallback.address = returnAddress;
		    exceptionCallback.method = "failureMethod";
		    exceptionCallback.ticket = ticket;

		    // create service request message
		    ServiceMessage sm = new ServiceMessage();
		    sm.setMessageType(MessageType.CLIENT);
		    sm.service = servicename;
		    sm.method = "resumeJobUnitRST";
		    sm.cb = callback;
		    sm.exceptionCallback = exceptionCallback;
		    sm.ticket = -1;

		    // set parameters
		    sm.setDataDim(11);
		    sm.setParam(__jobId, 0);
		    sm.setParam(__initialJobId, 1);
		    sm.setParam(__checkpointVersion, 2);
		    sm.setParam(__jobUnitId, 3);
		    sm.setParam(__processGroupReferenceId, 4);
		    sm.setParam(__processGroupReferenceType, 5);
		    sm.setParam(__pidCGroupName, 6);
		    sm.setParam(__processList, 7);
		    // Unlike the other stubs that send a job checkpoint address, here it sits in slot 8,
		    // before userCert and containerId.
		    sm.setParam(__jobCpAddr, 8);
		    sm.setParam(__userCert, 9);
		    sm.setParam(__containerId, 10);
		    // send message to the bus and wait for callback
		    XATI.bus.send(sm);
		    ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		    // process the result
		    if (rsm.method.equals("failureMethod")) {
		      // As in continueRebuildJobUnit, a failure reply rethrows data[0], and a success
		      // reply returns with no value.
		      throw (Exception) rsm.data[0];
		    } else {
		      // a void call returns null on success
		    	assert(rsm.data[0] == null);
		    }
		  }
	  /**
	   * Sends no job or checkpoint address and no containerId. The String cp_prot goes in slot 9
	   * and the certificate in slot 10, for 11 slots in all.
	   */
	  public static void appInitiatedJobUnitCheckpoint(String __jobId, String __jobUnitId, String __processList, String __jsdlFile, String __executable, String __output, String __error, String __input, String __options, String __cp_prot, X509Certificate __userCert) throws Exception {
		    // create bus commands
		    int ticket = XATI.bus.getNextTicket();

		    CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress);
		    returnAddress.setPort(-1);
		    CallbackMessage callback = new CallbackMessage();
		    callback.address = returnAddress;
		    callback.method = "successMethod";
		    callback.ticket = ticket;
		    CallbackMessage exceptionCallback =  new CallbackMessage();
		    exceptionCallback.address = returnAddress;
		    exceptionCallback.method = "failureMethod";
		    exceptionCallback.ticket = ticket;

		    // create service request message
		    ServiceMessage sm = new ServiceMessage();
		    sm.setMessageType(MessageType.CLIENT);
		    sm.service = servicename;
		    sm.method = "appInitiatedJobUnitCheckpoint";
		    sm.cb = callback;
		    sm.exceptionCallback = exceptionCallback;
		    sm.ticket = -1;

		    // set parameters
		    sm.setDataDim(11);
		    // jobUnitId directly follows jobId here, and initialJobId is not sent at all.
		    sm.setParam(__jobId, 0);
		    sm.setParam(__jobUnitId, 1);
		    sm.setParam(__processList, 2);
		    sm.setParam(__jsdlFile, 3);
		    sm.setParam(__executable, 4);
		    sm.setParam(__output, 5);
		    sm.setParam(__error, 6);
		    sm.setParam(__input, 7);
		    sm.setParam(__options, 8);
		    sm.setParam(__cp_prot, 9);
		    sm.setParam(__userCert, 10);
		    // send message to the bus and wait for callback
		    XATI.bus.send(sm);
		    ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		    // process the result
		    if (rsm.method.equals("failureMethod")) {
		      // Failure is rethrown as is; success carries no value to return.
		      throw (Exception) rsm.data[0];
		    } else {
		      // a void call returns null on success
		    	assert(rsm.data[0] == null);
		    }
		  }
	  /**
	   * The smallest request, with one slot holding the pid and setDataDim(1) matching it. The
	   * reply's data[0] is returned as an Integer.
	   */
	  public static Integer enableProcessPageFaultMonitoring(Integer __pid) throws Exception {
		    // create bus commands
		    int ticket = XATI.bus.getNextTicket();

		    CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress);
		    returnAddress.setPort(-1);
		    CallbackMessage callback = new CallbackMessage();
		    callback.address = returnAddress;
		    callback.method = "successMethod";
		    callback.ticket = ticket;
		    CallbackMessage exceptionCallback =  new CallbackMessage();
		    exceptionCallback.address = returnAddress;
		    exceptionCallback.method = "failureMethod";
		    exceptionCallback.ticket = ticket;

		    // create service request message
		    ServiceMessage sm = new ServiceMessage();
		    sm.setMessageType(MessageType.CLIENT);
		    sm.service = servicename;
		    sm.method = "enableProcessPageFaultMonitoring";
		    sm.cb = callback;
		    sm.exceptionCallback = exceptionCallback;
		    sm.ticket = -1;

		    // set parameters
		    sm.setDataDim(1);
		    // A null pid is not rejected here; it is handed to setParam as given.
		    sm.setParam(__pid, 0);
		    // send message to the bus and wait for callback
		    XATI.bus.send(sm);
		    ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		    // process the result
		    Integer result = null;
		    if (rsm.method.equals("failureMethod")) {
		      // Throws the object from data[0] itself, not a wrapper around it, so callers catch
		      // whatever type the reply carried.
		      throw (Exception) rsm.data[0];
		    } else {
		      result = (Integer) rsm.data[0];
		    }
		    return result;
		  }
}
