/* Stand-in for the XOSD daemon's JobInfoList (not available): writes and reads the job information text of JobMng.getJobInfo/getJobsInfo. */
package eu.fenmevan.xosd.utilities.jobinfo;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Job information: per job its metric values and its resources with the process ids on them.
 * The text form has one line per entry:
 * {@code <jobId> metric <name> <value>}, {@code <jobId> resource <address>},
 * {@code <jobId> pid <address> <pid>}; backslashes and line breaks of values are escaped.
 * Texts of several lists joined one after the other read as one list.
 */
public class JobInfoList {

	private final LinkedHashMap<String, ArrayList<MetricValue>> metrics = new LinkedHashMap<>();
	private final LinkedHashMap<String, LinkedHashMap<CommunicationAddress, ArrayList<Integer>>> resources = new LinkedHashMap<>();

	/** An empty list, to be filled with the add methods. */
	public JobInfoList() {
	}

	/** Reads the text form; a line of another form throws. */
	public JobInfoList(String text) throws Exception {
		for (String line : text.split("\n")) {
			if (line.isEmpty())
				continue;
			String[] f = line.split(" ", 4);
			if (f.length == 4 && f[1].equals("metric"))
				addMetric(f[0], f[2], unescape(f[3]));
			else if (f.length == 3 && f[1].equals("resource"))
				addResource(f[0], SingleCommAddress.parse(f[2]));
			else if (f.length == 4 && f[1].equals("pid"))
				addPid(f[0], SingleCommAddress.parse(f[2]), Integer.valueOf(f[3]));
			else
				throw new Exception("Not a job information line: " + line);
		}
	}

	public void addMetric(String jobId, String name, String value) {
		metrics.computeIfAbsent(jobId, k -> new ArrayList<>()).add(new MetricValue(name, value));
	}

	public void addResource(String jobId, CommunicationAddress resource) {
		resources.computeIfAbsent(jobId, k -> new LinkedHashMap<>()).computeIfAbsent(resource, k -> new ArrayList<>());
	}

	public void addPid(String jobId, CommunicationAddress resource, Integer pid) {
		addResource(jobId, resource);
		resources.get(jobId).get(resource).add(pid);
	}

	/** The last value of the metric name of the job, null when the job has none. */
	public MetricValue getMetricValue(String jobId, String name) {
		MetricValue found = null;
		for (MetricValue mv : metrics.getOrDefault(jobId, new ArrayList<>()))
			if (mv.getName().equals(name))
				found = mv;
		return found;
	}

	/** The resources of the job, in the order given. */
	public ArrayList<CommunicationAddress> getJobResources(String jobId) {
		return new ArrayList<>(resources.getOrDefault(jobId, new LinkedHashMap<>()).keySet());
	}

	/** The process ids of the job on the resource. */
	public ArrayList<Integer> getResourcePids(String jobId, CommunicationAddress resource) {
		return new ArrayList<>(resources.getOrDefault(jobId, new LinkedHashMap<>()).getOrDefault(resource, new ArrayList<>()));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		metrics.forEach((job, list) -> list.forEach(mv -> sb.append(job).append(" metric ").append(mv.getName())
				.append(' ').append(escape(mv.getValue())).append('\n')));
		resources.forEach((job, res) -> res.forEach((ca, pids) -> {
			sb.append(job).append(" resource ").append(ca).append('\n');
			pids.forEach(pid -> sb.append(job).append(" pid ").append(ca).append(' ').append(pid).append('\n'));
		}));
		return sb.toString();
	}

	private static String escape(String s) {
		return String.valueOf(s).replace("\\", "\\\\").replace("\n", "\\n");
	}

	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length())
				sb.append(s.charAt(++i) == 'n' ? '\n' : s.charAt(i));
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
