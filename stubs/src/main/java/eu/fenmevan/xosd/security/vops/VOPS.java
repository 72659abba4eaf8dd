/* Stand-in for the XOSD daemon's VO policy service (not available): keeps VO admins, policies and rules, and decides requests from the rules held (plain matching, no XACML engine). */
package eu.fenmevan.xosd.security.vops;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.xosd.daemon.Daemon;
import eu.fenmevan.xosd.resmng.data.ResourceMatching;

import java.io.StringReader;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Policies are kept as records and written out as plain XML:
 * <pre>
 * &lt;Policy PolicyId="p"&gt;&lt;Description&gt;d&lt;/Description&gt;&lt;Target&gt;subject DN&lt;/Target&gt;
 *   &lt;Rule RuleId="r" Effect="Permit|Deny"&gt;&lt;Subject&gt;DN&lt;/Subject&gt;&lt;Resource&gt;x&lt;/Resource&gt;&lt;Action&gt;y&lt;/Action&gt;&lt;/Rule&gt;
 * &lt;/Policy&gt;
 * &lt;Request&gt;&lt;Subject&gt;DN&lt;/Subject&gt;&lt;Resource&gt;x&lt;/Resource&gt;&lt;Action&gt;y&lt;/Action&gt;&lt;/Request&gt;
 * </pre>
 * A missing Target, Subject, Resource or Action matches anything. A policy applies to a subject
 * when its target is that subject or missing; a rule applies when each of its values equals the
 * request's. Decision: Deny when an applying rule denies, else Permit when one permits, else
 * NotApplicable (then the global VOPS, when registered, decides). Once VO administrators are
 * registered, only they may change the policies (the userCtx of the calls that change them);
 * reading them is open to all.
 */
public class VOPS {
	private final Daemon daemon;
	private final ArrayList<X509Certificate> admins = new ArrayList<>();
	private LinkedHashMap<String, Policy> policies = new LinkedHashMap<>();
	/** The policies as the last writeBack left them; reloadVOPS goes back to them. */
	private LinkedHashMap<String, Policy> stored = new LinkedHashMap<>();
	private ArrayList<CommunicationAddress> filtered = new ArrayList<>();
	private CommunicationAddress globalVOPS;

	public VOPS(Daemon daemon) {
		this.daemon = daemon;
	}

	private static class Rule {
		String id, effect, subject, resource, action;

		boolean applies(String s, String r, String a) {
			return (subject == null || subject.equals(s)) && (resource == null || resource.equals(r))
					&& (action == null || action.equals(a));
		}

		String xml() {
			return "<Rule RuleId=\"" + esc(id) + "\" Effect=\"" + effect + "\">" + tag("Subject", subject)
					+ tag("Resource", resource) + tag("Action", action) + "</Rule>";
		}
	}

	private static class Policy {
		String id, description, target;
		LinkedHashMap<String, Rule> rules = new LinkedHashMap<>();

		boolean appliesTo(String s) {
			return target == null || target.equals(s);
		}

		Policy copy() {
			Policy p = new Policy();
			p.id = id;
			p.description = description;
			p.target = target;
			p.rules.putAll(rules);
			return p;
		}

		String xml() {
			StringBuilder b = new StringBuilder("<Policy PolicyId=\"" + esc(id) + "\">" + tag("Description", description)
					+ tag("Target", target));
			for (Rule r : rules.values())
				b.append(r.xml());
			return b.append("</Policy>").toString();
		}
	}

	// --- VO administrators

	/** Adds the certificate to the VO administrators; false when it is one already. */
	public synchronized Boolean registerVoAdmin(X509Certificate voAdminsCert) throws Exception {
		if (voAdminsCert == null)
			throw new Exception("No certificate given");
		if (admins.contains(voAdminsCert))
			return false;
		return admins.add(voAdminsCert);
	}

	/** Removes the VO administrator at that index of listVoAdmins. */
	public synchronized Boolean unregisterVoAdmin(Integer index) throws Exception {
		if (index == null || index < 0 || index >= admins.size())
			throw new Exception("No VO administrator at index " + index);
		admins.remove((int) index);
		return true;
	}

	/** One line per administrator: "index: subject DN". */
	public synchronized String listVoAdmins() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < admins.size(); i++)
			b.append(i).append(": ").append(admins.get(i).getSubjectX500Principal().getName()).append('\n');
		return b.toString();
	}

	// --- policies and rules

	public synchronized String createPolicy(String policyID, String description) throws Exception {
		return createPolicyWithTarget(policyID, description, null);
	}

	/** Creates an empty policy for the target subject; answers it. */
	public synchronized String createPolicyWithTarget(String policyID, String description, String target) throws Exception {
		Policy p = new Policy();
		p.id = policyID;
		p.description = description;
		p.target = target == null || target.trim().isEmpty() ? null : target.trim();
		put(p);
		return p.xml();
	}

	public synchronized Boolean addPolicy(String xacmlPolicy, X509Certificate userCtx) throws Exception {
		checkAdmin(userCtx);
		Element e = parse(xacmlPolicy, "Policy");
		Policy p = new Policy();
		p.id = e.getAttribute("PolicyId");
		p.description = child(e, "Description");
		p.target = child(e, "Target");
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals("Rule"))
				addTo(p, (Element) n);
		put(p);
		return true;
	}

	public synchronized Boolean removePolicy(String policyId, X509Certificate userCtx) throws Exception {
		checkAdmin(userCtx);
		policy(policyId);
		policies.remove(policyId);
		return true;
	}

	public synchronized ArrayList<String> listPolicies(X509Certificate userCtx) {
		ArrayList<String> list = new ArrayList<>();
		for (Policy p : policies.values())
			list.add(p.xml());
		return list;
	}

	public synchronized String listPolicy(String policyId, X509Certificate userCtx) throws Exception {
		return policy(policyId).xml();
	}

	/** Adds the rule to the policy; answers the rule as kept. */
	public synchronized String addRule(String ruleXML, String policyId) throws Exception {
		return addTo(policy(policyId), parse(ruleXML, "Rule")).xml();
	}

	/** addRule by a VO administrator. */
	public synchronized String addXACMLRule(String ruleXACML, String policyId, X509Certificate userCtx) throws Exception {
		checkAdmin(userCtx);
		return addRule(ruleXACML, policyId);
	}

	public synchronized Boolean removeRuleFromPolicy(String ruleId, String policyId, X509Certificate userCtx) throws Exception {
		checkAdmin(userCtx);
		if (policy(policyId).rules.remove(ruleId) == null)
			throw new Exception("Policy " + policyId + " has no rule " + ruleId);
		return true;
	}

	/** Keeps a copy of the policies for reloadVOPS. */
	public synchronized Boolean writeBack(X509Certificate userCtx) throws Exception {
		checkAdmin(userCtx);
		stored = copy(policies);
		return true;
	}

	/** Goes back to the policies of the last writeBack (none before one). */
	public synchronized Boolean reloadVOPS(X509Certificate userCtx) throws Exception {
		checkAdmin(userCtx);
		policies = copy(stored);
		return true;
	}

	// --- requests and decisions

	public String generateRequest(X509Certificate targetSubjectCertificate) throws Exception {
		return "<Request>" + tag("Subject", subject(targetSubjectCertificate)) + "</Request>";
	}

	/** Answers &lt;Response&gt;&lt;Result&gt;&lt;Decision&gt;Permit|Deny|NotApplicable&lt;/Decision&gt;&lt;/Result&gt;&lt;/Response&gt;. */
	public String evaluateRequest(String xacmlRequest) throws Exception {
		String decision = decision(xacmlRequest);
		CommunicationAddress global;
		synchronized (this) {
			global = globalVOPS;
		}
		if (global != null && decision.equals("NotApplicable"))
			return (String) daemon.call(global, VOPS.class.getName(), "evaluateRequestLocally", xacmlRequest);
		return response(decision);
	}

	/** evaluateRequest from this VOPS's policies only. */
	public String evaluateRequestLocally(String xacmlRequest) throws Exception {
		return response(decision(xacmlRequest));
	}

	private synchronized String decision(String xacmlRequest) throws Exception {
		Element e = parse(xacmlRequest, "Request");
		return decide(child(e, "Subject"), child(e, "Resource"), child(e, "Action"));
	}

	private static String response(String decision) {
		return "<Response><Result>" + tag("Decision", decision) + "</Result></Response>";
	}

	/** A policy "filtered" of the rules that apply to the request. */
	public synchronized String listFilteredPolicy(String xacmlRequest) throws Exception {
		Element e = parse(xacmlRequest, "Request");
		String s = child(e, "Subject"), r = child(e, "Resource"), a = child(e, "Action");
		StringBuilder b = new StringBuilder("<Policy PolicyId=\"filtered\">");
		for (Policy p : policies.values())
			if (p.appliesTo(s))
				for (Rule rule : p.rules.values())
					if (rule.applies(s, r, a))
						b.append(rule.xml());
		return b.append("</Policy>").toString();
	}

	/** A PolicySet of the policies that apply to the certificate's subject. */
	public synchronized String listFilteredPolicyCert(X509Certificate targetSubjectCertificate) throws Exception {
		String s = subject(targetSubjectCertificate);
		StringBuilder b = new StringBuilder("<PolicySet>");
		for (Policy p : policies.values())
			if (p.appliesTo(s))
				b.append(p.xml());
		return b.append("</PolicySet>").toString();
	}

	/**
	 * The element names of the JSDL that a rule denies the user for the action (the rule's
	 * Resource is the element name), comma separated.
	 */
	public synchronized String obtainFilterPolicyAEM(Object xosUserCert, String jsdlContent, String action) throws Exception {
		String s = subject(xosUserCert);
		TreeSet<String> tags = new TreeSet<>();
		for (Policy p : policies.values())
			if (p.appliesTo(s))
				for (Rule rule : p.rules.values())
					if (rule.effect.equals("Deny") && rule.resource != null && rule.applies(s, rule.resource, action)
							&& Pattern.compile("<([\\w.-]+:)?" + Pattern.quote(rule.resource) + "[\\s/>]").matcher(jsdlContent).find())
						tags.add(rule.resource);
		return String.join(",", tags);
	}

	/**
	 * The resources that no applying rule denies to the user for the action (a rule's Resource is
	 * the node address, "tcp:///host:port"); getFilteredResources answers them later.
	 */
	public synchronized ResourceMatching verifyPolicyAEM(Object xos_cert, ResourceMatching resources, String action) throws Exception {
		if (resources == null)
			throw new Exception("No resources given");
		String s = subject(xos_cert);
		ResourceMatching allowed = new ResourceMatching();
		for (CommunicationAddress a : resources.resources)
			if (!decide(s, a.toString(), action).equals("Deny"))
				allowed.resources.add(a);
		filtered = new ArrayList<>(allowed.resources);
		return allowed;
	}

	/** verifyPolicyAEM for no particular action. */
	public ResourceMatching verifyPolicyCertRes(X509Certificate xos_cert, ResourceMatching resources) throws Exception {
		return verifyPolicyAEM(xos_cert, resources, null);
	}

	/** The resources that the last verifyPolicy call let through. */
	public synchronized ArrayList<CommunicationAddress> getFilteredResources() {
		return new ArrayList<>(filtered);
	}

	/** Makes the VOPS at that address decide the requests that no policy here applies to. */
	public synchronized Boolean registerVOPSToGlobalVOPS(CommunicationAddress address, X509Certificate certificate) throws Exception {
		checkAdmin(certificate);
		if (address == null || address.equals(daemon.getAddress()))
			throw new Exception("The global VOPS must be another node's: " + address);
		globalVOPS = address;
		return true;
	}

	/** The subjects named by the policies' targets and rules. */
	public synchronized ArrayList<String> getSubjectAttributes() {
		TreeSet<String> set = ruleValues(r -> r.subject);
		for (Policy p : policies.values())
			if (p.target != null)
				set.add(p.target);
		return new ArrayList<>(set);
	}

	/** The resources named by the rules. */
	public synchronized ArrayList<String> getResourceAttributes() {
		return new ArrayList<>(ruleValues(r -> r.resource));
	}

	/** The actions named by the rules. */
	public synchronized ArrayList<String> getActionAttributes() {
		return new ArrayList<>(ruleValues(r -> r.action));
	}

	// --- helpers

	/** The values that the rules of all policies give, sorted, once each; none for a null. */
	private TreeSet<String> ruleValues(Function<Rule, String> value) {
		TreeSet<String> set = new TreeSet<>();
		for (Policy p : policies.values())
			for (Rule r : p.rules.values())
				if (value.apply(r) != null)
					set.add(value.apply(r));
		return set;
	}

	private String decide(String s, String r, String a) {
		boolean permit = false;
		for (Policy p : policies.values())
			if (p.appliesTo(s))
				for (Rule rule : p.rules.values())
					if (rule.applies(s, r, a)) {
						if (rule.effect.equals("Deny"))
							return "Deny";
						permit = true;
					}
		return permit ? "Permit" : "NotApplicable";
	}

	private void checkAdmin(X509Certificate user) throws Exception {
		if (!admins.isEmpty() && (user == null || !admins.contains(user)))
			throw new Exception("Not a VO administrator: " + (user == null ? "no certificate" : subject(user)));
	}

	private Policy policy(String id) throws Exception {
		Policy p = policies.get(id);
		if (p == null)
			throw new Exception("No policy " + id);
		return p;
	}

	private void put(Policy p) throws Exception {
		if (p.id == null || p.id.isEmpty())
			throw new Exception("A policy needs a PolicyId");
		if (policies.containsKey(p.id))
			throw new Exception("Policy " + p.id + " exists already");
		policies.put(p.id, p);
	}

	private static Rule addTo(Policy p, Element e) throws Exception {
		Rule r = new Rule();
		r.id = e.getAttribute("RuleId");
		r.effect = e.getAttribute("Effect");
		r.subject = child(e, "Subject");
		r.resource = child(e, "Resource");
		r.action = child(e, "Action");
		if (r.id.isEmpty())
			throw new Exception("A rule needs a RuleId");
		if (!r.effect.equals("Permit") && !r.effect.equals("Deny"))
			throw new Exception("Rule " + r.id + ": Effect must be Permit or Deny");
		if (p.rules.containsKey(r.id))
			throw new Exception("Policy " + p.id + " has a rule " + r.id + " already");
		p.rules.put(r.id, r);
		return r;
	}

	private static LinkedHashMap<String, Policy> copy(LinkedHashMap<String, Policy> from) {
		LinkedHashMap<String, Policy> to = new LinkedHashMap<>();
		for (Map.Entry<String, Policy> e : from.entrySet())
			to.put(e.getKey(), e.getValue().copy());
		return to;
	}

	private static String subject(Object cert) throws Exception {
		if (cert == null || cert instanceof String)
			return (String) cert;
		if (cert instanceof X509Certificate)
			return ((X509Certificate) cert).getSubjectX500Principal().getName();
		throw new Exception("Not a certificate: " + cert.getClass().getName());
	}

	private static Element parse(String xml, String root) throws Exception {
		if (xml == null)
			throw new Exception("No " + root + " given");
		Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		if (!e.getTagName().equals(root))
			throw new Exception("Expected a " + root + " element, not " + e.getTagName());
		return e;
	}

	/** Trimmed text of the first child element of that name; null when missing or empty. */
	private static String child(Element e, String name) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
				String text = n.getTextContent().trim();
				return text.isEmpty() ? null : text;
			}
		return null;
	}

	private static String tag(String name, String value) {
		return value == null ? "" : "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
