/*
 * Exposes cron-daemon operations as console commands, each forwarding its arguments to the
 * same-named static method of XCronDaemon. Every operation has a paired builder that returns an
 * XConsoleHandle with a command string, the method name and its parameter types. register()
 * gathers those handles into the handles list, the only state the class keeps. Exceptions are
 * printed and swallowed, so callers get no sign that a call failed.
 */
package eu.fenmevan.xconsole.command;

import eu.fenmevan.xati.API.XCronDaemon;
import eu.fenmevan.xconsole.blocks.XConsoleHandle;
import eu.fenmevan.xosd.cron.CronDaemonEntry;

import java.util.ArrayList;

public class XConCronDaemon
{
    /**
     *
     * The used servicename with the daemon
     *
     */
    public String servicename = "eu.fenmevan.xosd.crondaemon.CronDaemon";

    /**
     *
     * Array of loaded handles object for registry
     *
     */
    public ArrayList<XConsoleHandle> handles = new ArrayList<XConsoleHandle>();

    /**
     * The log line is printed before forwarding, so the console shows the call even when
     * XCronDaemon.addEntry then throws.
     */
    public void addEntry( CronDaemonEntry __entry)
    {
        System.out.println("XCONSOLECMD bork bork bork called addEntry");
        try
        {
            XCronDaemon.addEntry(__entry);
        }
        catch(Exception err) {err.printStackTrace();}
    }

    public XConsoleHandle registeraddEntry()
    {
       // The method-name and parameter-type strings mirror addEntry's signature, so they change
       // together with it; the last argument is empty here.
       return new XConsoleHandle(this, "bork bork bork", "addEntry","eu.fenmevan.xosd.cron.CronDaemonEntry", "");
    }

    public void killEntries()
    {
        System.out.println("XCONSOLECMD cron_kill called killEntries");
        try
        {
            XCronDaemon.killEntries();
        }
        catch(Exception err) {err.printStackTrace();}
    }

    public XConsoleHandle registerkillEntries()
    {
       return new XConsoleHandle(this, "cron_kill", "killEntries","", "");
    }

    public void removeUUID(String __uuid)
    {
        System.out.println("XCONSOLECMD cron_rmUUID called removeUUID");
        try
        {
            XCronDaemon.removeUUID(__uuid);
        }
        catch(Exception err) {err.printStackTrace();}
    }

    public XConsoleHandle registerremoveUUID()
    {
       return new XConsoleHandle(this, "cron_rmUUID", "removeUUID","java.lang.String", "");
    }

    public void test1(String __s1, String __s2, String __s3)
    {
        System.out.println("XCONSOLECMD CMD called test1");
        try
        {
            XCronDaemon.test1(__s1,__s2,__s3);
        }
        catch(Exception err) {err.printStackTrace();}
    }

    public XConsoleHandle registertest1()
    {
       // The parameter types are one comma-separated string, listed in the same order as test1's
       // three parameters.
       return new XConsoleHandle(this, "CMD", "test1","java.lang.String, java.lang.String, java.lang.String", "");
    }


    
    /**
     * Appends four handles in a fixed order and returns the field itself; nothing clears it first,
     * so a second call adds the same four again, giving eight entries.
     */
    public ArrayList<XConsoleHandle> register()
    {
        this.handles.add(this.registeraddEntry());
        this.handles.add(this.registerkillEntries());
        this.handles.add(this.registerremoveUUID());
        this.handles.add(this.registertest1());
        return this.handles;
    }
}
