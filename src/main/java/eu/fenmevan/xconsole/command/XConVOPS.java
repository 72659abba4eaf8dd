/*
 * Wraps eighteen static XVOPS calls so they can be bound to console commands. By name, they cover
 * VO admins, XACML policies and rules, requests, and policy storage. Every wrapper follows one
 * pattern: print a trace line naming the command and method, forward its arguments unchanged to
 * the XVOPS method of the same name, and return the result, or null when that call throws. Each
 * registerX method packs this instance, a command name, the wrapper's method name and its fully
 * qualified parameter types into an XConsoleHandle. register() appends all eighteen handles to the
 * shared handles list in declaration order.
 */
package eu.fenmevan.xconsole.command;

import eu.fenmevan.xati.API.XVOPS;
import eu.fenmevan.xconsole.blocks.XConsoleHandle;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * This class defines wrappers of XOSD APIs VOPS
 */
public class XConVOPS {

	public String servicename = "eu.fenmevan.xosd.security.vops.VOPS"; // a name of the service

	/**
	 * Starts empty and is filled only by register(), which appends to it.
	 */
	public ArrayList<XConsoleHandle> handles = new ArrayList<XConsoleHandle>(); // filled in register()
	
	/**
	 * The result is a boxed Boolean that stays null when XVOPS throws. A caller that assigns it to
	 * a plain boolean would get a NullPointerException from unboxing, so check for null first.
	 */
	public Boolean registerVoAdmin(X509Certificate __voAdminsCert) {
		System.out.println("XCONSOLECMD vops.registerVoAdmin called registerVoAdmin");
		Boolean res = null;
		try{
			res = XVOPS.registerVoAdmin(__voAdminsCert);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registerregisterVoAdmin(){
		// The command name and the method name are passed separately. The type string lists the
		// single X509Certificate parameter of the wrapper above, fully qualified, and it must stay
		// in step with that signature by hand.
		return new XConsoleHandle(this, "vops.registerVoAdmin", "registerVoAdmin", "java.security.cert.X509Certificate", "%09%2F**%0A%09+*+Adds+certificate+passed+as+an+argument+into+a+list+of+trusted+certificates+%0A%09+*+%28VO+admins+list%29.+This+method+is+used+as+a+base+of+access+control.%0A%09+*+%0A%09+*+%40param+voAdminsCert+certificate+to+add+into+a+list+of+trusted+certificates.%0A%09+*+See+also+%7B%40link+X509Certificate%7D.%0A%09+*+%40return+true+on+success.%0A%09+*%2F");
	}

	/**
	 * __index is forwarded as is, with no range check here, so an index XVOPS rejects shows up
	 * only as a printed stack trace and a null result, if XVOPS throws.
	 */
	public Boolean unregisterVoAdmin(Integer __index) {
		System.out.println("XCONSOLECMD vops.unregisterVoAdmin called unregisterVoAdmin");
		Boolean res = null;
		try{
			res = XVOPS.unregisterVoAdmin(__index);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registerunregisterVoAdmin(){
		// The type list names java.lang.Integer, the boxed type the wrapper declares, not int.
		return new XConsoleHandle(this, "vops.unregisterVoAdmin", "unregisterVoAdmin", "java.lang.Integer", "%09%2F**%0A%09+*+Removes+certificate+with+specified+index+from+a+list+of+trusted%0A%09+*+certificates.+%0A%09+*+%0A%09+*+%40param+voAdminsCert%0A%09+*+%40return+true+on+success%0A%09+*%2F");
	}

	/**
	 * This wrapper takes no arguments; it returns the single String from XVOPS, or null if the
	 * call throws.
	 */
	public String listVoAdmins() {
		System.out.println("XCONSOLECMD vops.listVoAdmins called listVoAdmins");
		String res = null;
		try{
			res = XVOPS.listVoAdmins();
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registerlistVoAdmins(){
		return new XConsoleHandle(this, "vops.listVoAdmins", "listVoAdmins", "", "%09%2F**%0A%09+*+Lists+registered+VO+administrators.%0A%09+*+%0A%09+*+%40return+list+in+a+instance+of+String.+%0A%09+*%2F");
	}

	/**
	 * The trace line prints the lower-case command name vops.createpolicy, the same one the handle
	 * in registercreatePolicy uses.
	 */
	public String createPolicy(String __policyID, String __description) {
		System.out.println("XCONSOLECMD vops.createpolicy called createPolicy");
		String res = null;
		try{
			res = XVOPS.createPolicy(__policyID, __description);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registercreatePolicy(){
		return new XConsoleHandle(this, "vops.createpolicy", "createPolicy", "java.lang.String, java.lang.String", "%09%2F**%0A%09+*+A+new+policy+file+is+created+in+policy+storage+using+static+PolicyFactory+class.+Policy+has%0A%09+*+policyID%2C+description.+%0A%09+*%0A%09+*+%40param+policyID+Id+of+new+policy+created%0A%09+*+%40param+description+of+new+policy%0A%09+*+%40deprecated%0A%09+*%0A%09+*+%40return+String+policy+as+String+instance.%0A%09+*%2F");
	}

	/**
	 * Forwards id, description and target in that order. All three are Strings, so swapping them
	 * still compiles but sends the wrong values.
	 */
	public String createPolicyWithTarget(String __policyID, String __description, String __target) {
		System.out.println("XCONSOLECMD vops.createpolicywithtarget called createPolicyWithTarget");
		String res = null;
		try{
			res = XVOPS.createPolicyWithTarget(__policyID, __description, __target);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registercreatePolicyWithTarget(){
		return new XConsoleHandle(this, "vops.createpolicywithtarget", "createPolicyWithTarget", "java.lang.String, java.lang.String, java.lang.String", "%09%2F**%0A%09+*+Creates+an+empty+policy+containing+target+as+provided.++%0A%09+*+%0A%09+*+%40param+policyID+policy%27s+id%0A%09+*+%40param+description+description+of+the+policy%0A%09+*+%40param+target+target+upon+whom+this+policy+apply%0A%09+*+%40return+policy+created%0A%09+*+%40throws+Exception+%0A%09+*%2F");
	}

	/**
	 * Forwards the caller's certificate as __userCtx along with the policy id. As with the other
	 * Boolean wrappers, null means the call threw.
	 */
	public Boolean removePolicy(String __policyId, X509Certificate __userCtx) {
		System.out.println("XCONSOLECMD vops.removepolicy called removePolicy");
		Boolean res = null;
		try{
			res = XVOPS.removePolicy(__policyId, __userCtx);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registerremovePolicy(){
		return new XConsoleHandle(this, "vops.removepolicy", "removePolicy", "java.lang.String, java.security.cert.X509Certificate", "%09%2F**%0A%09+*+Policy+with+policyId+will+be+removed+from+policy+storage.%0A%09+*%0A%09+*+%40param+policyId%0A%09+*+%40return+true+on+success%0A%09+*+%40param+userCtx+certificate+of+the+subject+executing+this+call.%0A%09+*+%40throws+instance+of+Exception%2C+error+from+%7B%40link+PolicyFactory%23removePolicy%28String%29%7D.%0A%09+*%2F");
	}

	/**
	 * Returns the list XVOPS hands back; on failure it returns null, not an empty list.
	 */
	public ArrayList<String> listPolicies(X509Certificate __userCtx) {
		System.out.println("XCONSOLECMD vops.listpolicies called listPolicies");
		ArrayList<String> res = null;
		try{
			res = XVOPS.listPolicies(__userCtx);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registerlistPolicies(){
		return new XConsoleHandle(this, "vops.listpolicies", "listPolicies", "java.security.cert.X509Certificate", "%09%2F**%0A%09+*+Note+that+list+of+all+policies+can+be+very+large.+See+also+%7B%40link+VOPS%23listFilteredPolicy%28String%29%7D%0A%09+*+and+%7B%40link+VOPS%23listPolicy%28String%29%7D.%0A%09+*++%0A%09+*+%40param+userCtx+certificate+of+the+subject+executing+this+call.%0A%09+*+%40return+ArrayList+of+XACML+policies+as+ArrayList+of+strings.%0A%09+*%2F");
	}

	/**
	 * Unlike listPolicies, this takes a policy id ahead of the caller certificate and returns a
	 * single String.
	 */
	public String listPolicy(String __policyId, X509Certificate __userCtx) {
		System.out.println("XCONSOLECMD vops.listpolicy called listPolicy");
		String res = null;
		try{
			res = XVOPS.listPolicy(__policyId, __userCtx);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registerlistPolicy(){
		return new XConsoleHandle(this, "vops.listpolicy", "listPolicy", "java.lang.String, java.security.cert.X509Certificate", "%09%2F**%0A%09+*+Lists+specific+policy+with+policyId.+Returns+XACML+policy+as+String+object.%0A%09+*%0A%09+*+%40param+policy+id.%0A%09+*+%40param+userCtx+certificate+of+the+subject+executing+this+call.%0A%09+*+%40return+XACML+policy+as+a+string.%0A%09+*%2F");
	}

	/**
	 * __xacmlPolicy carries the whole policy as one string, and nothing here parses or checks it
	 * before forwarding.
	 */
	public Boolean addPolicy(String __xacmlPolicy, X509Certificate __userCtx) {
		System.out.println("XCONSOLECMD vops.addpolicy called addPolicy");
		Boolean res = null;
		try{
			res = XVOPS.addPolicy(__xacmlPolicy, __userCtx);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registeraddPolicy(){
		return new XConsoleHandle(this, "vops.addpolicy", "addPolicy", "java.lang.String, java.security.cert.X509Certificate", "%09%2F**%0A%09+*+Adds+XACML+policy+into+policy+storage.%0A%09+*%0A%09+*+%40param+Policy+in+XML+passed+as+string+%28XACML+format%29.%0A%09+*+%40param+userCtx+certificate+of+the+subject+executing+this+call.%0A%09+*+%40return+true+on+success.+%0A%09+*%2F");
	}

	/**
	 * Unlike addXACMLRule, this takes no certificate, so no caller context reaches XVOPS.addRule.
	 */
	public String addRule(String __ruleXML, String __policyId) {
		System.out.println("XCONSOLECMD vops.addrule called addRule");
		String res = null;
		try{
			res = XVOPS.addRule(__ruleXML, __policyId);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registeraddRule(){
		return new XConsoleHandle(this, "vops.addrule", "addRule", "java.lang.String, java.lang.String", "%09%2F**%0A%09+*+Adds+rule+which+is+passed+as+XML+string+to+the+policy+identified+by+%0A%09+*+policyId.+Returns+rule+as+String+object.+See+also+%0A%09+*+%7B%40link+VOPS%23addXACMLRule%28String%2C+String%29%7D%2C+where+rule+is+passed+in+a+%0A%09+*+XACML+format.+%0A%09+*+%0A%09+*+%40param+ruleXML+description+of+the+rule.+%0A%09+*+%40param+policyId+defines+destination+policy.%0A%09+*+%40return+XACML+rule+as+a+string.++%0A%09+*%2F");
	}

	/**
	 * Same first two arguments as addRule, with __userCtx added last; the handle's type list keeps
	 * that same order.
	 */
	public String addXACMLRule(String __ruleXACML, String __policyId, X509Certificate __userCtx) {
		System.out.println("XCONSOLECMD vops.addxacmlrule called addXACMLRule");
		String res = null;
		try{
			res = XVOPS.addXACMLRule(__ruleXACML, __policyId, __userCtx);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registeraddXACMLRule(){
		return new XConsoleHandle(this, "vops.addxacmlrule", "addXACMLRule", "java.lang.String, java.lang.String, java.security.cert.X509Certificate", "%09%2F**%0A%09+*+Adds+rule+which+is+passed+as+XML+string+in+XACML+format+to+the+policy%0A%09+*+identified+by+policyId.Returns+rule+created+as+String+object.++%0A%09+*+%0A%09+*+%40param+ruleXACML+XACML+string+presenting+rule+to+be+added+to+policy%0A%09+*+%40param+policyId+identifies+to+which+type+of+policies+are+we+this+rule.%0A%09+*+%40param+userCtx+certificate+of+the+subject+executing+this+call.++%0A%09+*+%40return+rule+in+a+XACML+format+as+a+String.+%0A%09+*%2F");
	}

	/**
	 * Takes only a request string and no certificate.
	 */
	public String listFilteredPolicy(String __xacmlRequest) {
		System.out.println("XCONSOLECMD vops.listfilteredpolicy called listFilteredPolicy");
		String res = null;
		try{
			res = XVOPS.listFilteredPolicy(__xacmlRequest);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registerlistFilteredPolicy(){
		return new XConsoleHandle(this, "vops.listfilteredpolicy", "listFilteredPolicy", "java.lang.String", "%09%2F**%0A%09+*+Returns+a+policy+comprising+rules+which+comply+with+the+request+passed+as%0A%09+*+an+argument.++%0A%09+*+%0A%09+*+%40param+xacmlRequest+XACML+request+which+is+applied+to+policies+residing+in+%0A%09+*+PolicyFactory.%0A%09+*++%0A%09+*+%40return+XACML+Policy+comprising+rules%2C+which+apply+to+xacmlReqeust.+%0A%09+*%2F");
	}

	/**
	 * Takes the target subject's certificate instead of a request string. The trace line and the
	 * command name both keep the mixed-case vops.listfilteredpolicyCert.
	 */
	public String listFilteredPolicyCert(X509Certificate __targetSubjectCertificate) {
		System.out.println("XCONSOLECMD vops.listfilteredpolicyCert called listFilteredPolicyCert");
		String res = null;
		try{
			res = XVOPS.listFilteredPolicyCert(__targetSubjectCertificate);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registerlistFilteredPolicyCert(){
		return new XConsoleHandle(this, "vops.listfilteredpolicyCert", "listFilteredPolicyCert", "java.security.cert.X509Certificate", "%09%2F**%0A%09+*+Lists+policies+which+apply+to+certificate+provided.%0A%09+*+%0A%09+*+%40param+targetSubject%0A%09+*+%40return%0A%09+*%2F");
	}

	/**
	 * Forwards the target certificate to XVOPS.generateRequest and returns its String, or null on
	 * failure.
	 */
	public String generateRequest(X509Certificate __targetSubjectCertificate) {
		System.out.println("XCONSOLECMD vops.generateRequest called generateRequest");
		String res = null;
		try{
			res = XVOPS.generateRequest(__targetSubjectCertificate);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registergenerateRequest(){
		return new XConsoleHandle(this, "vops.generateRequest", "generateRequest", "java.security.cert.X509Certificate", "");
	}

	/**
	 * Forwards a request string with no caller certificate and returns the String from XVOPS, or
	 * null if it throws.
	 */
	public String evaluateRequest(String __xacmlRequest) {
		System.out.println("XCONSOLECMD vops.evaluaterequest called evaluateRequest");
		String res = null;
		try{
			res = XVOPS.evaluateRequest(__xacmlRequest);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registerevaluateRequest(){
		return new XConsoleHandle(this, "vops.evaluaterequest", "evaluateRequest", "java.lang.String", "%09%2F**%0A%09+*+Method+constructs+XACML+request+from+XML+passed+as+request+and%0A%09+*+applies+xacml+request+against+policies+stored+in+policy+storage+%40see+PolicyFactory.%0A%09+*++%0A%09+*+%40param+request+String+presenting+XACMl+request%0A%09+*+%40return+XML+file+presenting+XACML+reply+%28see+XACML+1.0+core+specifications%0A%09+*+for+more+details+++%29.+%0A%09+*%2F");
	}

	/**
	 * Takes three arguments, rule id, policy id and caller certificate, and forwards them in that
	 * order; the handle's type list below matches it.
	 */
	public Boolean removeRuleFromPolicy(String __ruleId, String __policyId, X509Certificate __userCtx) {
		System.out.println("XCONSOLECMD vops.removerule called removeRuleFromPolicy");
		Boolean res = null;
		try{
			res = XVOPS.removeRuleFromPolicy(__ruleId, __policyId, __userCtx);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registerremoveRuleFromPolicy(){
		return new XConsoleHandle(this, "vops.removerule", "removeRuleFromPolicy", "java.lang.String, java.lang.String, java.security.cert.X509Certificate", "%09%2F**%0A%09+*+Removes+rule+from+policy+with+specified+policyId.+%0A%09+*%0A%09+*+%40param+ruleId+Rule+which+will+be+removed+from+policy.%0A%09+*+%40param+policyId+policy+from+which+this+rule+is+removed.%0A%09+*+%40param+userCtx+certificate+of+the+subject+executing+this+call.+%0A%09+*+%40return+true+on+success.%0A%09+*%2F");
	}

	/**
	 * The command name vops.writebackstorage differs from the method name writeBack, and the
	 * handle below carries both.
	 */
	public Boolean writeBack(X509Certificate __userCtx) {
		System.out.println("XCONSOLECMD vops.writebackstorage called writeBack");
		Boolean res = null;
		try{
			res = XVOPS.writeBack(__userCtx);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registerwriteBack(){
		return new XConsoleHandle(this, "vops.writebackstorage", "writeBack", "java.security.cert.X509Certificate", "%09%2F**%0A%09+*+Writes+back+policies+from+policy+storage+in+PolicyFactory+on+to+local+disk.+%0A%09+*+%0A%09+*+%40param+userCtx+certificate+of+the+subject+executing+this+call.%0A%09+*+%40return+true+on+success.%0A%09+*%2F");
	}

	/**
	 * The command name is vops.reload while the method is reloadVOPS; the trace line prints both.
	 */
	public Boolean reloadVOPS(X509Certificate __userCtx) {
		System.out.println("XCONSOLECMD vops.reload called reloadVOPS");
		Boolean res = null;
		try{
			res = XVOPS.reloadVOPS(__userCtx);
		} catch(Exception err){
			err.printStackTrace();
		}
		return res;
	}

	public XConsoleHandle registerreloadVOPS(){
		return new XConsoleHandle(this, "vops.reload", "reloadVOPS", "java.security.cert.X509Certificate", "%09%2F**%0A%09+*+Reloads+all+policies+stored+in+policy+storage.%0A%09+*+%40param+userCtx+certificate+of+the+subject+executing+this+call.%0A%09+*+%40return+true+on+success%0A%09+*%2F");
	}

	/**
	 * Appends to the field without clearing it, so a second call leaves 36 entries, each handle
	 * twice. The order here is the order in the returned list, which is the field itself.
	 */
	public ArrayList<XConsoleHandle> register(){
		handles.add(registerregisterVoAdmin());
		handles.add(registerunregisterVoAdmin());
		handles.add(registerlistVoAdmins());
		handles.add(registercreatePolicy());
		handles.add(registercreatePolicyWithTarget());
		handles.add(registerremovePolicy());
		handles.add(registerlistPolicies());
		handles.add(registerlistPolicy());
		handles.add(registeraddPolicy());
		handles.add(registeraddRule());
		handles.add(registeraddXACMLRule());
		handles.add(registerlistFilteredPolicy());
		handles.add(registerlistFilteredPolicyCert());
		handles.add(registergenerateRequest());
		handles.add(registerevaluateRequest());
		handles.add(registerremoveRuleFromPolicy());
		handles.add(registerwriteBack());
		handles.add(registerreloadVOPS());
		return handles;
	}
}
