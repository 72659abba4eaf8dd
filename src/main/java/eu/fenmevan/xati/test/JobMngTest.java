/*
 * Runs jobs through the job manager with one test certificate and checks exit values, output
 * contents and reservation-driven scheduling. After every test, tearDown submits the rm-test job
 * and waits for it, so the next test starts only after that job has ended. delayedScheduling gets
 * candidate nodes from the resource manager, reserves CPU0 on each from 10 seconds ahead for
 * jobDurationMinutes, binds a job to that reservation and checks its status before and after the
 * start. testProcStatus prints buffered metrics for a person to inspect.
 */
package eu.fenmevan.xati.test;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.xati.API.XJobMng;
import eu.fenmevan.xati.API.XResMng;
import eu.fenmevan.xati.API.XReservationManager;
import eu.fenmevan.xati.CXATIConfig;
import eu.fenmevan.xosd.localallocmgr.attributes.CurrentAmount;
import eu.fenmevan.xosd.localallocmgr.attributes.OwnersInfo;
import eu.fenmevan.xosd.localallocmgr.attributes.SharingValues;
import eu.fenmevan.xosd.localallocmgr.basic.TTElm;
import eu.fenmevan.xosd.localallocmgr.basic.TTElmFactory;
import eu.fenmevan.xosd.localallocmgr.frontend.Request;
import eu.fenmevan.xosd.localallocmgr.frontend.TTElmRequest;
import eu.fenmevan.xosd.localallocmgr.frontend.utils.TTElmRequestAdd;
import eu.fenmevan.xosd.reservationmanager.base.ReservationRequest;
import eu.fenmevan.xosd.utilities.jobinfo.JobInfoList;
import eu.fenmevan.xosd.utilities.jobinfo.MetricValue;
import eu.fenmevan.xosd.utilities.metrics.InfoLevel;
import eu.fenmevan.xosd.utilities.metrics.TypeOfInfo;

import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main tests of job manager
 */
public final class JobMngTest {

	static Logger logger = Logger.getLogger(JobMngTest.class);

	private static X509Certificate user1cert;

	private static final String 	path_to_XATIConfig = System.getenv("HOME")+"/.xos/XATIConfig.conf";
	private static final CXATIConfig 	xatiConfig = new CXATIConfig(path_to_XATIConfig);

	private static final String CPU0 = "CPU0";
	
	/**
	 * Length of each reservation built by createReservationRequests, counted from its start time.
	 */
	private static final int jobDurationMinutes = 2;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {

		Security.addProvider(new BouncyCastleProvider());

		user1cert = TestingFile.getTestingCertificate("normal.crt").getCertificate();

	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception{
		// jobWait blocks until the cleanup job ends; its exit value is only logged, so a failing
		// cleanup does not fail the test.
		String jsdl = TestingFile.getTestingJSDL("rm-test.jsdl").getContents();
		String rmId = XJobMng.createJob(jsdl, true, "", user1cert);
		Integer rmExitValue = XJobMng.jobWait(rmId, user1cert);
		logger.info("rmExitValue: "+rmExitValue);
	}


	private void chmod() throws Exception{
		String jsdl = TestingFile.getTestingJSDL("chmod-test.jsdl").getContents();

		String jobId = XJobMng.createJob(jsdl, true, "", user1cert);
		Integer exitValue = XJobMng.jobWait(jobId, user1cert);
		logger.info("chmodExitValue: "+exitValue);
	}

	@Test
	public void unameSleep() throws Exception {
		String jsdl = TestingFile.getTestingJSDL("unameSleep.jsdl").getContents();

		// Created with true and given no runJob call; after two seconds event 9 is sent, and
		// jobWait must report that same value 9 as the exit value.
		String jobId = XJobMng.createJob(jsdl, true, "", user1cert);
		Thread.sleep(2000);
		XJobMng.sendEvent(jobId, 9, 0, null, user1cert);	
		Integer exitValue = XJobMng.jobWait(jobId, user1cert);
		Assert.assertTrue(Integer.valueOf(9).equals(exitValue));
	}

	@Test
	public void env() throws Exception {
		String jsdl = TestingFile.getTestingJSDL("env1.jsdl").getContents();
		// The env1 job must finish with 0 before its output is checked.
		String jobId = XJobMng.createJob(jsdl, true, "", user1cert);
		Integer exitValue = XJobMng.jobWait(jobId, user1cert);
		Assert.assertTrue(Integer.valueOf(0).equals(exitValue));
		
		chmod();
		
		// The chmod job has been run and waited on before test-output is opened and searched for
		// the TESTVAR=test line.
		TestingFile output = TestingFile.getTestingFile("test-output");
		Assert.assertTrue(output.contains("TESTVAR=test"));
	}

	@Test
	public void delayedScheduling() throws Exception {
		String jsdl = TestingFile.getTestingJSDL("unameSleep.jsdl").getContents();

		System.out.println("Fetching list of available nodes.\n");
		ArrayList<CommunicationAddress> nodes = XResMng.getResources(jsdl, user1cert, null);

		// An empty node list would give a reservation with no requests, so the test stops here
		// with an exception.
		if (nodes.size() <= 0)
			throw new Exception("No nodes available.");

		logger.info(nodes.size() + " nodes available");

		ArrayList<ReservationRequest> requests;
		requests = createReservationRequests(nodes, "myTest", "my Test", SharingValues.MUTUAL);

		String resId = XReservationManager.createReservationExplicit(requests,
				user1cert);

		// Binding the job to resId ties its start to the reservation, which begins about 10
		// seconds after createReservationRequests read the clock.
		String jobId = XJobMng.createJob(jsdl, true, resId, user1cert);
		
		// Check that job is not yet running as its reservation has not yet started
		Thread.sleep(2000);
		String info = XJobMng.getJobInfo(jobId, TypeOfInfo.BASIC.val(), InfoLevel.JOB.val(), null, user1cert);
		JobInfoList jil = new JobInfoList(info);
		MetricValue mv = jil.getMetricValue(jobId, "jobStatus");
		String jobStatus = mv.getValue();
		
		// Two seconds in, the reservation has not started yet, so the status must still be
		// LocalSubmitted.
		Assert.assertTrue(jobStatus.equals("LocalSubmitted"));
	
		// Check that the job is now RUNNING as its reservation has started
		Thread.sleep(10000);
		// About 12 seconds after the start time was set (2 s plus 10 s, plus the time of the
		// calls), the reservation has begun but is far from its 2-minute end, so the job must be
		// Running.
		String info2 = XJobMng.getJobInfo(jobId, TypeOfInfo.BASIC.val(), InfoLevel.JOB.val(), null, user1cert);
		JobInfoList jil2 = new JobInfoList(info2);
		MetricValue mv2 = jil2.getMetricValue(jobId, "jobStatus");
		String jobStatus2 = mv2.getValue();
		
		Assert.assertTrue(jobStatus2.equals("Running"));
		
		// As in unameSleep, event 9 is sent and jobWait must return 9 as the exit value.
		XJobMng.sendEvent(jobId, 9, 0, null, user1cert);	
		Integer exitValue = XJobMng.jobWait(jobId, user1cert);
		Assert.assertTrue(Integer.valueOf(9).equals(exitValue));
		
	}	

	/**
	 * Builds one ReservationRequest per node, each adding a single CPU0 element with amount 100,
	 * the given sharing value and owner info; an empty node list yields an empty list. Every
	 * element is built from the same start and end calendars.
	 */
	protected ArrayList<ReservationRequest> createReservationRequests(
			ArrayList<CommunicationAddress> nodes, String owner, String fullName, SharingValues sharing) throws Exception {
		ArrayList<ReservationRequest> requests = new ArrayList<ReservationRequest>();

		// Create the temporal attributes that will be used by all reservations
		// (reservations start 10 seconds from now)
		GregorianCalendar startTime = new GregorianCalendar();
		startTime.add(GregorianCalendar.SECOND, 10);
		// endTime is a clone, so adding the minutes moves only the end: with a start at now + 10
		// s, the end becomes now + 130 s.
		GregorianCalendar endTime = (GregorianCalendar) startTime.clone();
		endTime.add(GregorianCalendar.MINUTE, jobDurationMinutes);
		
		for (CommunicationAddress ca : nodes) {

			ReservationRequest request = new ReservationRequest();
			request.nodeAddress = ca;
			request.localRequest = new Request();

			// CPU0

			TTElm ttelm = TTElmFactory.createBasic(startTime, endTime, sharing);
			TTElmFactory.addOwnerInfo(ttelm, new OwnersInfo(owner, fullName));
			TTElmFactory.addAttribute(ttelm, new CurrentAmount(100));

			TTElmRequest elmreq = new TTElmRequestAdd(CPU0, ttelm);

			request.localRequest.add(elmreq);

			logger.debug("Prepared a request: " + request.toString());

			requests.add(request);

		}
		return requests;
	}

	/**
	 * Fetches the job's resources at process level, takes the first resource and its pids, and
	 * enables buffering of metricName there; with nullPid true one call with a null pid is made,
	 * otherwise one call per pid. After 20 seconds it asks twice for procStatus only and prints
	 * both answers. resources.get(0) throws IndexOutOfBoundsException if the job has no resources.
	 */
	private static void testProcStatus(String jobId, Boolean nullPid, String metricName) throws Exception{

		System.out.println("TEST testProcStatus START");

		String info = XJobMng.getJobInfo(jobId, TypeOfInfo.BASIC.val(), InfoLevel.PROCESS.val(), null, user1cert);

		JobInfoList jil = new JobInfoList(info);

		ArrayList<CommunicationAddress> resources = jil.getJobResources(jobId);
		CommunicationAddress ca = resources.get(0);
		ArrayList<Integer> pids = jil.getResourcePids(jobId, ca);

		// activate buffering of the metric, either without a pid or for every process
		if( nullPid )
		{
			XJobMng.setMonitorBuffering(jobId, metricName, ca, null, TypeOfInfo.ENABLE.val(), user1cert);
		}
		else
		{
			for( Integer pid: pids )
			{
				XJobMng.setMonitorBuffering(jobId, metricName, ca, pid, TypeOfInfo.ENABLE.val(), user1cert);
			}
		}

		System.out.println("Metric activated, will sleep for 20 s.");
		Thread.sleep(20000);

		// ask for information

		ArrayList<String> metricsList = new ArrayList<String>();
		metricsList.add("procStatus");
		// The same query is run twice with identical arguments so the two printouts can be
		// compared; values repeated between them are what the printed note asks the reader to look
		// for.
		info = XJobMng.getJobInfo(jobId, 0, InfoLevel.PROCESS.val(), metricsList, user1cert);

		System.out.println("Only procstatus:\n"+info+"\n\n");

		info = XJobMng.getJobInfo(jobId, 0, InfoLevel.PROCESS.val(), metricsList, user1cert);

		System.out.println("Only procstatus:\n"+info+"\n\n");

		System.out.println("TEST testProcStatus RESULTS:");
		System.out.println("testProcStatus must be checked manually");
		System.out.println("No repeated values should appear on buffered metrics");

	}
}
