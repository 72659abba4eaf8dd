/* Stand-in for the XOSD daemon's job directory (not available): job id -> address of its job manager and its user, in memory. */
package eu.fenmevan.xosd.jobDirectory;

import eu.fenmevan.system.communication.net.CommunicationAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/** Where each registered job is managed, and whose it is. */
public class JobDirectory {
	private final Map<String, CommunicationAddress> managers = new HashMap<>();
	private final Map<String, String> users = new HashMap<>();

	/** Registers the job, or moves it to another manager and user. */
	public synchronized void addJobToJobDir(String jobID, CommunicationAddress jobMng, String userId) throws Exception {
		if (jobID == null || jobMng == null)
			throw new Exception("A job needs an id and a job manager address");
		managers.put(jobID, jobMng);
		users.put(jobID, userId);
	}

	public synchronized CommunicationAddress getJobAddr(String jobID) throws Exception {
		CommunicationAddress ca = managers.get(jobID);
		if (ca == null)
			throw new Exception("Unknown job " + jobID);
		return ca;
	}

	/** The addresses of the jobs, in their order. */
	public synchronized ArrayList<CommunicationAddress> getJobAddrList(ArrayList<String> jobID) throws Exception {
		ArrayList<CommunicationAddress> out = new ArrayList<>();
		for (String id : jobID)
			out.add(getJobAddr(id));
		return out;
	}

	/** The jobs of the user with their addresses (none: empty). */
	public synchronized Hashtable<String, CommunicationAddress> getUserJobs(String userId) {
		Hashtable<String, CommunicationAddress> out = new Hashtable<>();
		users.forEach((job, user) -> {
			if (user != null && user.equals(userId))
				out.put(job, managers.get(job));
		});
		return out;
	}
}
