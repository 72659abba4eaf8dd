/* Stand-in for the XOSD daemon's checkpoint/restart execution manager (not available): keeps each job unit's checkpointer, state and checkpoint versions. */
package eu.fenmevan.xosd.crexecmng;

import eu.fenmevan.system.communication.net.CommunicationAddress;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Job units (job id and unit id): prepared, then stopped, checkpointed (while stopped) and
 * resumed; rebuilt from a kept checkpoint version and resumed. A step the unit's state does not
 * allow throws.
 */
public class CRExecMng {
	/** One job unit. */
	static class Unit {
		String state = "prepared";
		final ArrayList<String> versions = new ArrayList<>();
	}

	private final Map<String, Integer> checkpointers = new HashMap<>();
	private final Map<String, Unit> units = new HashMap<>();
	private final HashSet<Integer> pageFaultPids = new HashSet<>();

	/** The unit's checkpointer: the one given, else the one selected before. */
	public synchronized Integer selectCheckpointer(String initialJobId, String jobId, Integer jobUnitId, String jsdlFile, String executable, Integer kernelCheckpointerId, String preferredKernelCheckpointer, CommunicationAddress jobUnitCpAddr, CommunicationAddress jobCpAddr, CommunicationAddress superJobCpAddr, String lastCheckpointVersion, String strategy, String options, String mode, ArrayList<String> dependentJobs, X509Certificate userCert) throws Exception {
		String key = key(jobId, jobUnitId);
		if (kernelCheckpointerId != null)
			checkpointers.put(key, kernelCheckpointerId);
		if (!checkpointers.containsKey(key))
			throw new Exception("No checkpointer selected for unit " + key);
		return checkpointers.get(key);
	}

	/** A new running unit: the number of processes in processList. */
	public synchronized Integer prepareJobUnit(String jobId, String initialJobId, String jsdlFile, String jobUnitID, ArrayList<String> dependentJobs, String executable, CommunicationAddress jobCpAddr, CommunicationAddress superJobCpAddr, String processList, String processGroupReferenceId, String processGroupReferenceType, String kernelCheckpointer, String pidCGroupName, String strategy, String options, String mode, X509Certificate userCert, String containerId, String serverPort) throws Exception {
		String key = key(jobId, jobUnitID);
		if (units.containsKey(key))
			throw new Exception("Unit " + key + " exists");
		units.put(key, new Unit());
		return processList == null || processList.isBlank() ? 0 : processList.trim().split("[,\\s]+").length;
	}

	public synchronized Integer stopJobUnit(String jobId, String initialJobId, String jobUnitId, String processGroupReferenceId, String processGroupReferenceType, String pidCGroupName, String processList, String executable, String cpImageVersion, CommunicationAddress jcAddr, String containerId) throws Exception {
		move(jobId, jobUnitId, "prepared running", "stopped");
		return 0;
	}

	/** Keeps the checkpoint version of a stopped unit: the number of versions kept. */
	public synchronized Integer checkpointJobUnit(String jobId, String initialJobId, String jobUnitId, String processGroupReferenceId, String processGroupReferenceType, String pidCGroupName, String processList, String executable, String options, String cpImageVersion, String checkpointPath, CommunicationAddress jobCpAddr, String containerId) throws Exception {
		Unit u = move(jobId, jobUnitId, "stopped", "stopped");
		u.versions.add(cpImageVersion);
		return u.versions.size();
	}

	public synchronized Integer resumeJobUnitCP(String jobId, String initialJobId, String jobUnitId, String processGroupReferenceId, String processGroupReferenceType, String pidCGroupName, String processList, String executableName, String cpImageVersion, CommunicationAddress jobCpAddr, String containerId) throws Exception {
		move(jobId, jobUnitId, "stopped", "running");
		return 0;
	}

	/** Rebuilds the unit from a checkpoint version it keeps. */
	public synchronized void continueRebuildJobUnit(String jobId, Integer jobUnitId, String initialJobId, String processGroupReferenceId, String processGroupReferenceType, String pidCGroupName, String checkpointVersion, String kernelCheckpointer, String jsdlFile, String input, String output, String cmd, String error, X509Certificate userCert, CommunicationAddress jobCpAddr, String containerId, String serverPort) throws Exception {
		Unit u = unit(jobId, String.valueOf(jobUnitId));
		if (!u.versions.contains(checkpointVersion))
			throw new Exception("Unit " + key(jobId, jobUnitId) + " has no checkpoint " + checkpointVersion);
		u.state = "rebuilt";
	}

	public synchronized void resumeJobUnitRST(String jobId, String initialJobId, String checkpointVersion, String jobUnitId, String processGroupReferenceId, String processGroupReferenceType, String pidCGroupName, String processList, CommunicationAddress jobCpAddr, String userCert, String containerId) throws Exception {
		move(jobId, jobUnitId, "rebuilt", "running");
	}

	/** A checkpoint that the application took itself: kept as version "app-n". */
	public synchronized void appInitiatedJobUnitCheckpoint(String jobId, String jobUnitId, String processList, String jsdlFile, String executable, String output, String error, String input, String options, String cp_prot, X509Certificate userCert) throws Exception {
		Unit u = unit(jobId, jobUnitId);
		u.versions.add("app-" + (u.versions.size() + 1));
	}

	/** The number of processes whose page faults are monitored, this one included. */
	public synchronized Integer enableProcessPageFaultMonitoring(Integer pid) throws Exception {
		if (pid == null || pid <= 0)
			throw new Exception("Bad pid " + pid);
		pageFaultPids.add(pid);
		return pageFaultPids.size();
	}

	private Unit unit(String jobId, String unitId) throws Exception {
		Unit u = units.get(key(jobId, unitId));
		if (u == null)
			throw new Exception("Unknown unit " + key(jobId, unitId));
		return u;
	}

	/** Moves the unit from one of the states in from (space separated) to state to. */
	private Unit move(String jobId, String unitId, String from, String to) throws Exception {
		Unit u = unit(jobId, unitId);
		if (!(" " + from + " ").contains(" " + u.state + " "))
			throw new Exception("Unit " + key(jobId, unitId) + " is " + u.state + ", not " + from);
		u.state = to;
		return u;
	}

	private static String key(String jobId, Object unitId) {
		return jobId + "#" + unitId;
	}
}
