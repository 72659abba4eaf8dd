/* Stand-in for the XOSD daemon's checkpoint/restart job manager (not available): keeps each job's checkpoints and the step its checkpoint or restart has reached. */
package eu.fenmevan.xosd.crjobmng;

import eu.fenmevan.system.communication.net.CommunicationAddress;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Per job: checkpointJobInit, then returnFromJobLocking (result 0 keeps the final checkpoint);
 * restartJobInit or prepResReallocation from a kept checkpoint, then proceedWithRebuilding,
 * proceedWithResumingRST, and terminateSingleMultiJobRestart. A step out of that order throws.
 */
public class CRJobMng {
	private final Map<String, String> step = new HashMap<>();
	private final Map<String, ArrayList<String>> checkpoints = new HashMap<>();
	private ArrayList<CommunicationAddress> biggerNodes = new ArrayList<>();

	public synchronized void checkpointJobInit(String jobID, Integer resolveJobDependencies, String modeType, String options, X509Certificate userCert) throws Exception {
		move(jobID, null, "checkpointing");
	}

	public synchronized void returnFromJobLocking(String jobID, String initialJobUnitID, String newJSDL, String newExecutablePath, ArrayList<CommunicationAddress> newJobUnitAddresses, CommunicationAddress newJobUnitCPServiceAddr, ArrayList<String> unavailableDependencies, String finalCP, String options, String mode, Integer resultCode, X509Certificate userCert) throws Exception {
		move(jobID, "checkpointing", null);
		if (Integer.valueOf(0).equals(resultCode))
			checkpoints.computeIfAbsent(jobID, k -> new ArrayList<>()).add(finalCP);
	}

	public synchronized void restartJobInit(String jobID, String checkpointName, Integer processRSTandDDS, ArrayList<String> ip, ArrayList<String> port, String parkingID, X509Certificate userCert) throws Exception {
		restart(jobID, checkpointName);
	}

	public synchronized void prepResReallocation(String jobID, String checkpointName, Integer processRSTandDDS, String restartDestination, String switchSubmUnit, X509Certificate userCert) throws Exception {
		restart(jobID, checkpointName);
	}

	/** Keeps the nodes matched for the units of a restart. */
	public synchronized void matchUnitsBiggerNodesCB(ArrayList<CommunicationAddress> commAddress) {
		biggerNodes = new ArrayList<>(commAddress);
	}

	public synchronized void proceedWithRebuilding(String jobID, String initialJobUnitID) throws Exception {
		move(jobID, "restarting", "rebuilding");
	}

	public synchronized void proceedWithResumingRST(String jobID, String initialJobUnitID) throws Exception {
		move(jobID, "rebuilding", "resuming");
	}

	/** Ends the restart of the job, whichever restart step it reached. */
	public synchronized void terminateSingleMultiJobRestart(String jobID, String initialJobUnitID) throws Exception {
		String s = step.get(jobID);
		if (s == null || s.equals("checkpointing"))
			throw new Exception("Job " + jobID + " is not restarting");
		step.remove(jobID);
	}

	private void restart(String jobID, String checkpointName) throws Exception {
		if (!checkpoints.getOrDefault(jobID, new ArrayList<>()).contains(checkpointName))
			throw new Exception("Job " + jobID + " has no checkpoint " + checkpointName);
		move(jobID, null, "restarting");
	}

	/** Moves the job from step from (null: none) to step to (null: none). */
	private void move(String jobID, String from, String to) throws Exception {
		String s = step.get(jobID);
		if (s == null ? from != null : !s.equals(from))
			throw new Exception("Job " + jobID + " is " + (s == null ? "in no checkpoint or restart step" : s)
					+ (from == null ? "" : ", not " + from));
		if (to == null)
			step.remove(jobID);
		else
			step.put(jobID, to);
	}
}
