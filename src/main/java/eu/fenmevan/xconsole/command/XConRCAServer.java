/*
 * Exposes the RCA server's resource registration as console commands. It lists registered and
 * pending resources and the VO list, applies for, confirms and withdraws registrations, reads
 * resource status and changes VO membership. Each operation logs its command name, forwards to the
 * same-named static method of XRCAServer and returns that value, or null when the call throws,
 * after printing the stack trace. One builder per operation creates its XConsoleHandle; register()
 * gathers all eight into the shared handles list in a fixed order.
 */
package eu.fenmevan.xconsole.command;

import eu.fenmevan.xati.API.XRCAServer;
import eu.fenmevan.xconsole.blocks.XConsoleHandle;
import eu.fenmevan.xosd.resmng.data.ResourceDescriptorRecord;
import eu.fenmevan.xosd.security.rca.ResourceID;

import java.util.ArrayList;

public class XConRCAServer
{
    /**
     *
     * The used servicename with the daemon
     *
     */
    public String servicename = "eu.fenmevan.xosd.security.rca.server.RCAServer";

    /**
     *
     * Array of loaded handles object for registry
     *
     */
    public ArrayList<XConsoleHandle> handles = new ArrayList<XConsoleHandle>();


    public ArrayList<ResourceDescriptorRecord> getRegisteredResources()
    {
        System.out.println("XCONSOLECMD rca.listregistered called getRegisteredResources");
        // A null list means the call failed or the API returned null; an empty list comes back
        // only if XRCAServer returns one.
        ArrayList<ResourceDescriptorRecord> res = null;
        try
        {
            res = XRCAServer.getRegisteredResources();
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return res;
    }

    public XConsoleHandle registergetRegisteredResources()
    {
       // The empty parameter-type string matches the no-argument getRegisteredResources; the fifth
       // argument is an encoded description string.
       return new XConsoleHandle(this, "rca.listregistered", "getRegisteredResources","", "%09%2F**%0A%09+*+Returns+a+list+of+resource+descriptions+describing+the+resources%0A%09+*+listed+in+the+RCA+DB+as+registered.+%0A%09+*+%0A%09+*+%40return+A+collection+of+resource+descriptors+of+resources+registered%0A%09+*+with+the+RCA.%0A%09+*%2F");
    }

    public ArrayList<ResourceDescriptorRecord> getPendingResources()
    {
        System.out.println("XCONSOLECMD rca.listpending called getPendingResources");
        // Same pattern as getRegisteredResources: res stays null unless
        // XRCAServer.getPendingResources returns normally.
        ArrayList<ResourceDescriptorRecord> res = null;
        try
        {
            res = XRCAServer.getPendingResources();
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return res;
    }

    public XConsoleHandle registergetPendingResources()
    {
       return new XConsoleHandle(this, "rca.listpending", "getPendingResources","", "%09%2F**%0A%09+*+Returns+a+list+of+resource+descriptions+describing+the+resources%0A%09+*+listed+in+the+RCA+DB+as+pending+for+registration.+%0A%09+*+%0A%09+*+%40return+A+collection+of+resource+descriptors+of+resources+applied+for%0A%09+*+registration+with+the+RCA.%0A%09+*%2F");
    }

    public ArrayList<String> getVOList()
    {
        System.out.println("XCONSOLECMD rca.listvos called getVOList");
        // The returned list of VO identifiers is passed straight through; a failure yields null,
        // never an empty list built here.
        ArrayList<String> res = null;
        try
        {
            res = XRCAServer.getVOList();
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return res;
    }

    public XConsoleHandle registergetVOList()
    {
       return new XConsoleHandle(this, "rca.listvos", "getVOList","", "%09%2F**%0A%09+*+Returns+a+list+of+the+IDs+of+the+VOs+that+the+RCA+is+a+member+of.+%0A%09+*+%40return+A+collection+of+string+representing+the+IDs+of+the+VOs+that+this%0A%09+*+RCA+is+a+member+of.%0A%09+*%2F");
    }

    /**
     * The record is passed on unchecked. The Integer result is whatever
     * XRCAServer.applyForRegistration returns, or null after an exception.
     */
    public Integer applyForRegistration(ResourceDescriptorRecord __resource)
    {
        System.out.println("XCONSOLECMD rca.apply called applyForRegistration");
        Integer res = null;
        try
        {
            res = XRCAServer.applyForRegistration(__resource);
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return res;
    }

    public XConsoleHandle registerapplyForRegistration()
    {
       // The type string names the parameter's fully qualified class, ResourceDescriptorRecord,
       // rather than its simple name.
       return new XConsoleHandle(this, "rca.apply", "applyForRegistration","eu.fenmevan.xosd.resmng.data.ResourceDescriptorRecord", "%09%2F**%0A%09+*+Put+the+resource+on+the+list+of+resources+that+can+be+registered%2C+but%0A%09+*+need+to+wait+for+an+authorised+administrator+to+confirm+the+registration%0A%09+*+using+the+%7B%40link+%23confirmRegistration+confirmRegistration%7D+call+before+%0A%09+*+the+resource+can+have+its+certificates+signed+by+the+RCA.%0A%09+*+%0A%09+*+If+the+resource+is+already+on+any+of+the+lists%2C+then+their+entry%0A%09+*+gets+replaced+with+the+new+value%2C+thus+updating+the+application+%0A%09+*+or+the+registration.%0A%09+*+%0A%09+*+%40param+resource+The+descriptor+of+the+resource+applying+for+the+%0A%09+*+registration.%0A%09+*+%40return+0+if+the+call+was+successful.%0A%09+*%2F");
    }

    /**
     * Takes a ResourceID, so a resource is confirmed by its id rather than by the full record
     * given to applyForRegistration.
     */
    public Integer confirmRegistration(ResourceID __id)
    {
        System.out.println("XCONSOLECMD rca.confirm called confirmRegistration");
        Integer res = null;
        try
        {
            res = XRCAServer.confirmRegistration(__id);
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        // The Integer is returned boxed, so callers comparing it to a status code must check for
        // null first.
        return res;
    }

    public XConsoleHandle registerconfirmRegistration()
    {
       return new XConsoleHandle(this, "rca.confirm", "confirmRegistration","eu.fenmevan.xosd.security.rca.ResourceID", "%09%2F**%0A%09+*+Confirm+the+registration+of+a+resource+that+has+previously+been%0A%09+*+applied+for+the+registration+using+%0A%09+*+%7B%40link+%23applyForRegistration+applyForRegistration%7D.+After%0A%09+*+this+call%2C+the+RCA+will+sign+certificates+for+the+registered+resource%0A%09+*+%28%7B%40link+%23requestCertificate+requestCertificate%7D%29.%0A%09+*+%0A%09+*+%40param+id+The+id+of+the+resource+record+signifying+the+resource+to+be%0A%09+*+confirmed+for+the+registration.%0A%09+*+%0A%09+*+%40return+0+if+the+call+was+successful.%0A%09+*%2F");
    }

    /**
     * Returns a ResourceDescriptorRecord rather than a status code; null can mean either a failure
     * or a null record from the API.
     */
    public ResourceDescriptorRecord unregisterResource(ResourceID __id)
    {
        System.out.println("XCONSOLECMD rca.unregister called unregisterResource");
        ResourceDescriptorRecord res = null;
        try
        {
            res = XRCAServer.unregisterResource(__id);
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return res;
    }

    public XConsoleHandle registerunregisterResource()
    {
       return new XConsoleHandle(this, "rca.unregister", "unregisterResource","eu.fenmevan.xosd.security.rca.ResourceID", "%09%2F**%0A%09+*+Remove+the+resource+from+the+list+of+registered+resources.+Once%0A%09+*+the+resource+has+been+unregistered%2C+it+cannot+have+the+machine+%0A%09+*+certificates+signed+by+the+RCA.+%0A%09+*+%0A%09+*+%40param+id+The+id+of+the+resource+record+signifying+the+resource+to+be%0A%09+*+removed+for+the+list+of+registered+resources.%0A%09+*+%40return+0+if+the+call+was+successful.%0A%09+*%2F");
    }

    /**
     * The Integer status is passed through uninterpreted; this class gives its values no meaning.
     */
    public Integer getResourceStatus(ResourceID __id)
    {
        System.out.println("XCONSOLECMD rca.resourcestatus called getResourceStatus");
        Integer res = null;
        try
        {
            res = XRCAServer.getResourceStatus(__id);
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return res;
    }

    public XConsoleHandle registergetResourceStatus()
    {
       return new XConsoleHandle(this, "rca.resourcestatus", "getResourceStatus","eu.fenmevan.xosd.security.rca.ResourceID", "%09%2F**%0A%09+*+Retrieves+the+current+status+of+the+resource+according+to+the+RCA+DB.++%0A%09+*+%0A%09+*+%40param+id+The+identifier+of+the+resource+to+check+the+status+of.%0A%09+*+%40return+The+status+of+the+resource.+%0A%09+*%2F");
    }

    /**
     * setMember is a Boolean object, so null is forwarded unchanged to XRCAServer.setVOMembership
     * alongside the VO id.
     */
    public Integer setVOMembership(String __vo, Boolean __setMember)
    {
        System.out.println("XCONSOLECMD rca.vomembership called setVOMembership");
        Integer res = null;
        try
        {
            res = XRCAServer.setVOMembership(__vo, __setMember);
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return res;
    }

    public XConsoleHandle registersetVOMembership()
    {
       // The two parameter types appear in call order, vo then setMember, separated by a comma and
       // a space.
       return new XConsoleHandle(this, "rca.vomembership", "setVOMembership","java.lang.String, java.lang.Boolean", "%09%2F**%0A%09+*+Manipulates+the+membership+of+this+RCA+in+the+VO.+%0A%09+*+%0A%09+*+By+adding+the+RCA+into+a+VO%2C+all+the+registered+resources+are+also+%0A%09+*+notified+about+being+added+into+the+VO.+Similarly%2C+when+the+RCA+is%0A%09+*+removed+from+a+VO%2C+the+registered+resources+are+notified+as+well.%0A%09+*+%0A%09+*+%40param+vo+The+ID+of+the+VO+that+is+the+object+of+the+call.%0A%09+*+%40param+setMember+True+for+adding+the+RCA+into+the+VO%2C+or+false+otherwise.%0A%09+*+%40return%0A%09+*+%40throws+Exception%0A%09+*%2F");
    }

      /**
       * Appends eight handles in the order the operations are declared and returns the field
       * itself; nothing clears it, so each further call adds all eight again.
       */
      public ArrayList<XConsoleHandle> register()
      {
        this.handles.add(this.registergetRegisteredResources());
        this.handles.add(this.registergetPendingResources());
        this.handles.add(this.registergetVOList());
	this.handles.add(this.registerapplyForRegistration());
	this.handles.add(this.registerconfirmRegistration());
	this.handles.add(this.registerunregisterResource());
	this.handles.add(this.registergetResourceStatus());
	this.handles.add(this.registersetVOMembership());
        return this.handles;
      }

}
