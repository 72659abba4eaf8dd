/*
 * Checks that a job query sent to another node's job manager still reports the node the job runs
 * on. setUpBeforeClass registers the BouncyCastle provider and loads one JSDL and one certificate
 * through TestingFile. testRedirection creates and starts a job through the configured XOSD and
 * notes that address. It then points the shared XATI configuration at the second job manager found
 * and restarts XATI before asking for the job's info. The runNode metric in the answer must equal
 * the first address.
 */
package eu.fenmevan.xati.test;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.API.XDaemon;
import eu.fenmevan.xati.API.XJobMng;
import eu.fenmevan.xati.CXATIConfig;
import eu.fenmevan.xati.XATI;
import eu.fenmevan.xosd.utilities.jobinfo.JobInfoList;
import eu.fenmevan.xosd.utilities.jobinfo.MetricValue;
import eu.fenmevan.xosd.utilities.metrics.InfoLevel;
import eu.fenmevan.xosd.utilities.metrics.TypeOfInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Test to see redirection
 * It must be run on two different nodes to succeed.
 * 
 */
public class JobMngMultiTest {
        
        static Logger logger = Logger.getLogger(JobMngMultiTest.class);

		private static String path_to_XATIConfig = System.getenv("HOME")+"/.xos/XATIConfig.conf";
		private static CXATIConfig xatiConfig = new CXATIConfig(path_to_XATIConfig);
        
        protected static final String CPU0 = "CPU0";
        protected static X509Certificate user1cert;
        protected static String jsdl1;
        
        @BeforeClass
        public static void setUpBeforeClass() throws Exception {

        	
                Security.addProvider(new BouncyCastleProvider());       
                jsdl1 = TestingFile.getTestingJSDL("unameSleep.jsdl").getContents();
                user1cert = TestingFile.getTestingCertificate("normal.crt").getCertificate();
        }

        @AfterClass
        public static void tearDownAfterClass() throws Exception {
        }

        @Before
        public void setUp() throws Exception {
        }

        @After
        public void tearDown() throws Exception {
        }

        /**
         * Reads the file line by line, adding the platform line separator after every line
         * including the last, and closes the reader in finally even when reading throws.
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
        
		/**
		 * Overwrites host, port and external address in the static XATI.config.xosdaddress and
		 * restarts XATI, so later API calls in the same JVM go to destination until the config is
		 * changed again.
		 */
		public void changeXOSD(CommunicationAddress destination) throws Exception{
			XATI.config.xosdaddress.host=destination.getHost();
			XATI.config.xosdaddress.port=destination.getPort();
			XATI.config.xosdaddress.externalAddress=destination.getExternalAddress();
			
			XATI.restart();
		}
        
		@Test
		public void testRedirection() throws Exception{
			ArrayList<CommunicationAddress> managerAPs = XDaemon.getNodesRunningService(XJobMng.servicename);
			// With fewer than two job managers there is no second node to send the query to, so
			// the test fails at once with an exception.
			if (managerAPs.size() < 2){
				throw new Exception("This test needs at least 2 job managers running on different nodes.");
			}
			logger.info("Found "+ managerAPs.size() +" Reservation Managers: "+managerAPs);
			

			String jobId = XJobMng.createJob(jsdl1, false, "", user1cert);
	        ArrayList<String> jobs = new ArrayList<String>();
	        jobs.add(jobId);

			// The job is created with false and then started by this explicit runJob call.
			XJobMng.runJob(jobId, "", user1cert);
			
			String info;
			// The own address is read before changeXOSD overwrites the config, and it is parsed so
			// it can be compared with runNode through isSame rather than as text.
			String myXOSDAddress = XATI.config.xosdaddress.toString();
			CommunicationAddress myXOSDAddressCA = SingleCommAddress.parse(myXOSDAddress);
			changeXOSD(managerAPs.get(1));
			// Asked at process level through the second manager; JobInfoList then yields the
			// runNode metric for jobId, which must name the original XOSD.
			info = XJobMng.getJobsInfo(jobs, TypeOfInfo.BASIC.val(), 
	                            InfoLevel.PROCESS.val(), null, user1cert);
			logger.info(info);
			JobInfoList jil = new JobInfoList(info);
			MetricValue runNodeMV = jil.getMetricValue(jobId, "runNode");
			CommunicationAddress runNode = SingleCommAddress.parse(runNodeMV.getValue());
			Assert.assertTrue(myXOSDAddressCA.isSame(runNode));
		}
}
