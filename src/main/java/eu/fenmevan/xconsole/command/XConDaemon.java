/*
 * Turns daemon queries and the daemon kill call into console commands that forward to XDaemon's
 * static methods and hand back their results. Each operation has a builder that describes it as an
 * XConsoleHandle, and register() collects the three handles into the shared handles list. When the
 * forwarded call throws, the stack trace is printed and the operation returns null.
 */
package eu.fenmevan.xconsole.command;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.xati.API.XDaemon;
import eu.fenmevan.xconsole.blocks.XConsoleHandle;

import java.util.ArrayList;

public class XConDaemon
{
    /**
     *
     * The used servicename with the daemon
     *
     */
    public String servicename = "eu.fenmevan.xosd.daemon.Daemon";

    /**
     *
     * Array of loaded handles object for registry
     *
     */
    public ArrayList<XConsoleHandle> handles = new ArrayList<XConsoleHandle>();


    public ArrayList<String> getServiceList()
    {
        System.out.println("XCONSOLECMD servicelist called getServiceList");
        // res stays null if XDaemon.getServiceList throws, so a null return means either a failure
        // or a null result from the API; the caller cannot tell which.
        ArrayList<String> res = null;
        try
        {
            res = XDaemon.getServiceList();
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return res;
    }

    public XConsoleHandle registergetServiceList()
    {
       // The fifth argument carries an encoded description string, while the other two handles in
       // this class pass an empty string there.
       return new XConsoleHandle(this, "servicelist", "getServiceList","", "%09%2F**%0A%09+*+Retrieve+the+list+of+names+of+the+services+currently+running+on+this%0A%09+*+daemon.%0A%09+*+%0A%09+*+%40return+The+list+of+names+of+the+currently+running+services.%0A%09+*%2F");
    }

    public ArrayList<CommunicationAddress> getNodesRunningService(String __serviceName)
    {
        System.out.println("XCONSOLECMD xosd.listservices called getNodesRunningService");
        ArrayList<CommunicationAddress> res = null;
        try
        {
            res = XDaemon.getNodesRunningService(__serviceName);
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return res;
    }

    public XConsoleHandle registergetNodesRunningService()
    {
       return new XConsoleHandle(this, "xosd.listservices", "getNodesRunningService","java.lang.String", "");
    }

    /**
     * A null result means XDaemon.kill threw; any other value is returned as the API gave it.
     */
    public Integer kill()
    {
        System.out.println("XCONSOLECMD xosd.kill called kill");
        Integer res = null;
        try
        {
            res = XDaemon.kill();
        }
        catch(Exception err)
        {
	    err.printStackTrace();
        }
        return res;
    }

    public XConsoleHandle registerkill()
    {
       return new XConsoleHandle(this, "xosd.kill", "kill","", "");
    }

    /**
     * Returns the live field, and each call appends the three handles again.
     */
    public ArrayList<XConsoleHandle> register()
    {
	this.handles.add(this.registergetServiceList());
	this.handles.add(this.registergetNodesRunningService());
	this.handles.add(this.registerkill());
	return this.handles;
    }
}
