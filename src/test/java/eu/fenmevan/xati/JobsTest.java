/*
 * Drives the job, reservation, dependence, monitoring and checkpoint/restart calls of xati/API
 * against the daemons that StandIn starts, and reads results back through getJobInfo. StandIn.up
 * must run first so that XATI has a daemon to reach. All tests share one certificate and one JSDL
 * text, loaded once in up. Each test reads back only the job ids it created itself.
 */
package eu.fenmevan.xati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.API.XCRExecMng;
import eu.fenmevan.xati.API.XCRJobMng;
import eu.fenmevan.xati.API.XCommon;
import eu.fenmevan.xati.API.XJobMng;
import eu.fenmevan.xati.API.XMonMng;
import eu.fenmevan.xati.API.XReservationManager;
import eu.fenmevan.xosd.localallocmgr.attributes.SharingValues;
import eu.fenmevan.xosd.localallocmgr.basic.TTElmFactory;
import eu.fenmevan.xosd.localallocmgr.frontend.Request;
import eu.fenmevan.xosd.localallocmgr.frontend.utils.TTElmRequestAdd;
import eu.fenmevan.xosd.metrics.MetricsDesc;
import eu.fenmevan.xosd.monmng.mondata.MonData;
import eu.fenmevan.xosd.reservationmanager.base.ReservationRequest;
import eu.fenmevan.xosd.utilities.jobinfo.JobInfoList;
import eu.fenmevan.xosd.utilities.metrics.InfoLevel;
import eu.fenmevan.xosd.utilities.metrics.TypeOfInfo;
import eu.fenmevan.xosd.utilities.security.Utils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job management, monitoring and checkpoint/restart through xati/API against the stand-in daemon. */
public class JobsTest {
	static X509Certificate cert;
	static String jsdl;
	/**
	 * These are the direction arguments of getListOfDependences. DOWN follows a job to the jobs
	 * added as its dependences, and UP follows back to the jobs that added it: from c, UP gives b,
	 * then a.
	 */
	static final int DOWN = 0, UP = 1;

	@BeforeClass
	public static void up() throws Exception {
		StandIn.up();
		// The certificate file is read with an empty password.
		cert = Utils.readX509Certificate("files/jobmng/normal.crt", "".toCharArray());
		jsdl = new String(Files.readAllBytes(Paths.get("files/jobmng/unameSleep.jsdl")));
	}

	/**
	 * Fetches BASIC information at PROCESS level for one job, with null as the fourth argument. It
	 * wraps the answer so that metric values, resources and pids can be looked up by job id.
	 */
	private static JobInfoList info(String jobId) throws Exception {
		return new JobInfoList(XJobMng.getJobInfo(jobId, TypeOfInfo.BASIC.val(), InfoLevel.PROCESS.val(), null, cert));
	}

	@Test
	public void jobRunsIsReadBackAndEndsBySignal9() throws Exception {
		// Created with false and no reservation id, the job stays LocalSubmitted until runJob,
		// which answers 0 when it starts the job.
		String id = XJobMng.createJob(jsdl, false, "", cert);
		assertEquals("LocalSubmitted", info(id).getMetricValue(id, "jobStatus").getValue());
		assertEquals(Integer.valueOf(0), XJobMng.runJob(id, "", cert));
		JobInfoList jil = info(id);
		assertEquals("Running", jil.getMetricValue(id, "jobStatus").getValue());
		// The run node is stored as text, so it is parsed back to an address before it is compared
		// with the first daemon, the one XATI is pointed at.
		assertTrue(StandIn.first.isSame(SingleCommAddress.parse(jil.getMetricValue(id, "runNode").getValue())));
		assertEquals(Arrays.asList(StandIn.first), jil.getJobResources(id));
		assertTrue(XJobMng.getJobsUser("", cert).contains(id));
		// Event 9 ends the job, jobWait answers that same 9, and only then is the status Finished.
		XJobMng.sendEvent(id, 9, 0, null, cert);
		assertEquals(Integer.valueOf(9), XJobMng.jobWait(id, cert));
		assertEquals("Finished", info(id).getMetricValue(id, "jobStatus").getValue());
	}

	@Test
	public void jobWithAReservationRunsWhenItStarts() throws Exception {
		// The reservation window opens 1.5 s from now and closes one minute from now, so a
		// reserved job must wait at first and can run later inside the window.
		GregorianCalendar start = new GregorianCalendar(), end = new GregorianCalendar();
		start.add(GregorianCalendar.MILLISECOND, 1500);
		end.add(GregorianCalendar.MINUTE, 1);
		ReservationRequest rr = new ReservationRequest();
		rr.nodeAddress = StandIn.first;
		rr.localRequest = new Request();
		rr.localRequest.add(new TTElmRequestAdd("JobsTest-CPU", TTElmFactory.createBasic(start, end, SharingValues.MUTUAL)));
		String resId = XReservationManager.createReservationExplicit(new ArrayList<>(Arrays.asList(rr)), cert);
		// queued is created with true and waits for the reservation to start; later is created
		// with false and is run by hand.
		String queued = XJobMng.createJob(jsdl, true, resId, cert), later = XJobMng.createJob(jsdl, false, resId, cert);
		assertEquals("LocalSubmitted", info(queued).getMetricValue(queued, "jobStatus").getValue());
		// Running before the reservation starts is refused with -1.
		assertEquals(Integer.valueOf(-1), XJobMng.runJob(later, "", cert));
		// Sleeps until 300 ms past the start, clamped at zero if the start has already passed. For
		// example, if 20 ms have passed since start was set 1500 ms ahead, it sleeps 1780 ms.
		Thread.sleep(Math.max(0, start.getTimeInMillis() - System.currentTimeMillis() + 300));
		assertEquals("Running", info(queued).getMetricValue(queued, "jobStatus").getValue());
		assertEquals(Integer.valueOf(0), XJobMng.runJob(later, "", cert));
	}

	@Test
	public void metricsAreSetReadBackAndTheJobExits() throws Exception {
		String id = XJobMng.createJob(jsdl, false, "", cert);
		// Answers 1 for the new load metric, and getJobMetrics later counts exactly one metric for
		// the job.
		assertEquals(Integer.valueOf(1), XJobMng.addJobMetric(id, new MetricsDesc("load", "cpu load"), cert));
		// Setting a value with a pid also records that pid against the resource, where
		// getResourcePids finds it.
		XJobMng.setMetricValue(id, "load", StandIn.first, 5000000, "0.5", cert);
		JobInfoList jil = info(id);
		assertEquals("0.5", jil.getMetricValue(id, "load").getValue());
		assertEquals(Arrays.asList(5000000), jil.getResourcePids(id, StandIn.first));
		assertEquals(1, XJobMng.getJobMetrics(id, cert).size());
		// jobWait answers the exit code 3, just as it answered the signal number in the first
		// test.
		XJobMng.exitJob(id, 3, cert);
		assertEquals(Integer.valueOf(3), XJobMng.jobWait(id, cert));
	}

	@Test
	public void getJobSelfAnswersTheJobOfThisProcess() throws Exception {
		String id = XJobMng.createJob(jsdl, true, "", cert);
		// getJobSelf finds the job through this JVM's own pid, so the metric must carry that pid,
		// cast to int, before the question is asked.
		XJobMng.setMetricValue(id, "self", StandIn.first, (int) ProcessHandle.current().pid(), "yes", cert);
		assertEquals(id, XCommon.getJobSelf());
	}

	@Test
	public void dependencesWalkDownAndUpWithinLevels() throws Exception {
		String a = XJobMng.createJob(jsdl, false, "", cert), b = XJobMng.createJob(jsdl, false, "", cert),
				c = XJobMng.createJob(jsdl, false, "", cert), d = XJobMng.createJob(jsdl, false, "", cert);
		XJobMng.addDependence(a, b, "t", cert);
		XJobMng.addDependence(b, c, "t", cert);
		XJobMng.addDependence(a, d, "t", cert);
		// Adding a→b a second time must not list b twice.
		XJobMng.addDependence(a, b, "t", cert);
		// A link of another type, other, is not followed when walking type t.
		XJobMng.addDependence(c, d, "other", cert);
		// Level 0 walks every level breadth first: b and d directly under a, then c under b.
		assertEquals(Arrays.asList(b, d, c), XJobMng.getListOfDependences(a, "t", 0, DOWN, cert));
		// Level 1 stops at a's direct dependences.
		assertEquals(Arrays.asList(b, d), XJobMng.getListOfDependences(a, "t", 1, DOWN, cert));
		assertEquals(Arrays.asList(b, a), XJobMng.getListOfDependences(c, "t", 0, UP, cert));
		// Removing b→c drops c from the walk from a.
		XJobMng.deleteDependence(b, c, "t", cert);
		assertEquals(Arrays.asList(b, d), XJobMng.getListOfDependences(a, "t", 0, DOWN, cert));
	}

	@Test
	public void monitoringDataIsQueriedByItsRule() throws Exception {
		// The rule text serves both as the notification's rule and as the query key; the value
		// provided under the notification name highLoad comes back for it.
		String rule = "load > 1";
		XMonMng.addNotification(rule, "highLoad", cert);
		XMonMng.provideMonData(new MonData("highLoad", "1.7"), cert);
		assertEquals("1.7", ((MonData) XMonMng.query(rule, cert)).getValue());
	}

	@Test
	public void checkpointThenRestartInOrder() throws Exception {
		// The calls take job cr-1 through checkpoint and the return from locking, then through
		// restart, rebuild, resume and termination, in that order.
		XCRJobMng.checkpointJobInit("cr-1", 0, "m", "o", cert);
		XCRJobMng.returnFromJobLocking("cr-1", "u", null, null, null, null, null, "cp1", "o", "m", 0, cert);
		XCRJobMng.restartJobInit("cr-1", "cp1", 0, null, null, null, cert);
		XCRJobMng.proceedWithRebuilding("cr-1", "u");
		XCRJobMng.proceedWithResumingRST("cr-1", "u");
		XCRJobMng.terminateSingleMultiJobRestart("cr-1", "u");

		// Answers 2 here, with the pid list "10, 11" passed in.
		assertEquals(Integer.valueOf(2), XCRExecMng.prepareJobUnit("cr-1", "cr-1", jsdl, "1", null, "sh", null, null,
				"10, 11", null, null, null, null, null, null, null, cert, null, null));
		XCRExecMng.stopJobUnit("cr-1", "cr-1", "1", null, null, null, null, null, null, null, null);
		// The checkpoint is taken as version v1 into /tmp, and that same v1 is then rebuilt and
		// resumed.
		assertEquals(Integer.valueOf(1), XCRExecMng.checkpointJobUnit("cr-1", "cr-1", "1", null, null, null, null, null, null, "v1", "/tmp", null, null));
		XCRExecMng.continueRebuildJobUnit("cr-1", 1, "cr-1", null, null, null, "v1", null, null, null, null, null, null, cert, null, null, null);
		XCRExecMng.resumeJobUnitRST("cr-1", "cr-1", "v1", "1", null, null, null, null, null, null, null);

		String id = XJobMng.createJob(jsdl, true, "", cert);
		// The lock shows in the job's information as crLock = checkpoint until unlockCheckpoint
		// releases it.
		XJobMng.lockCheckpoint(id, id, cert, null, null, "s", "o", "m", null);
		assertEquals("checkpoint", info(id).getMetricValue(id, "crLock").getValue());
		XJobMng.unlockCheckpoint(id);
	}
}
