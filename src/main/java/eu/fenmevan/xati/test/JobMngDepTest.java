/*
 * Checks dependence traversal in the job manager on a chain of five jobs built once for the whole
 * class. setUpBeforeClass loads two certificates and two JSDL documents, creates five jobs from
 * the grep JSDL and links each to the next, giving jobs[0] -> jobs[1] -> ... -> jobs[4]. Every
 * test walks DOWN from jobs[0] and compares the returned list, which leaves out the start job,
 * with the shared jobs list. The cycle tests add a temporary back edge and remove it in a finally
 * block, since every test reads the same static chain.
 */
package eu.fenmevan.xati.test;

import eu.fenmevan.xati.API.XJobMng;
import eu.fenmevan.xati.CXATIConfig;
import eu.fenmevan.xosd.utilities.dependences.DependenceDirection;
import eu.fenmevan.xosd.utilities.security.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Basic test for the XJobMng job dependences
 * 
 *
 */
public class JobMngDepTest {
	
	static Logger logger = Logger.getLogger(JobMngDepTest.class);

	protected static final String basepath = "files/jobmng/";
	protected static final String user1Filename = basepath + "normal.crt";
	protected static final String user2Filename = basepath + "user.crt";

	protected static final String jsdl1Filename = basepath + "unameSleep.jsdl";
	protected static final String jsdl2Filename = basepath + "grep.jsdl";

	protected static final String CPU0 = "CPU0";
	protected static X509Certificate user1cert;
	protected static X509Certificate user2cert;
	protected static String jsdl1;
	protected static String jsdl2;
	
	/**
	 * If HOME is unset, getenv returns null and the path starts with the text null.
	 */
	private static final String 	path_to_XATIConfig = System.getenv("HOME")+"/.xos/XATIConfig.conf";
	private static final CXATIConfig 	xatiConfig = new CXATIConfig(path_to_XATIConfig);
	
	private static final Integer n_jobs = 5;
	private static ArrayList<String> jobs = new ArrayList<String>();
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {

    	Security.addProvider(new BouncyCastleProvider());	
    	
		File cert1 = new File(user1Filename);
		
		if (!cert1.exists())
			throw new Exception("File "+cert1.getCanonicalPath()+" not found.");

		File cert2 = new File(user2Filename);
		if (!cert2.exists())
			throw new Exception("File "+cert2.getCanonicalPath()+" not found.");

		user1cert = Utils.readX509Certificate(user1Filename, "".toCharArray());
		user2cert = Utils.readX509Certificate(user2Filename, "".toCharArray());

		jsdl1 = getContents(jsdl1Filename);
		jsdl2 = getContents(jsdl2Filename);
		
		// create a linear chain of dependent jobs
		for(int i=0; i<n_jobs; i++){
			// Ids are stored in creation order, and the tests compare with this order, so it must
			// match the order in which getListOfDependences returns the chain.
			String jobId = XJobMng.createJob(jsdl2, false, "", user1cert);
			jobs.add(jobId);
			if(i!=0){
				// Edge from the previous job to the new one; the first job has no predecessor,
				// hence the i != 0 guard.
				XJobMng.addDependence(jobs.get(i-1), jobId, "JobMngDepTest", user1cert);
			}
		}

	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	/**
	 * Reads the file line by line and appends the platform line separator after every line, the
	 * last one included, so a two-line file yields two separators whatever line endings the file
	 * had; the reader is closed even when reading fails.
	 */
	public static String getContents(String fileName) throws Exception {
		File aFile = new File(fileName);
		StringBuffer contents = new StringBuffer();
		BufferedReader input = null;
		try {
			input = new BufferedReader(new FileReader(aFile));
			String line = null;
			while ((line = input.readLine()) != null) {
				contents.append(line);
				contents.append(System.getProperty("line.separator"));
			}
		} finally {
			if (input != null)
				input.close();
		}
		return contents.toString();
	}
	
	@Test
	public void singleLinearDep() throws Exception {
		ArrayList<String> dpJobs;
		// A depth of 0 walks the whole chain, so dpJobs should be jobs[1..4]; putting jobs[0] in
		// front must give back the full five-entry list.
		dpJobs = XJobMng.getListOfDependences(jobs.get(0), "JobMngDepTest", 0, DependenceDirection.DOWN.val(), user1cert);
		dpJobs.add(0,jobs.get(0));
		Assert.assertTrue(jobs.equals(dpJobs));
	}
	
	@Test
	public void singleLinearDepLimited() throws Exception {
		ArrayList<String> dpJobs;
		// With depth 3 only jobs[1], jobs[2] and jobs[3] come back; adding jobs[0] in front and
		// jobs[4] at the end rebuilds the five-entry list, so the assertion fails if the limit
		// returns one job more or fewer.
		dpJobs = XJobMng.getListOfDependences(jobs.get(0), "JobMngDepTest", 3, DependenceDirection.DOWN.val(), user1cert);
		dpJobs.add(0,jobs.get(0));
		dpJobs.add(jobs.get(4));
		Assert.assertTrue(jobs.equals(dpJobs));
	}
	
	
	@Test(expected=Exception.class)
	public void cycleDepUnlimited() throws Exception {
		// The back edge jobs[1] -> jobs[0] closes a cycle. Unlimited traversal of it must throw.
		// The edge is taken out again, so the linear tests find the chain as it was in any order.
		XJobMng.addDependence(jobs.get(1), jobs.get(0), "JobMngDepTest", user1cert);
		try {
			XJobMng.getListOfDependences(jobs.get(0), "JobMngDepTest", 0, DependenceDirection.DOWN.val(), user1cert);
		} finally {
			XJobMng.deleteDependence(jobs.get(1), jobs.get(0), "JobMngDepTest", user1cert);
		}
	}
	
	@Test
	public void cycleDepLimit5() throws Exception {
		ArrayList<String> dpJobs;
		XJobMng.addDependence(jobs.get(1), jobs.get(0), "JobMngDepTest", user1cert);
		try {
			dpJobs = XJobMng.getListOfDependences(jobs.get(0), "JobMngDepTest", 5, DependenceDirection.DOWN.val(), user1cert);
		} finally {
			XJobMng.deleteDependence(jobs.get(1), jobs.get(0), "JobMngDepTest", user1cert);
		}
		// Builds the expected walk over the cycle: removing jobs[0] gives [j1,j2,j3,j4], inserting
		// j0 at index 2 gives [j1,j2,j0,j3,j4], and the five appends make
		// [j1,j2,j0,j3,j4,j1,j2,j0,j3,j1], ten entries that must match in exactly this order.
		ArrayList<String> jobsCopy = new ArrayList<String>(jobs);
		jobsCopy.remove(0);
		jobsCopy.add(2, jobs.get(0));
		jobsCopy.add(jobs.get(1));
		jobsCopy.add(jobs.get(2));
		jobsCopy.add(jobs.get(0));
		jobsCopy.add(jobs.get(3));
		jobsCopy.add(jobs.get(1));
		
		Assert.assertTrue(jobsCopy.equals(dpJobs));
	}
	
	
}
