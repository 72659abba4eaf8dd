/*
 * Turns certificate requests against the RCA client into console commands: machine certificate
 * details, a new certificate, an attribute certificate for a VO and service certificates. Each
 * operation logs its command name, forwards to the same-named static method of XRCAClient and
 * returns that result. On an exception it prints the stack trace and returns null. A builder per
 * operation creates its XConsoleHandle, and register() collects the four handles into the handles
 * list.
 */
package eu.fenmevan.xconsole.command;

import eu.fenmevan.xati.API.XRCAClient;
import eu.fenmevan.xconsole.blocks.XConsoleHandle;

import java.util.ArrayList;

public class XConRCAClient
{
    /**
     *
     * The used servicename with the daemon
     *
     */
    public String servicename = "eu.fenmevan.xosd.security.rca.client.RCAClient";

    /**
     *
     * Array of loaded handles object for registry
     *
     */
    public ArrayList<XConsoleHandle> handles = new ArrayList<XConsoleHandle>();


    public String getMachineCertificateDetails()
    {
        System.out.println("XCONSOLECMD rca.machinedetails called getMachineCertificateDetails");
        // res starts null and is only replaced when XRCAClient returns normally, so a failed read
        // yields null rather than an error string.
        String res = null;
        try
        {
            res = XRCAClient.getMachineCertificateDetails();
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return res;
    }

    public XConsoleHandle registergetMachineCertificateDetails()
    {
       return new XConsoleHandle(this, "rca.machinedetails", "getMachineCertificateDetails","", "%09%2F**%0A%09+*+Opens+the+certificate+currently+stored+locally+and+signed+by+RCA%2C%0A%09+*+and+returns+a+string+containing+the+details+on+the+certificate.+%0A%09+*+%40return+The+details+on+the+currently+stored+and+used+certificate.%0A%09+*+%40throws+Exception+Thrown+when+the+certificate+reading+produces+an+error%2C%0A%09+*+or+the+certificate+files+are+in+an+invalid+format.%0A%09+*%2F");
    }

    public Boolean requestNewCertificate()
    {
        System.out.println("XCONSOLECMD rca.newcertrq called requestNewCertificate");
        // The result is a Boolean object, so besides true and false it can be null after an
        // exception; unboxing it directly, as in if (res), would throw NullPointerException in
        // that case.
        Boolean res = null;
        try
        {
            res = XRCAClient.requestNewCertificate();
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return res;
    }

    public XConsoleHandle registerrequestNewCertificate()
    {
       return new XConsoleHandle(this, "rca.newcertrq", "requestNewCertificate","", "%09%2F**%0A%09+*+The+method+generates+a+new+public+and+private+key+pair%2C+then+sends+the%0A%09+*+public+key+for+certification+to+the+RCA+server+and+obtains+the%0A%09+*+signed+attribute+certificate.+It+stores+the+certificates+into+the%0A%09+*+local+truststore.%0A%09+*+%0A%09+*+%40return+True+if+the+request+was+successful%2C+or+false+otherwise.%0A%09+*%2F");
    }

    /**
     * The VO string is passed on without checking, so an empty or null value goes straight to
     * XRCAClient.requestAttributeCertificate.
     */
    public Boolean requestAttributeCertificate(String __vo)
    {
        System.out.println("XCONSOLECMD rca.vocertrq called requestAttributeCertificate");
        Boolean res = null;
        try
        {
            res = XRCAClient.requestAttributeCertificate(__vo);
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return res;
    }

    public XConsoleHandle registerrequestAttributeCertificate()
    {
       return new XConsoleHandle(this, "rca.vocertrq", "requestAttributeCertificate","java.lang.String", "%09%2F**%0A%09+*+Requests+the+resource%27s+attribute+certificate+providing+credentials+for+%0A%09+*+the+given+VO+from+the+RCA+server.+It+also+installs+the+new+certificate%0A%09+*+if+the+request+succeeds.%0A%09+*+%40param+vo+The+VO+to+request+the+machine%27s+attribute+certificate+for.%0A%09+*+%40return+True+if+the+request+succeeded+by+obtaining+the+certificate+%0A%09+*+from+the+RCA+server%2C+and+installing+it.+%0A%09+*+%40throws+Exception%0A%09+*%2F");
    }

    /**
     * The list is handed over as received, so an empty list or null is left to
     * XRCAClient.requestServiceCertificate to deal with.
     */
    public Boolean requestServiceCertificate(ArrayList<String> __services)
    {
        System.out.println("XCONSOLECMD rca.request.service.cert called requestServiceCertificate");
        Boolean res = null;
        try
        {
            res = XRCAClient.requestServiceCertificate(__services);
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return res;
    }

    public XConsoleHandle registerrequestServiceCertificate()
    {
       // Unlike the other handles, this type string spells out a generic type,
       // java.util.ArrayList<java.lang.String>, matching the declared parameter.
       return new XConsoleHandle(this, "rca.request.service.cert", "requestServiceCertificate","java.util.ArrayList<java.lang.String>", "%09%2F**%0A%09+*+Requests+the+signing+of+the+service+certificates+for+the+provided+%0A%09+*+services.+The+base+of+the+service+certificates+will+be+the+resource%27s%0A%09+*+identity+certificate.%0A%09+*++%0A%09+*+%40param+services+The+collection+containing+the+unique+service+names+or+the+%0A%09+*+fully+qualified+Java+class+names+of+the+services+to+obtain+the+%0A%09+*+certificates+for.%0A%09+*+%40return%0A%09+*+%40throws+Exception%0A%09+*%2F");
    }

    /**
     * Appends four handles in declaration order and returns the field; repeated calls append them
     * again, so two calls leave eight entries.
     */
    public ArrayList<XConsoleHandle> register()
    {
	this.handles.add(this.registergetMachineCertificateDetails());
	this.handles.add(this.registerrequestNewCertificate());
	this.handles.add(this.registerrequestAttributeCertificate());
	this.handles.add(this.registerrequestServiceCertificate());
	return this.handles;
    }
}
