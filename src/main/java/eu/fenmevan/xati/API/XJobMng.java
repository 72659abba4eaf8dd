/*
 * Forwards job-management calls as request messages over XATI.bus to the service named in
 * servicename, and turns the reply into a return value or a thrown exception. Every static method
 * repeats one fixed sequence: take a ticket from the bus, build a success and a failure
 * CallbackMessage that carry that ticket and a return address, fill a ServiceMessage with the
 * remote method name and its arguments by position, send it, then fetch the reply with
 * returnvalue(ticket). The only state involved is the shared XATI.bus and the mutable servicename
 * field. Calls do not depend on one another.
 */
package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.ICallback;
import eu.fenmevan.system.communication.bus.MessageType;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.XATI;
import eu.fenmevan.xosd.metrics.MetricsDesc;
import eu.fenmevan.xosd.utilities.metrics.MetricEvent;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * Has no instance fields, and every method is static, so callers use the class directly. Each
 * method builds its own messages and shares nothing with other calls except XATI.bus and
 * servicename.
 */
public class XJobMng {
	
	/**
	 * Not final, and each method reads it only when it builds its message. Reassigning it sends
	 * every later call from any thread to a different service name.
	 */
	public static String servicename = "eu.fenmevan.xosd.jobmng.JobMng";
		
	/**
	 * Arguments go to positions 0 to 3 in the order jsdl, start flag, reservation, certificate.
	 * The String result is whatever the reply holds at data[0], so it is null whenever the reply
	 * carries null there.
	 */
	public static String createJob(String __jsdlFile, Boolean __startJob, String __reservationID, X509Certificate __userCtx) throws Exception {
				
		// The ticket links this request to its reply. It must be taken before the callbacks are
		// built, because both callbacks carry it and returnvalue is later asked for this same
		// number.
		int ticket = XATI.bus.getNextTicket();
		
		// Both callbacks point at this address, built from the bus's xatiConfigAddress with its
		// port set to -1.
		CommunicationAddress returnAddress = new SingleCommAddress(XATI.bus.xatiConfigAddress);
		returnAddress.setPort(-1);

		// On success the reply is expected to name "successMethod". Only the "failureMethod" name
		// is tested later, so any other method name is treated as success.
		CallbackMessage callback = new CallbackMessage();
		callback.address = returnAddress;
		callback.method = "successMethod";
		callback.ticket = ticket;
		
		// Same address and ticket as the success callback, so either outcome comes back under one
		// ticket. The two differ only in method name, which is the sole thing the reply check
		// reads.
		CallbackMessage exceptionCallback = new CallbackMessage();
		exceptionCallback.address = returnAddress;
		exceptionCallback.method = "failureMethod";
		exceptionCallback.ticket = ticket;
		
		ServiceMessage sm = new ServiceMessage();
		sm.setMessageType(MessageType.CLIENT);
		sm.service = servicename;
		sm.method = "createJob";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		// The request itself carries -1. The real ticket travels only inside cb and
		// exceptionCallback.
		sm.ticket = -1;
		// The dimension matches the number of setParam calls that follow (4 here). When a
		// parameter is added or removed, both the count and the indices must change together, in
		// the order the remote method expects.
		sm.setDataDim(4);
		sm.setParam(__jsdlFile, 0);
		sm.setParam(__startJob, 1);
		sm.setParam(__reservationID, 2);
		sm.setParam(__userCtx, 3);
		
		// Sending must come after every field and parameter is set. Nothing here changes the
		// message after send.
		XATI.bus.send(sm);
		
		// The reply is read straight away, with no null check. A null reply, or a reply whose
		// method is null, ends in a NullPointerException at the equals call below.
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		/* Not void*/
		String _handler_ret  = null;

		// Checks the literal string set on exceptionCallback. If either name changes, it must
		// change in both places.
		if (rsm.method.equals("failureMethod")) {

			// Throws data[0] as the caller's exception. If the slot holds something that is not an
			// Exception, a ClassCastException is thrown instead. If it is null, Java's throw null
			// raises a NullPointerException.
			throw ((Exception) rsm.data[0]);
		}

		// An unchecked cast at run time: a non-String payload fails here with ClassCastException
		// rather than at the service.
		_handler_ret = (String) rsm.data[0];

		return _handler_ret;
		
	}
		
	/**
	 * Three parameters: job id at 0, reservation at 1, certificate at 2. The Integer result is
	 * returned boxed, so a caller that unboxes it into an int gets a NullPointerException when the
	 * reply holds null.
	 */
	public static Integer runJob(String __jobId, String __reservationID, X509Certificate __userCtx) throws Exception {
				
		// Each call takes a new ticket, so concurrent calls through this class get separate
		// replies, as far as the bus keeps tickets distinct.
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
		sm.method = "runJob";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(3);
		sm.setParam(__jobId, 0);
		sm.setParam(__reservationID, 1);
		sm.setParam(__userCtx, 2);
		
		// The remote method name set just above, "runJob", decides the handler. The Java method
		// name plays no part.
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		/* Not void*/
		Integer _handler_ret  = null;

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		// A reply that carries a number of another boxed type, such as Long, fails this cast.
		_handler_ret = (Integer) rsm.data[0];

		return _handler_ret;
		
	}
		
	/**
	 * Same as runJob except that a CommunicationAddress goes in at index 2, ahead of the
	 * certificate, which moves to index 3. That is why the dimension here is 4 rather than 3.
	 */
	public static Integer runJobRes(String __jobId, String __reservationID, CommunicationAddress __resourceID, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "runJobRes";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(4);
		sm.setParam(__jobId, 0);
		sm.setParam(__reservationID, 1);
		// The address object itself is passed as the parameter. It is not validated or checked for
		// null here.
		sm.setParam(__resourceID, 2);
		sm.setParam(__userCtx, 3);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		/* Not void*/
		Integer _handler_ret  = null;

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		_handler_ret = (Integer) rsm.data[0];

		return _handler_ret;
		
	}
		
	/**
	 * Five arguments: job id, JSDL text, reservation, resource address, certificate. JSDL sits at
	 * index 1 here but at index 0 in createJob, so the two layouts cannot be swapped.
	 */
	public static Integer createProcess(String __jobId, String __JSDL, String __reservationId, CommunicationAddress __resource, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "createProcess";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		// With five parameters, the certificate ends up at index 4. In most methods here the
		// certificate is the last slot, but lockCheckpoint is an exception.
		sm.setDataDim(5);
		sm.setParam(__jobId, 0);
		sm.setParam(__JSDL, 1);
		sm.setParam(__reservationId, 2);
		sm.setParam(__resource, 3);
		sm.setParam(__userCtx, 4);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		/* Not void*/
		Integer _handler_ret  = null;

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		// The Integer reply is passed back unchanged. No range or status code is checked on this
		// side.
		_handler_ret = (Integer) rsm.data[0];

		return _handler_ret;
		
	}
		
	/**
	 * Has no return value. A reply that does not name "failureMethod" counts as success, whatever
	 * it carries.
	 */
	public static void jobControl(String __jobId, Integer __ctrOp, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "jobControl";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(3);
		sm.setParam(__jobId, 0);
		// The control operation is sent as a boxed Integer. Its allowed values are defined only by
		// the receiving service.
		sm.setParam(__ctrOp, 1);
		sm.setParam(__userCtx, 2);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		// Runs only when the JVM has assertions enabled (-ea). Otherwise a non-null payload on
		// success is silently ignored.
		assert (rsm.data[0] == null);
		
	}
		
	/**
	 * Has the same shape as jobControl, with the exit value at index 1 in place of the control
	 * operation.
	 */
	public static void exitJob(String __jobId, Integer __exitValue, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "exitJob";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(3);
		sm.setParam(__jobId, 0);
		sm.setParam(__exitValue, 1);
		sm.setParam(__userCtx, 2);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		// With assertions disabled, this line has no effect, and the method returns normally after
		// any non-failure reply.
		assert (rsm.data[0] == null);
		
	}
		
	/**
	 * The id list at index 0 and the metrics list at index 3 are placed into the message as given.
	 * Null lists are not rejected here.
	 */
	public static String getJobsInfo(ArrayList<String> __jobIds, Integer __flags, Integer __infoLevel, ArrayList<String> __metrics, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "getJobsInfo";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		// Five slots: ids, flags, info level, metrics, certificate.
		sm.setDataDim(5);
		sm.setParam(__jobIds, 0);
		sm.setParam(__flags, 1);
		sm.setParam(__infoLevel, 2);
		sm.setParam(__metrics, 3);
		sm.setParam(__userCtx, 4);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		/* Not void*/
		String _handler_ret  = null;

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		_handler_ret = (String) rsm.data[0];

		return _handler_ret;
		
	}
		
	/**
	 * The layout matches getJobsInfo, except that index 0 holds a single job id String instead of
	 * a list. The remote name "getJobInfo" tells the two apart.
	 */
	public static String getJobInfo(String __jobId, Integer __flags, Integer __infoLevel, ArrayList<String> __metricsList, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "getJobInfo";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(5);
		sm.setParam(__jobId, 0);
		sm.setParam(__flags, 1);
		sm.setParam(__infoLevel, 2);
		sm.setParam(__metricsList, 3);
		sm.setParam(__userCtx, 4);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		/* Not void*/
		String _handler_ret  = null;

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		// The info comes back as a single String, as in getJobsInfo. Any structure inside it is
		// left to the caller to parse.
		_handler_ret = (String) rsm.data[0];

		return _handler_ret;
		
	}
		
	/**
	 * Works the other way from most methods here: a resource address at index 0 and a pid at index
	 * 1 go out, and a job id String comes back.
	 */
	public static String getJobId(CommunicationAddress __resourceId, Integer __pid, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "getJobId";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(3);
		sm.setParam(__resourceId, 0);
		sm.setParam(__pid, 1);
		sm.setParam(__userCtx, 2);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		/* Not void*/
		String _handler_ret  = null;

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		_handler_ret = (String) rsm.data[0];

		return _handler_ret;
		
	}
		
	/**
	 * Only two slots: user id at 0 and certificate at 1.
	 */
	public static ArrayList<String> getJobsUser(String __userId, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "getJobsUser";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(2);
		sm.setParam(__userId, 0);
		sm.setParam(__userCtx, 1);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		/* Not void*/
		ArrayList<String> _handler_ret  = null;

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		// An unchecked generic cast: only the ArrayList type is checked here. A list holding
		// non-String elements fails later, when an element is read as a String.
		_handler_ret = (ArrayList<String>) rsm.data[0];

		return _handler_ret;
		
	}
		
	/**
	 * The address list goes in at index 3, between the operation and the certificate. Signal and
	 * operation are boxed Integers whose meaning is defined by the service.
	 */
	public static void sendEvent(String __jobId, Integer __signal, Integer __operation, ArrayList<CommunicationAddress> __list, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "sendEvent";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(5);
		sm.setParam(__jobId, 0);
		sm.setParam(__signal, 1);
		sm.setParam(__operation, 2);
		sm.setParam(__list, 3);
		sm.setParam(__userCtx, 4);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		// A void call, so a successful reply is expected to carry null. As elsewhere, this is
		// checked only with assertions on.
		assert (rsm.data[0] == null);
		
	}
		
	/**
	 * Returns the Integer from data[0]. Whether the reply arrives only after the job finishes
	 * depends on the service and on returnvalue.
	 */
	public static Integer jobWait(String __jobId, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "jobWait";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(2);
		sm.setParam(__jobId, 0);
		sm.setParam(__userCtx, 1);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		/* Not void*/
		Integer _handler_ret  = null;

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		_handler_ret = (Integer) rsm.data[0];

		return _handler_ret;
		
	}
		
	/**
	 * Argument order is from-job, to-job, tag. Swapping the first two arguments still compiles,
	 * because both are Strings, but it sends them in the opposite roles.
	 */
	public static void addDependence(String __fromJobId, String __toJobId, String __TAG, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "addDependence";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(4);
		sm.setParam(__fromJobId, 0);
		sm.setParam(__toJobId, 1);
		sm.setParam(__TAG, 2);
		sm.setParam(__userCtx, 3);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		assert (rsm.data[0] == null);
		
	}
		
	/**
	 * Has the same four-slot layout as addDependence. Only the remote method name differs, so the
	 * parameter order must stay aligned between the two.
	 */
	public static void deleteDependence(String __FromJobId, String __ToJobId, String __TAG, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "deleteDependence";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(4);
		sm.setParam(__FromJobId, 0);
		sm.setParam(__ToJobId, 1);
		sm.setParam(__TAG, 2);
		sm.setParam(__userCtx, 3);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		assert (rsm.data[0] == null);
		
	}
		
	/**
	 * Levels at index 2 and direction at index 3 are boxed Integers passed through without range
	 * checks.
	 */
	public static ArrayList<String> getListOfDependences(String __jobID, String __tag, Integer __levels, Integer __direction, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "getListOfDependences";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(5);
		sm.setParam(__jobID, 0);
		sm.setParam(__tag, 1);
		sm.setParam(__levels, 2);
		sm.setParam(__direction, 3);
		sm.setParam(__userCtx, 4);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		/* Not void*/
		ArrayList<String> _handler_ret  = null;

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		// Like getJobsUser, this cast does not check the list's elements, so a wrong element type
		// only shows when it is used.
		_handler_ret = (ArrayList<String>) rsm.data[0];

		return _handler_ret;
		
	}
		
	/**
	 * Here requirements is an Integer at index 2. In updateJobRequirements the same slot holds a
	 * String. The two share a layout otherwise and differ by remote name.
	 */
	public static void updateJobHints(String __jobId, Integer __operation, Integer __requirements, Boolean __wait, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "updateJobHints";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(5);
		sm.setParam(__jobId, 0);
		sm.setParam(__operation, 1);
		sm.setParam(__requirements, 2);
		// The wait flag is a boxed Boolean, so null can be sent. Its effect is decided by the
		// service.
		sm.setParam(__wait, 3);
		sm.setParam(__userCtx, 4);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		assert (rsm.data[0] == null);
		
	}
		
	/**
	 * Two slots, job id and certificate. The reply is cast to a list of MetricsDesc.
	 */
	public static ArrayList<MetricsDesc> getJobMetrics(String __jobId, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "getJobMetrics";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(2);
		sm.setParam(__jobId, 0);
		sm.setParam(__userCtx, 1);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		/* Not void*/
		ArrayList<MetricsDesc> _handler_ret  = null;

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		// As with the other list results, only the outer type is checked when cast. A null payload
		// returns null, not an empty list.
		_handler_ret = (ArrayList<MetricsDesc>) rsm.data[0];

		return _handler_ret;
		
	}
		
	/**
	 * Six slots: job id, metric name, resource address, pid, value as a String, certificate. The
	 * resource address and pid pick out one process of the job.
	 */
	public static Integer setMetricValue(String __jobId, String __metricName, CommunicationAddress __resourceID, Integer __pid, String __value, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "setMetricValue";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		// Six matches the setParam calls. Inserting a new argument means shifting the
		// certificate's index as well.
		sm.setDataDim(6);
		sm.setParam(__jobId, 0);
		sm.setParam(__metricName, 1);
		sm.setParam(__resourceID, 2);
		sm.setParam(__pid, 3);
		sm.setParam(__value, 4);
		sm.setParam(__userCtx, 5);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		/* Not void*/
		Integer _handler_ret  = null;

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		_handler_ret = (Integer) rsm.data[0];

		return _handler_ret;
		
	}
		
	/**
	 * Uses the same six-slot layout as setMetricValue, with an Integer of flags at index 4 in
	 * place of the String value.
	 */
	public static Integer setMonitorBuffering(String __jobId, String __metricName, CommunicationAddress __resourceID, Integer __pid, Integer __flags, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "setMonitorBuffering";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(6);
		sm.setParam(__jobId, 0);
		sm.setParam(__metricName, 1);
		sm.setParam(__resourceID, 2);
		sm.setParam(__pid, 3);
		sm.setParam(__flags, 4);
		sm.setParam(__userCtx, 5);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		/* Not void*/
		Integer _handler_ret  = null;

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		_handler_ret = (Integer) rsm.data[0];

		return _handler_ret;
		
	}
		
	/**
	 * The whole MetricsDesc object is sent at index 1, and an Integer comes back from data[0].
	 */
	public static Integer addJobMetric(String __jobId, MetricsDesc __metric, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "addJobMetric";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(3);
		sm.setParam(__jobId, 0);
		sm.setParam(__metric, 1);
		sm.setParam(__userCtx, 2);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		/* Not void*/
		Integer _handler_ret  = null;

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		_handler_ret = (Integer) rsm.data[0];

		return _handler_ret;
		
	}
		
	/**
	 * Has the same layout as addJobMetric, but returns nothing. A non-failure reply is taken as
	 * success.
	 */
	public static void updateJobMetric(String __jobId, MetricsDesc __metric, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "updateJobMetric";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(3);
		sm.setParam(__jobId, 0);
		sm.setParam(__metric, 1);
		sm.setParam(__userCtx, 2);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		assert (rsm.data[0] == null);
		
	}
		
	/**
	 * Identifies the metric by its name String, not by a MetricsDesc as the add and update methods
	 * do.
	 */
	public static Integer removeJobMetric(String __jobId, String __metricName, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "removeJobMetric";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(3);
		sm.setParam(__jobId, 0);
		sm.setParam(__metricName, 1);
		sm.setParam(__userCtx, 2);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		/* Not void*/
		Integer _handler_ret  = null;

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		_handler_ret = (Integer) rsm.data[0];

		return _handler_ret;
		
	}
		
	/**
	 * The dependent-jobs list comes first at index 0, and the certificate, named __cert here, is
	 * last at index 5.
	 */
	public static void identifyJobManagers(ArrayList<String> __dependentJobs, String __initialJobId, String __strategy, String __options, String __mode, X509Certificate __cert) throws Exception {
				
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
		sm.method = "identifyJobManagers";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		// Strategy, options and mode at indices 2 to 4 are plain Strings passed through unchanged.
		sm.setDataDim(6);
		sm.setParam(__dependentJobs, 0);
		sm.setParam(__initialJobId, 1);
		sm.setParam(__strategy, 2);
		sm.setParam(__options, 3);
		sm.setParam(__mode, 4);
		sm.setParam(__cert, 5);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		assert (rsm.data[0] == null);
		
	}
		
	/**
	 * The widest call here, with nine slots. The certificate sits at index 2, not last, and the
	 * dependent-jobs list ends at index 8. Callers and the service must agree on this order
	 * exactly.
	 */
	public static void lockCheckpoint(String __jobId, String __initialJobId, X509Certificate __userCert, CommunicationAddress __jobCpAddr, CommunicationAddress __superJobCpAddr, String __strategy, String __options, String __mode, ArrayList<String> __dependentJobs) throws Exception {
				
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
		sm.method = "lockCheckpoint";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		// A mismatch between nine and the setParam indices below would misplace arguments. Keep
		// them aligned when editing.
		sm.setDataDim(9);
		sm.setParam(__jobId, 0);
		sm.setParam(__initialJobId, 1);
		sm.setParam(__userCert, 2);
		sm.setParam(__jobCpAddr, 3);
		sm.setParam(__superJobCpAddr, 4);
		sm.setParam(__strategy, 5);
		sm.setParam(__options, 6);
		sm.setParam(__mode, 7);
		sm.setParam(__dependentJobs, 8);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		assert (rsm.data[0] == null);
		
	}
		
	/**
	 * Sends only the job id. No certificate is passed, unlike most methods in this class.
	 */
	public static void unlockCheckpoint(String __jobId) throws Exception {
				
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
		sm.method = "unlockCheckpoint";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		// A single slot: the job id at index 0.
		sm.setDataDim(1);
		sm.setParam(__jobId, 0);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		assert (rsm.data[0] == null);
		
	}
		
	/**
	 * Has the same one-argument shape as unlockCheckpoint. Only the remote name "unlockRestart"
	 * differs.
	 */
	public static void unlockRestart(String __jobId) throws Exception {
				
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
		sm.method = "unlockRestart";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(1);
		sm.setParam(__jobId, 0);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		assert (rsm.data[0] == null);
		
	}
		
	/**
	 * Seven slots: job id, initial job id, JSDL content, checkpoint version as a String, super-job
	 * address, resource list, certificate.
	 */
	public static void recreateJob(String __jobId, String __initialJobId, String __jsdlFileContent, String __checkpointVersion, CommunicationAddress __superJobCpAddr, ArrayList<CommunicationAddress> __jobResourceList, X509Certificate __userCert) throws Exception {
				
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
		sm.method = "recreateJob";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		// The certificate is at index 6, the last of seven.
		sm.setDataDim(7);
		sm.setParam(__jobId, 0);
		sm.setParam(__initialJobId, 1);
		sm.setParam(__jsdlFileContent, 2);
		sm.setParam(__checkpointVersion, 3);
		sm.setParam(__superJobCpAddr, 4);
		sm.setParam(__jobResourceList, 5);
		sm.setParam(__userCert, 6);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		assert (rsm.data[0] == null);
		
	}
		
	/**
	 * Sends the old certificate at index 1 and the new one at index 2. Passing them in reverse
	 * order would still compile and send.
	 */
	public static void chgUID(String __jobId, X509Certificate __oldUserCtx, X509Certificate __newUserCtx) throws Exception {
				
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
		sm.method = "chgUID";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(3);
		sm.setParam(__jobId, 0);
		sm.setParam(__oldUserCtx, 1);
		sm.setParam(__newUserCtx, 2);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		assert (rsm.data[0] == null);
		
	}
		
	/**
	 * Mirrors updateJobHints, but here the requirements travel as a String at index 2.
	 */
	public static void updateJobRequirements(String __jobId, Integer __operation, String __requirements, Boolean __wait, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "updateJobRequirements";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(5);
		sm.setParam(__jobId, 0);
		sm.setParam(__operation, 1);
		sm.setParam(__requirements, 2);
		sm.setParam(__wait, 3);
		sm.setParam(__userCtx, 4);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		assert (rsm.data[0] == null);
		
	}
		
	/**
	 * The operation is an Integer and the level a String. Neither is checked here before sending.
	 */
	public static void jobMonitoringControl(String __jobId, Integer __op, String __level, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "jobMonitoringControl";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(4);
		sm.setParam(__jobId, 0);
		sm.setParam(__op, 1);
		sm.setParam(__level, 2);
		sm.setParam(__userCtx, 3);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		assert (rsm.data[0] == null);
		
	}
		
	/**
	 * Sends the event code at index 1. As a void call, a successful reply is expected to carry
	 * null.
	 */
	public static void waitForEvent(String __jobId, Integer __event, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "waitForEvent";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(3);
		sm.setParam(__jobId, 0);
		sm.setParam(__event, 1);
		sm.setParam(__userCtx, 2);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		assert (rsm.data[0] == null);
		
	}
		
	/**
	 * The ICallback object is passed as a message parameter at index 2, alongside the MetricEvent
	 * at index 1. Its own callback is separate from the cb and exceptionCallback pair that returns
	 * this call's result.
	 */
	public static void addMonitoringCallback(String __jobId, MetricEvent __metricEvent, ICallback __callback, X509Certificate __userCtx) throws Exception {
				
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
		sm.method = "addMonitoringCallback";
		sm.cb = callback;
		sm.exceptionCallback = exceptionCallback;
		sm.ticket = -1;
		sm.setDataDim(4);
		sm.setParam(__jobId, 0);
		sm.setParam(__metricEvent, 1);
		// The caller's ICallback goes into the parameters like any other value. It is not wired
		// into this call's reply handling.
		sm.setParam(__callback, 2);
		sm.setParam(__userCtx, 3);
		
		XATI.bus.send(sm);
		
		ServiceMessage rsm = XATI.bus.returnvalue(ticket);

		if (rsm.method.equals("failureMethod")) {

			throw ((Exception) rsm.data[0]);
		}

		// Returns once the registration reply is not a failure. Nothing here waits for any
		// monitoring callback to fire.
		assert (rsm.data[0] == null);
		
	}
		
}
