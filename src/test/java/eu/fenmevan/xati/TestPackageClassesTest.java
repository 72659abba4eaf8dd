package eu.fenmevan.xati;

import static org.junit.Assert.assertTrue;

import eu.fenmevan.xati.test.JobDirectoryTest;
import eu.fenmevan.xati.test.JobMngDepTest;
import eu.fenmevan.xati.test.JobMngMultiTest;
import eu.fenmevan.xati.test.XATIJTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The JUnit classes of xati/test against the two stand-in daemons: the job
 * directory, job dependences in JUnit's own method order, a job's run node read through the other
 * daemon, and XATI moved to another daemon and restarted.
 */
public class TestPackageClassesTest {

	@BeforeClass
	public static void up() throws Exception {
		StandIn.up();
	}

	/** XATIJTest comes last: it stops XATI, which then starts again on the first daemon. */
	@Test
	public void jobDirectoryRedirectionAndRestartClassesPass() throws Exception {
		Result result;
		try {
			result = JUnitCore.runClasses(JobDirectoryTest.class, JobMngDepTest.class, JobMngMultiTest.class,
					XATIJTest.class);
		} finally {
			XATI.config.xosdaddress.port = StandIn.first.getPort();
			XATI.restart();
		}
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
	}
}
