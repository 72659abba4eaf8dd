package eu.fenmevan.xconsole;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eu.fenmevan.xati.StandIn;
import eu.fenmevan.xconsole.blocks.XConsole;
import eu.fenmevan.xconsole.tests.XConsoleTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/** The console job: commands reach the stand-in daemon through XConsole.execute and runConsole. */
public class XConsoleJobsTest
{
    @BeforeClass
    public static void up() throws Exception
    {
        StandIn.up();
    }

    /** Runs body with the typed lines as standard input; answers its standard output and error. */
    private static String[] capture(String typed, StandIn.Call body) throws Exception
    {
        InputStream in = System.in;
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(typed.getBytes("UTF-8")));
        System.setOut(new PrintStream(o, true, "UTF-8"));
        System.setErr(new PrintStream(e, true, "UTF-8"));
        try
        {
            body.run();
        }
        finally
        {
            System.setIn(in);
            System.setOut(out);
            System.setErr(err);
        }
        return new String[] { o.toString("UTF-8"), e.toString("UTF-8") };
    }

    /**
     * XConsoleTest.main: its two direct calls reach the cron daemon, then typed arguments become their
     * types (quotes, Boolean, a certificate file) up to "quit"; the typed line removes the entry of CMD.
     */
    @Test
    public void xconsoleTestCallsTheCronDaemonThenRunsTypedLinesUntilQuit() throws Exception
    {
        String[] printed = capture("cron_rmUUID \"bla 1\"\n\n"
                + "jobmng.createJob \"<jsdl/>\" false \"\" files/jobmng/normal.crt\n"
                + "quit\ncron_rmUUID never\n", () -> XConsoleTest.main(new String[0]));
        String[] lines = printed[0].split("\n");
        assertEquals(printed[0], 5, lines.length);
        assertEquals("XCONSOLECMD CMD called test1", lines[0]);
        assertEquals("XCONSOLECMD cron_rmUUID called removeUUID", lines[1]);
        assertEquals("XCONSOLECMD cron_rmUUID called removeUUID", lines[2]);
        assertEquals("XCONSOLECMD jobmng.createJob called createJob", lines[3]);
        assertFalse(lines[4].isBlank());
        // the direct cron_rmUUID names "bork 1", which CMD did not add; the typed one removes "bla 1"
        assertFalse(printed[1], printed[1].contains("bla 1"));
    }

    /** A resource is typed as its node's address, host:port or as printed; applying leaves it pending (1). */
    @Test
    public void typedResourceIsAppliedThenItsStatusRead() throws Exception
    {
        String[] printed = capture("rca.apply 127.0.0.1:2\nrca.resourcestatus tcp:///127.0.0.1:2\n",
                () -> new XConsole().runConsole());
        assertArrayEquals(new String[] { "XCONSOLECMD rca.apply called applyForRegistration", "0",
                "XCONSOLECMD rca.resourcestatus called getResourceStatus", "1" }, printed[0].split("\n"));
    }

    @Test
    public void errorsArePrintedAndTheConsoleGoesOn() throws Exception
    {
        String[] printed = capture("nosuch\n"
                + "cron_rmUUID a b\n"
                + "resmng.getres q files/jobmng/normal.crt 1\n"
                + "vops.unregisterVoAdmin one\n"
                + "jobmng.createJob \"<jsdl/>\" maybe \"\" files/jobmng/normal.crt\n"
                + "jobmng.createJob \"<jsdl/>\" false \"\" pom.xml\n", () -> {
            assertNull(new XConsole().execute("nosuch", new ArrayList<Object>()));
            new XConsole().runConsole();
        });
        String[] lines = printed[0].split("\n");
        assertEquals(printed[0], 7, lines.length);
        assertEquals("Unknown command: nosuch", lines[0]);
        assertEquals("Unknown command: nosuch", lines[1]);
        assertEquals("cron_rmUUID takes [1] argument(s), not 2", lines[2]);
        assertTrue(lines[3], lines[3].contains("[getResources, getResourcesCentral]"));
        assertTrue(lines[4], lines[4].startsWith("Argument 1 of vops.unregisterVoAdmin is not a java.lang.Integer"));
        assertTrue(lines[5], lines[5].startsWith("Argument 2 of jobmng.createJob is not a java.lang.Boolean"));
        assertTrue(lines[6], lines[6].startsWith("Argument 4 of jobmng.createJob is not a java.security.cert.X509Certificate"));
    }
}
