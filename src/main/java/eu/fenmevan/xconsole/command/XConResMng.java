/*
 * Wraps two static XResMng resource lookups so they can be bound to console commands. Each wrapper
 * prints a trace line, passes its three arguments unchanged to the XResMng method of the same
 * name, and returns that result, or null if the call throws. Each registerX method builds an
 * XConsoleHandle from this instance, a command name, the wrapper's method name and its parameter
 * type list. register() adds both handles to the shared handles list and returns it.
 */
package eu.fenmevan.xconsole.command;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.xati.API.XResMng;
import eu.fenmevan.xconsole.blocks.XConsoleHandle;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * This class defines wrappers of XOSD APIs ResMng
 */
public class XConResMng {

	public String servicename = "eu.fenmevan.xosd.resmng.ResMng"; // a name of the service

	/**
	 * Starts empty and is filled only by register(), which appends to it.
	 */
	public ArrayList<XConsoleHandle> handles = new ArrayList<XConsoleHandle>(); // filled in register()
	
	/**
	 * Any exception from XResMng is caught and printed, so a null result means either the call
	 * failed or XResMng returned null. __howMany is forwarded without a range check.
	 */
	public ArrayList<CommunicationAddress> getResources(String __query, X509Certificate __userCtx, Integer __howMany) {
		System.out.println("XCONSOLECMD resmng.getres called getResources");
		ArrayList<CommunicationAddress> res = null;
		try{
			res = XResMng.getResources(__query, __userCtx, __howMany);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	/**
	 * The method-name string and the comma-separated fully qualified type names spell out the
	 * getResources wrapper declared above, so renaming it or changing its parameters means editing
	 * these strings too.
	 */
	public XConsoleHandle registergetResources(){
		return new XConsoleHandle(this, "resmng.getres", "getResources", "java.lang.String, java.security.cert.X509Certificate, java.lang.Integer", "%09%2F**%0A%09+*+Retrieve+a+collection+of+resources+that+match+the+job%27s+resource+demands.%0A%09+*+The+resource+query+is+expressed+in+a+JSDL+document+with+its+contents%0A%09+*+in+a+string.+%0A%09+*+%0A%09+*+%40param+query+The+contents+of+the+XML+file+with+JSDL+query%0A%09+*+containing+the+resource+query+as+a+part+of+a+job+description.%0A%09+*+%40param+userCtx+The+certificate+signifying+the+user+on+whose+behalf%0A%09+*+the+call+is+doing+the+query.%0A%09+*+%40param+howMany+A+hint%2C+specifying+how+many+retrieved+resources+we%0A%09+*+would+like+to+have.%0A%09+*+%40return+A+collection+of+addresses+of+nodes+that+offer+resources+that%0A%09+*+satisfy+the+job%27s+resource+requirements.%0A%09+*%2F");
	}

	public ArrayList<CommunicationAddress> getResourcesCentral(String __query, X509Certificate __userCtx, Integer __howMany) {
		System.out.println("XCONSOLECMD resmng.getres called getResourcesCentral");
		ArrayList<CommunicationAddress> res = null;
		try{
			res = XResMng.getResourcesCentral(__query, __userCtx, __howMany);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registergetResourcesCentral(){
		// This uses the same command name as registergetResources; the two handles differ only in
		// the method name string.
		return new XConsoleHandle(this, "resmng.getres", "getResourcesCentral", "java.lang.String, java.security.cert.X509Certificate, java.lang.Integer", "%09%2F**%0A%09+*+Retrieve+a+collection+of+resources+that+match+the+job%27s+resource+demands.%0A%09+*+The+resource+query+is+expressed+in+a+JSDL+document+with+its+contents%0A%09+*+in+a+string.+%0A%09+*+%0A%09+*+%40param+query+The+contents+of+the+XML+file+with+JSDL+query%0A%09+*+containing+the+resource+query+as+a+part+of+a+job+description.%0A%09+*+%40param+userCtx+The+certificate+signifying+the+user+on+whose+behalf%0A%09+*+the+call+is+doing+the+query.%0A%09+*+%40param+howMany+A+hint%2C+specifying+how+many+retrieved+resources+we%0A%09+*+would+like+to+have.%0A%09+*+%40return+A+collection+of+addresses+of+nodes+that+offer+resources+that%0A%09+*+satisfy+the+job%27s+resource+requirements.%0A%09+*%2F");
	}

	/**
	 * Appends to the field rather than a fresh list, so a second call adds both handles again and
	 * leaves four entries. The returned list is the field itself.
	 */
	public ArrayList<XConsoleHandle> register(){
		handles.add(registergetResources());
		handles.add(registergetResourcesCentral());
		return handles;
	}
}
