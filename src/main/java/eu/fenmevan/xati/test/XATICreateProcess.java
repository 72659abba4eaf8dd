/*
 * Reads the file named by args[0] as text and, depending on the integer in args[1], drives either
 * job management or explicit reservations through the XATI API, signing every call with the user
 * certificate named in the config under the home directory. Mode 0 creates and runs a job with an
 * external tracer attached. It adds a process to that job, then creates three more jobs, each made
 * dependent on the first before it runs, and finally signals the tracer. Any other value builds
 * one exclusive CPU0 slot per matching node and reserves them in one call. It then runs a job
 * under that reservation once the slot starts, and releases it. The process exits with 0 when the
 * body completes and -1 on any exception.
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
import eu.fenmevan.xosd.utilities.security.VOMSCommonUtils;

import java.io.FileInputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

/** Test program for job and process creation and for explicit reservations.
 *
 */

public class XATICreateProcess {

	
	/**
	 * Resource name used both when querying a node's free slots and as the target of each slot
	 * request.
	 */
	protected static final String CPU0 = "CPU0";
	protected static final int jobDurationMinutes = 60;
	private static final int reservationCount = 10; 

	
	/**
	 * A missing argument or a non-numeric args[1] throws inside the try, so it ends in the stack
	 * trace and exit code -1.
	 */
	public static void main(String[] args) {
		try{
			
			// Load the config file from disk and read the user certificate
			String path_to_XATIConfig=System.getenv("HOME")+"/.xos/XATIConfig.conf";
			CXATIConfig xatiConfig = new CXATIConfig(path_to_XATIConfig);
			X509Certificate certificate = VOMSCommonUtils.readCert(xatiConfig.userCertificateFile);
			//Parse parameters
			int parameter = Integer.parseInt(args[1]);

			// Read the file we jsut received.
			byte[]  b;
			// The buffer is sized from available() and filled by a single read; try-with-resources
			// closes the stream when the block exits.
			try (FileInputStream f = new FileInputStream(args[0])) {
				int x = f.available();
				b = new byte[x];
				f.read(b);
			}
			// Bytes are decoded with the platform default charset.
			String content = new String(b);
			// Only 0 selects the job path; every other value, negatives included, takes the
			// reservation branch.
			if (parameter==0)
			{
				System.out.println("Going to createJob (Automatic Reservation)");
				// No reservation id is passed here, in contrast to the rId passed in the explicit
				// branch.
				String jobID = XJobMng.createJob(content, false, null, certificate);
				System.out.println("JOBID = " + jobID);

				// exec returns without waiting, so the tracer runs alongside the rest of this
				// branch until the SIGINT sent near the end.
				Runtime.getRuntime().exec("/home/user/workspace/DIXI/XATICA/commands/src/xtrace -j "+jobID+" -o traza -d DEMO -X -i 2");
				
				System.out.println("Going to runJob (no ResID specified, automatic)");
				System.out.println("RUN JOB : " + XJobMng.runJob(jobID, null, certificate));

				System.out.println("Running Job");
				Thread.sleep(2000);
				System.out.println("Going to create a process in other resource, please change JSDL path in the code ;)");
				Thread.sleep(2000);
				// Adds a process from a second, fixed description file to the same jobID, so one
				// job spans two resources.
				System.out.println("Create Process : "+ XJobMng.createProcess(jobID, "/home/user/workspace/DIXI/Support/Test/sleep.jsdl", null, null,  certificate));
				System.out.println("Process Created! We should have one job, two resources running");

				
				String jobID2 = XJobMng.createJob(content, false, null, certificate);
				System.out.println("JOBID2 = " + jobID2);

				
				System.out.println("Going to runJob (no ResID specified, automatic)");
				// Each dependent job is linked to the first job before runJob is called on it.
				XJobMng.addDependence(jobID, jobID2, "DEMO", certificate);
				Thread.sleep(2000);
				XJobMng.runJob(jobID2, null,  certificate);

				System.out.println("Running Job 3");
				
				String jobID3 = XJobMng.createJob(content, false, null, certificate);
				System.out.println("JOBID3 = " + jobID3);


				System.out.println("Going to runJob (no ResID specified, automatic)");
				XJobMng.addDependence(jobID, jobID3, "DEMO", certificate);
				Thread.sleep(2000);
				XJobMng.runJob(jobID3, null,  certificate);

				System.out.println("Running Job 3");

				
				
				
				String jobID4 = XJobMng.createJob(content, false, null, certificate);
				System.out.println("JOBID4 = " + jobID4);


				System.out.println("Going to runJob (no ResID specified, automatic)");
				XJobMng.addDependence(jobID, jobID4, "DEMO", certificate);
				Thread.sleep(2000);
				XJobMng.runJob(jobID4, null,  certificate);

				System.out.println("Running Job 4");
				// The 15-second pause lets the jobs run under the tracer before killall sends it
				// signal 2, SIGINT.
				Thread.sleep(15000);
				Runtime.getRuntime().exec("killall -2 xtrace");
				
			}else
			{
				System.out.println("Going to createReservation  (Explicit)");
				
				ArrayList<ReservationRequest> aRR = new ArrayList<ReservationRequest>();

				ArrayList<CommunicationAddress> nodes = XResMng.getResources(content, certificate, null);

				// Together with the next check, this requires at least two nodes; a single node
				// fails with "Not enough nodes".
				if (nodes.size() <= 0) throw new Exception("JSDL yielded no nodes."); // ensure that the list size is ok and value is not null!
				if (nodes.size()  < 2) throw new Exception("Not enough nodes");
				GregorianCalendar startTime = new GregorianCalendar();
				// ca is assigned before the loop so it is definitely set; after the loop it holds
				// the last node, which both runJobRes calls below target.
				CommunicationAddress ca=nodes.get(0);
				for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
					ca = (CommunicationAddress) iterator.next();
					// The free-slot result is not kept.
					XReservationManager.getAllFreeSlotsFor(ca, CPU0 , certificate);

					
					// Every node gets its own slot from 20 seconds after now to 2 minutes later.
					// For example, a node handled at t gets t+20s to t+140s. After the loop,
					// startTime holds the last node's start.
					// First reserve a set of something just mark as occupied.
					startTime = new GregorianCalendar();
					startTime.add(Calendar.SECOND, 20);
					GregorianCalendar endTime = (GregorianCalendar) startTime.clone();
					endTime.add(Calendar.MINUTE, 2);// two minutes after startTime
					System.out.println("Fill up a resource reservation request --- Start on :" + ca + " at " + startTime.getTimeInMillis());
					//now fill up a resource reservation request.
					ReservationRequest request = new ReservationRequest();
					request.nodeAddress = ca;
					
					
					request.localRequest = new Request();
					// Each element reserves CPU0 exclusively, with owner info and an amount of 100
					// attached.
					TTElm ttelm = TTElmFactory.createBasic(startTime, endTime, SharingValues.EXCLUSIVE);
					TTElmFactory.addOwnerInfo(ttelm, new OwnersInfo("test", "Java createProcess test"));
					TTElmFactory.addAttribute(ttelm, new CurrentAmount(100));
					TTElmRequest elmreq = new TTElmRequestAdd(CPU0, ttelm);
					request.localRequest.add(elmreq);
					System.out.println("Request added");
					// All per-node requests are collected and sent together in the single
					// createReservationExplicit call.
					aRR.add(request);
				}
				String rId = XReservationManager.createReservationExplicit(aRR, certificate);
				// Resources are queried only for a non-null rId, so getReservationResources is
				// never called with null.
				System.out.println("Reservation ID " + rId+ " -- contains : "+ (rId == null ? null : XReservationManager.getReservationResources(rId, certificate).toString()));

				// let's create the Job and execute it, to create it in one of those resources
				if (rId == null)
					System.out.println("Reservation ID Empty, no resources to reserve available");
				else
				{
					// The job is created bound to the reservation id, unlike the jobs in mode 0.
					String jobID = XJobMng.createJob(content, false, rId, certificate);
					System.out.println("JOBID = " + jobID);
					
					
					// this should fail, as we don't have any resource yet
					int res = XJobMng.runJobRes(jobID, null, ca, certificate);
					System.out.println("The previous runJob should fail as we don't have any resource. Result : " + res);



					GregorianCalendar check = new GregorianCalendar();

					// Polls once a second until now passes startTime, the last node's start. If
					// that node was handled at t, the loop ends near t+20s, inside its slot, which
					// lasts until t+140s.
					while(check.before(startTime))
					{
						check = new GregorianCalendar();
						System.out.println("Waiting " +check.getTimeInMillis() + " until " + startTime.getTimeInMillis());
						Thread.sleep(1000);
					}
					
					// This second attempt passes rId, on the same last node ca.
					res = XJobMng.runJobRes(jobID, rId, ca, certificate);
					System.out.println("We should be executing now. Result: "+res);
				}
				// Releases only when a reservation was made; a null rId skips straight to exit.
				if (rId != null)
					XReservationManager.releaseReservation(rId, certificate);
			}
			System.exit(0);
		}catch(Exception err)
		{
			err.printStackTrace();
			System.exit(-1);
		}
	}	

}
