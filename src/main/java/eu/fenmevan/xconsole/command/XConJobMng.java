/*
 * Wraps job creation as one console command: createJob forwards its four arguments to
 * XJobMng.createJob and returns the resulting string. registercreateJob describes that method as
 * an XConsoleHandle, and register() adds it to the shared handles list. Exceptions from the API
 * are printed, and createJob then returns null instead of a result.
 */
package eu.fenmevan.xconsole.command;

import eu.fenmevan.xati.API.XJobMng;
import eu.fenmevan.xconsole.blocks.XConsoleHandle;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

public class XConJobMng
{
    /**
     *
     * The used servicename with the daemon
     *
     */
    public String servicename = "eu.fenmevan.xosd.jobmng.JobMng";

    /**
     *
     * Array of loaded handles object for registry
     *
     */
    public ArrayList<XConsoleHandle> handles = new ArrayList<XConsoleHandle>();

    /**
     * No argument is checked here; nulls, including a null Boolean or certificate, reach
     * XJobMng.createJob as given.
     */
    public String createJob(String __jsdlFile, Boolean __startJob, String __reservationID, X509Certificate __userCtx)
    {
        System.out.println("XCONSOLECMD jobmng.createJob called createJob");
        String res = null;
        try
        {
            res = XJobMng.createJob(__jsdlFile, __startJob, __reservationID, __userCtx);
        }
        catch(Exception err) {err.printStackTrace();}
        // Null here means either the API threw or it returned null itself.
        return res;
    }

    public XConsoleHandle registercreateJob()
    {
       // The four parameter type names follow createJob's parameter order; the fifth argument is a
       // long encoded description string.
       return new XConsoleHandle(this, "jobmng.createJob", "createJob","java.lang.String, java.lang.Boolean, java.lang.String, java.security.cert.X509Certificate", "++%2F**%0A+++*+Creates+a+job+in+the+AEM+based+on+the+JSDL+description.+The+job+can+be%0A+++*+automatically+scheduled+or+just+created%2C+depending+on+the+value+of%0A+++*+startJob.%3Cbr%3E%0A+++*+%0A+++*+If+a+reservationId+is+provided%2C+the+job+will+be+scheduled+on+that%0A+++*+reservation.+Otherwise%2C+a+negotiation%2Freservation+process+will+be+started%0A+++*+when+the+job+will+be+scheduled+based+on+resource+requirements+and%0A+++*+scheduling+hints.+%3Cbr%3E%0A+++*+%0A+++*+If+calls+to+VOPS+are+enabled%2C+policy+enforcement+gets+into+the+picture.%3Cbr%3E%0A+++*+%0A+++*+XOSDCONSOLE+annotation+denotes+that+this+method+becomes+a+part+of+XConsole%0A+++*+project+and+therefore+be+available+to+user+usage+and+scripts.%0A+++*+%0A+++*+%40param+jsdlFile%0A+++*++++++++++is+the+job+description+of+the+job+to+be+created+in+JSDL+format%0A+++*++++++++++%28content%2C+not+path+to+jsdl+file%29%0A+++*+%40param+startJob%0A+++*++++++++++true+if+we+want+to+run+job+now+false+just+to+create+it+without%0A+++*++++++++++running%0A+++*+%40param+reservationID%0A+++*++++++++++a+String+with+the+previously+created+reservation+where+the+job%0A+++*++++++++++will+run%0A+++*+%40param+userCtx%0A+++*++++++++++the+user+certificate.%0A+++*+%40return+a+String+with+the+JobId+of+the+new+job+created%0A+++*+%40throws+InvalidCertificateException%0A+++*+%40throws+BadUserCertificateException%0A+++*%2F");
    }

    /**
     * Adds the single createJob handle; calling register again appends a duplicate entry.
     */
    public ArrayList<XConsoleHandle> register()
    {
	this.handles.add(this.registercreateJob());
	return this.handles;
    }
}
