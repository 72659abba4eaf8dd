package eu.fenmevan.xconsole;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eu.fenmevan.xati.StandIn;
import eu.fenmevan.xconsole.blocks.XConsole;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The console job: commands reach the stand-in daemon through XConsole.execute and runConsole. */
public class XConsoleJobsTest
{
    interface Body { void run() throws Exception; }

    @BeforeClass
    public static void up() throws Exception
    {
        StandIn.up();
    }

    /** Runs body with the typed lines as standard input; answers its standard output and error. */
    private static String[] capture(String typed, Body body) throws Exception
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
     * XConsoleTest's two direct calls reach the cron daemon: CMD adds an entry that cron_rmUUID then
     * removes (the daemon fails it when there is none; a failed call prints its stack trace).
     */
    @Test
    public void executeCallsTheCronDaemon() throws Exception
    {
        XConsole console = new XConsole();
        String[] printed = capture("", () -> {
            console.execute("CMD", new ArrayList<Object>(Arrays.asList("bla 1", "bla 2", "bla 3")));
            console.execute("cron_rmUUID", new ArrayList<Object>(Arrays.asList("bla 1")));
        });
        assertArrayEquals(new String[] { "XCONSOLECMD CMD called test1", "XCONSOLECMD cron_rmUUID called removeUUID" },
                printed[0].split("\n"));
        assertFalse(printed[1], printed[1].contains("Exception"));
    }

    /** Typed arguments become their types (quotes, Boolean, a certificate file) up to "quit". */
    @Test
    public void runConsoleTypesArgumentsUntilQuit() throws Exception
    {
        String[] printed = capture("CMD \"typed 1\" c d\n\ncron_rmUUID \"typed 1\"\n"
                + "jobmng.createJob \"<jsdl/>\" false \"\" files/jobmng/normal.crt\n"
                + "quit\ncron_rmUUID never\n", () -> new XConsole().runConsole());
        String[] lines = printed[0].split("\n");
        assertEquals(printed[0], 4, lines.length);
        assertEquals("XCONSOLECMD cron_rmUUID called removeUUID", lines[1]);
        assertEquals("XCONSOLECMD jobmng.createJob called createJob", lines[2]);
        assertFalse(lines[3].isBlank());
        assertFalse(printed[1], printed[1].contains("Exception"));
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
