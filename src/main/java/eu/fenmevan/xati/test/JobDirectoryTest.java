/*
 * Registers six jobs for three users in the job directory, handing out four addresses round-robin,
 * then reads them back and checks each address. The single test keeps a local copy of what it
 * registered in userJobs and replays the same round-robin index in the check pass, so the k-th job
 * overall is expected at cas[k % 4]: user01 gets cas[0] and cas[1], user02 cas[2], and user03
 * cas[3], cas[0] and cas[1].
 */
package eu.fenmevan.xati.test;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.API.XJobDirectory;

import java.util.Hashtable;
import java.util.Iterator;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A test suite to test the JobDirectory. Registers
 * multiple jobs and assigns them in turn among
 * four XOSD addresses, then it queries to see
 * if the jobs are associated correctly.
 * 
 */
public class JobDirectoryTest {

	/**
	 * @throws java.lang.Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	/**
	 * @throws java.lang.Exception
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	/**
	 * @throws java.lang.Exception
	 */
	@Before
	public void setUp() throws Exception {
	}

	/**
	 * @throws java.lang.Exception
	 */
	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testJobDirectory() throws Exception {

		String[] users = { "user01", "user02", "user03" };
		// Each id carries a System.nanoTime() suffix, so ids differ between runs of the test even
		// though the user names are fixed.
		String[][] jobs = { { "01_01_" + System.nanoTime(), "01_02_" + System.nanoTime() },
				{ "02_01_" + System.nanoTime() },
				{ "03_01_" + System.nanoTime(), "03_02_" + System.nanoTime(), "03_03_" + System.nanoTime() } };
		CommunicationAddress cas[] = {
				SingleCommAddress.getFromHostPort(":///203.0.113.1:60000"),
				SingleCommAddress.getFromHostPort(":///203.0.113.2:60000"),
				SingleCommAddress.getFromHostPort(":///192.168.5.5:60000"),
				SingleCommAddress.getFromHostPort(":///203.0.113.3:60000"),
		};

		// Maps each user to the jobs and addresses registered for them; it is the expected side
		// when the result of getUserJobs is compared.
		Hashtable<String, Hashtable<String, CommunicationAddress>> userJobs = new Hashtable<String, Hashtable<String, CommunicationAddress>>();

		System.out.println("Registring jobs.");

		int cai = 0; // current address index

		for (int n = 0; n < users.length; n++) {

			System.out.println("  User " + users[n]);

			Hashtable<String, CommunicationAddress> j = new Hashtable<String, CommunicationAddress>();
			for (String job : jobs[n]) {
				CommunicationAddress ca = cas[cai];
				j.put(job, ca);
				cai++;

				// Wraps the index after the fourth address, so the fifth job overall goes back to
				// cas[0].
				if (cai >= cas.length)
					cai = 0;

				System.out.println("     job " + job + " to " + ca);

				XJobDirectory.addJobToJobDir(job, ca, users[n]);
				Thread.sleep(250);
			}
			userJobs.put(users[n], j);
		}

		Thread.sleep(1000);
		System.out.println("Checking job dir.");

		// Resetting to 0 makes the check pass walk the same users and jobs in the same order, so
		// cas[cai] is again the address each job was registered with.
		cai = 0;
		for (int n = 0; n < users.length; n++) {
			System.out.println("  User " + users[n]);

			// First query jobs one by one
			for (String job : jobs[n]) {
				Thread.sleep(250);
				CommunicationAddress ca = XJobDirectory.getJobAddr(job);
				CommunicationAddress caEx = cas[cai];
				cai++;
				if (cai >= cas.length)
					cai = 0;

				System.out.println("    Job " + job + " found on " + ca);
				Assert.assertEquals(caEx, ca);
			}

			// And then attempt to get all jobs at each time.
			System.out.println("   querying user's jobs and addresses");
			Hashtable<String, CommunicationAddress> sentJobs = userJobs.get(users[n]);
			// The directory may return more jobs for a user than this run registered; only the ids
			// in sentJobs are checked, each by presence and by address.
			Hashtable<String, CommunicationAddress> retrJobs = XJobDirectory.getUserJobs(users[n]);
			System.out.println("       " + retrJobs);
			Assert.assertTrue(sentJobs.keySet().size() <= retrJobs.keySet().size()); // every registered job must be among the retrieved ones
			for (Iterator<String> it = sentJobs.keySet().iterator(); it.hasNext();) {
				String idToCheck = it.next();
				Assert.assertTrue(retrJobs.keySet().contains(idToCheck));
				Assert.assertEquals(sentJobs.get(idToCheck), retrJobs.get(idToCheck));
			}
		}
	}
}
