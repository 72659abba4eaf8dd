/* Stand-in for the XOSD daemon's resource manager (not rebuilt): the resources are the daemons that
   this one knows; a query narrows them to the candidate hosts that it names. */
package eu.fenmevan.xosd.resmng;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xosd.client.ParsedCommand;
import eu.fenmevan.xosd.daemon.Daemon;
import eu.fenmevan.xosd.reservationmanager.ReservationManager;
import eu.fenmevan.xosd.resmng.data.ResourceDescriptorComparatorSerializable;
import eu.fenmevan.xosd.resmng.data.ResourceDescriptorRecord;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A query is a JSDL text; when it lists candidate hosts (HostName elements, "host:port"), only
 * the known daemons among them match, else every known daemon does. A JSDL table (as XMLExtractor
 * reads it) names them under keys whose last element is HostName; a parsed command, as its arguments.
 */
public class ResMng {
	private static final String MONITOR = "eu.fenmevan.xosd.resourcemonitor.ResourceMonitor";
	private static final Pattern HOST = Pattern.compile("<(?:[\\w.-]+:)?HostName>\\s*([^<]*?)\\s*</");

	private final Daemon daemon;

	public ResMng(Daemon daemon) {
		this.daemon = daemon;
	}

	public ArrayList<CommunicationAddress> createRequest(Hashtable<String, Object> jsdlTable) throws Exception {
		return getResourcesFromStructure(jsdlTable);
	}

	/** The daemons that match the query, at most howMany of them when given. */
	public ArrayList<CommunicationAddress> getResources(String query, X509Certificate userCtx, Integer howMany) throws Exception {
		ArrayList<CommunicationAddress> found = getResourcesFromString(query);
		if (howMany != null && howMany < 0)
			throw new Exception("howMany cannot be negative: " + howMany);
		return howMany == null || found.size() <= howMany ? found : new ArrayList<>(found.subList(0, howMany));
	}

	/** As getResources: this stand-in has one directory of nodes for every way of discovery. */
	public ArrayList<CommunicationAddress> getResourcesADS(String query, X509Certificate userCtx, Integer howMany) throws Exception {
		return getResources(query, userCtx, howMany);
	}

	/** As getResources. */
	public ArrayList<CommunicationAddress> getResourcesCentral(String query, X509Certificate userCtx, Integer howMany) throws Exception {
		return getResources(query, userCtx, howMany);
	}

	public ArrayList<CommunicationAddress> getResourcesFromString(String query) throws Exception {
		ArrayList<String> hosts = new ArrayList<>();
		if (query != null)
			for (Matcher m = HOST.matcher(query); m.find();)
				hosts.add(m.group(1));
		return matching(hosts);
	}

	public ArrayList<CommunicationAddress> getResourcesFromStructure(Hashtable<String, Object> jsdl) throws Exception {
		ArrayList<String> hosts = new ArrayList<>();
		for (Map.Entry<String, Object> e : jsdl.entrySet()) {
			String leaf = e.getKey().substring(e.getKey().lastIndexOf('/') + 1);
			if (leaf.substring(leaf.indexOf(':') + 1).equals("HostName")) {
				if (e.getValue() instanceof Collection)
					for (Object h : (Collection<?>) e.getValue())
						hosts.add(String.valueOf(h));
				else
					hosts.add(String.valueOf(e.getValue()));
			}
		}
		return matching(hosts);
	}

	public ArrayList<CommunicationAddress> getResourcesFromParsedCommand(ParsedCommand command) throws Exception {
		return matching(command.arguments);
	}

	/** The matching daemons, in the order of their descriptors under comparator. */
	public ArrayList<CommunicationAddress> getResourcesSorted(String query, ResourceDescriptorComparatorSerializable comparator) throws Exception {
		ArrayList<ResourceDescriptorRecord> records = getResourceDescriptors(getResourcesFromString(query));
		records.sort(comparator);
		ArrayList<CommunicationAddress> sorted = new ArrayList<>();
		for (ResourceDescriptorRecord r : records)
			sorted.add(r.communicationAddress);
		return sorted;
	}

	/** getResourcesScoredWeighted with weight 1 on the reservation load alone. */
	public ArrayList<CommunicationAddress> getResourcesScored(String query) throws Exception {
		Hashtable<Integer, Double> weights = new Hashtable<>();
		weights.put(0, 1.0);
		return getResourcesScoredWeighted(query, weights);
	}

	/**
	 * The matching daemons, lowest score first. Score = sum of weight x criterion; criterion 0: the
	 * elements that this daemon's ReservationManager holds on the node, 1: 0 for this node, 1 for another.
	 */
	public ArrayList<CommunicationAddress> getResourcesScoredWeighted(String query, Hashtable<Integer, Double> weights) throws Exception {
		for (Integer criterion : weights.keySet())
			if (criterion != 0 && criterion != 1)
				throw new Exception("Unknown criterion " + criterion + " (0: reservation load, 1: remoteness)");
		ReservationManager rm = (ReservationManager) daemon.getService(ReservationManager.class.getName());
		Hashtable<CommunicationAddress, Double> score = new Hashtable<>();
		ArrayList<CommunicationAddress> nodes = getResourcesFromString(query);
		for (CommunicationAddress node : nodes)
			score.put(node, weights.getOrDefault(0, 0.0) * rm.countSlotsOn(node)
					+ weights.getOrDefault(1, 0.0) * (node.equals(daemon.getAddress()) ? 0 : 1));
		nodes.sort(Comparator.comparing(score::get));
		return nodes;
	}

	/** The node's host, port and services, under GLUE names. */
	public Hashtable<String, Object> getNodeResourceGLUE(CommunicationAddress address) throws Exception {
		Hashtable<String, Object> glue = new Hashtable<>();
		glue.put("GlueHostName", known(address).getHost().getHostAddress());
		glue.put("GlueHostPort", address.getPort());
		glue.put("GlueServiceType", daemon.call(address, Daemon.class.getName(), "getServiceList"));
		return glue;
	}

	/** What the node's ResourceMonitor describes. */
	@SuppressWarnings("unchecked")
	public ArrayList<ResourceDescriptorRecord> getNodeResourceDescriptor(CommunicationAddress address) throws Exception {
		return (ArrayList<ResourceDescriptorRecord>) daemon.call(known(address), MONITOR, "queryResourceDescriptor");
	}

	/** Every known daemon. */
	public ArrayList<CommunicationAddress> testCall() {
		return daemon.getDaemons();
	}

	/** The node's address, the number of services it runs and of elements reserved on it here. */
	public Hashtable<String, String> getResInfo(CommunicationAddress resource, X509Certificate userCtx) throws Exception {
		Hashtable<String, String> info = new Hashtable<>();
		info.put("address", known(resource).toString());
		info.put("services", String.valueOf(((List<?>) daemon.call(resource, Daemon.class.getName(), "getServiceList")).size()));
		info.put("reservedElements", String.valueOf(
				((ReservationManager) daemon.getService(ReservationManager.class.getName())).countSlotsOn(resource)));
		return info;
	}

	/** The names of what getResInfo tells of the node. */
	public ArrayList<String> getResMetrics(CommunicationAddress resource, X509Certificate userCtx) throws Exception {
		return new ArrayList<>(new TreeSet<>(getResInfo(resource, userCtx).keySet()));
	}

	public ArrayList<ResourceDescriptorRecord> getResourceDescriptors(ArrayList<CommunicationAddress> resources) throws Exception {
		ArrayList<ResourceDescriptorRecord> records = new ArrayList<>();
		for (CommunicationAddress a : resources)
			records.addAll(getNodeResourceDescriptor(a));
		return records;
	}

	// --- helpers

	/** The known daemons among hosts ("host:port"), in the daemons' order; every one when hosts is empty. */
	private ArrayList<CommunicationAddress> matching(List<String> hosts) throws Exception {
		ArrayList<CommunicationAddress> candidates = new ArrayList<>();
		for (String h : hosts)
			candidates.add(SingleCommAddress.parse(h));
		ArrayList<CommunicationAddress> found = new ArrayList<>();
		for (CommunicationAddress d : daemon.getDaemons())
			if (candidates.isEmpty() || candidates.contains(d))
				found.add(d);
		return found;
	}

	private CommunicationAddress known(CommunicationAddress address) throws Exception {
		if (!daemon.getDaemons().contains(address))
			throw new Exception("Unknown resource " + address);
		return address;
	}
}
