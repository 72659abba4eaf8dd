/*
 * Each method takes a file path as its argument (for createPolicyWithTarget, only the target),
 * reads that file's text with XMLSearchContextFactory.getStringFromFile, and sends the text on.
 * Most methods pass it to static XVOPS calls, while listFilteredPolicy hands it to the parent's
 * method. Any exception from reading or submitting is printed, and the method then returns null.
 * All methods except listFilteredPolicy first print a trace line to standard output.
 */
package eu.fenmevan.xconsole.tests;

import eu.fenmevan.xati.API.XVOPS;
import eu.fenmevan.xconsole.command.XConVOPS;
import eu.fenmevan.xosd.utilities.xmlextractor.XMLSearchContextFactory;

import java.io.File;

public class XConVOPSExtended extends XConVOPS {
	

	/**
	 * Reads the XACML rule file and submits its contents with no user certificate, as addRule
	 * forwards none.
	 */
	public String addXACMLRule(String ruleXACML, String __policyId) {
		System.out.println("XCONSOLECMD vops.addxacmlrule called addXACMLRule");
	    String res = null;
        try {
            String content=XMLSearchContextFactory.getStringFromFile(new File(ruleXACML)); 
            res = XVOPS.addXACMLRule(content, __policyId, null);
        } catch (Exception err) {
            err.printStackTrace();
        }
	    return res;
	}
	

	@Override
	public String addRule(String ruleXML, String __policyId) {
		System.out.println("XCONSOLECMD vops.addrule called addRule");
	    String res = null;
        try {
            // The argument is read as a file path, not as inline rule XML, so a path that cannot
            // be read produces a printed stack trace and a null result.
            String content=XMLSearchContextFactory.getStringFromFile(new File(ruleXML)); 
            res = XVOPS.addRule(content,__policyId);
        } catch (Exception err) {
            err.printStackTrace();
        }
	    return res;
	}
		 
	@Override
	public String listFilteredPolicy(String __xacmlRequest) {
	    String res = null;
        try {
            String content=XMLSearchContextFactory.getStringFromFile(new File(__xacmlRequest)); 
            // The parent's method gets the file's text instead of the path, so a caller of this
            // subclass must supply a path.
            res = super.listFilteredPolicy(content);
        } catch (Exception err) {
            err.printStackTrace();
        }
	    return res;
	}
		 
	@Override
	public String evaluateRequest(String __xacmlRequest) {
		 System.out.println("XCONSOLECMD vops.evaluaterequest called evaluateRequest");
	     String res = null;
         try {
             String content=XMLSearchContextFactory.getStringFromFile(new File(__xacmlRequest)); 
             res =XVOPS.evaluateRequest(content);
         } catch (Exception err) {
             err.printStackTrace();
         }
	     return res;
	}

	@Override
	public String createPolicyWithTarget(String __policyID, String __description, String __target) {
		System.out.println("XCONSOLECMD vops.createpolicywithtarget called createPolicyWithTarget");
    	String res = null;
    	try {
    		// Only the target is read from a file; the policy id and description go to XVOPS
    		// unchanged.
    		String targetContent=XMLSearchContextFactory.getStringFromFile(new File(__target));
    		res = XVOPS.createPolicyWithTarget(__policyID, __description, targetContent);
    	} catch (Exception err) {
    		err.printStackTrace();
    	}
    	return res;
	}
}
