/* Stand-in for the XOSD daemon's job manager (not available): keeps jobs, their states, metrics and dependences in memory; executes nothing. */
package eu.fenmevan.xosd.jobmng;

import eu.fenmevan.system.communication.bus.ICallback;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.xosd.daemon.Daemon;
import eu.fenmevan.xosd.metrics.MetricsDesc;
import eu.fenmevan.xosd.reservationmanager.ReservationManager;
import eu.fenmevan.xosd.utilities.dependences.DependenceDirection;
import eu.fenmevan.xosd.utilities.jobinfo.JobInfoList;
import eu.fenmevan.xosd.utilities.jobinfo.MetricValue;
import eu.fenmevan.xosd.utilities.metrics.InfoLevel;
import eu.fenmevan.xosd.utilities.metrics.MetricEvent;
import eu.fenmevan.xosd.utilities.metrics.TypeOfInfo;

import java.security.cert.X509Certificate;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Jobs of this daemon. A job is LocalSubmitted until it runs (at once, or when its reservation
 * starts), then Running, and Finished once exitJob, jobControl or signal 9 ended it; nothing else
 * ends a job, since nothing is executed. Job information of a job held by a peer daemon is asked
 * from the peers (one hop).
 */
public class JobMng {
	static final String SUBMITTED = "LocalSubmitted", RUNNING = "Running", FINISHED = "Finished";

	/** One job. */
	static class Job {
		final String id;
		final String jsdl;
		String owner, reservation, status = SUBMITTED, lock;
		Integer exitValue;
		CommunicationAddress runNode;
		final LinkedHashMap<String, String> metrics = new LinkedHashMap<>();
		final LinkedHashMap<String, MetricsDesc> descs = new LinkedHashMap<>();
		final LinkedHashMap<CommunicationAddress, ArrayList<Integer>> processes = new LinkedHashMap<>();
		final HashSet<String> buffered = new HashSet<>();
		final ArrayList<MetricValue> buffer = new ArrayList<>();
		final HashSet<Integer> signals = new HashSet<>();
		final ArrayList<Object[]> callbacks = new ArrayList<>();

		Job(String id, String jsdl, String owner) {
			this.id = id;
			this.jsdl = jsdl;
			this.owner = owner;
		}
	}

	private final Daemon daemon;
	private final Map<String, Job> jobs = new LinkedHashMap<>();
	/** Per tag, its dependences as [from, to], each kept once, in the order added. */
	private final Map<String, LinkedHashSet<List<String>>> deps = new HashMap<>();
	private final Timer timer = new Timer("JobMng scheduler", true);

	public JobMng(Daemon daemon) {
		this.daemon = daemon;
	}

	// ---- life cycle

	/** A new job; started at once, or when its reservation starts, if startJob. */
	public synchronized String createJob(String jsdlFile, Boolean startJob, String reservationID, X509Certificate userCtx) throws Exception {
		Job j = new Job(UUID.randomUUID().toString(), jsdlFile, subject(userCtx));
		j.reservation = empty(reservationID) ? null : reservationID;
		long delay = delay(j.reservation);
		jobs.put(j.id, j);
		if (Boolean.TRUE.equals(startJob)) {
			if (delay <= 0)
				run(j, null);
			else
				timer.schedule(new TimerTask() {
					public void run() {
						synchronized (JobMng.this) {
							if (j.status.equals(SUBMITTED))
								JobMng.this.run(j, null);
						}
					}
				}, delay);
		}
		return j.id;
	}

	public Integer runJob(String jobId, String reservationID, X509Certificate userCtx) throws Exception {
		return runJobRes(jobId, reservationID, null, userCtx);
	}

	/** Runs a LocalSubmitted job on resourceID (this node when null): 0, or -1 while its reservation has not started. */
	public synchronized Integer runJobRes(String jobId, String reservationID, CommunicationAddress resourceID, X509Certificate userCtx) throws Exception {
		Job j = job(jobId);
		if (!j.status.equals(SUBMITTED))
			throw new Exception("Job " + jobId + " is " + j.status + ", not " + SUBMITTED);
		if (!empty(reservationID))
			j.reservation = reservationID;
		if (delay(j.reservation) > 0)
			return -1;
		run(j, resourceID);
		return 0;
	}

	/** Adds a process of the job on resource (this node when null), running the job if it was not: the number of its resources, or -1 while the reservation has not started. */
	public synchronized Integer createProcess(String jobId, String JSDL, String reservationId, CommunicationAddress resource, X509Certificate userCtx) throws Exception {
		Job j = job(jobId);
		if (j.status.equals(FINISHED))
			throw new Exception("Job " + jobId + " has ended");
		if (delay(empty(reservationId) ? j.reservation : reservationId) > 0)
			return -1;
		if (j.status.equals(SUBMITTED))
			run(j, resource);
		else
			pids(j, resource);
		return j.processes.size();
	}

	/** Ends the job with the control code as its exit value. */
	public synchronized void jobControl(String jobId, Integer ctrOp, X509Certificate userCtx) throws Exception {
		end(job(jobId), ctrOp);
	}

	public synchronized void exitJob(String jobId, Integer exitValue, X509Certificate userCtx) throws Exception {
		end(job(jobId), exitValue);
	}

	/** Records the signal (see waitForEvent); signal 9 ends the job with exit value 9. */
	public synchronized void sendEvent(String jobId, Integer signal, Integer operation, ArrayList<CommunicationAddress> list, X509Certificate userCtx) throws Exception {
		Job j = job(jobId);
		if (j.status.equals(FINISHED))
			throw new Exception("Job " + jobId + " has ended");
		j.signals.add(signal);
		if (Integer.valueOf(9).equals(signal))
			end(j, 9);
		notifyAll();
	}

	/** Blocks until the job ended; its exit value. */
	public synchronized Integer jobWait(String jobId, X509Certificate userCtx) throws Exception {
		Job j = job(jobId);
		while (!j.status.equals(FINISHED))
			wait();
		return j.exitValue;
	}

	/** Blocks until the job has been sent the signal event. */
	public synchronized void waitForEvent(String jobId, Integer event, X509Certificate userCtx) throws Exception {
		Job j = job(jobId);
		while (!j.signals.contains(event))
			wait();
	}

	/** The job recreated from a checkpoint under its id: Running on the resources given, holding the restart lock. */
	public synchronized void recreateJob(String jobId, String initialJobId, String jsdlFileContent, String checkpointVersion, CommunicationAddress superJobCpAddr, ArrayList<CommunicationAddress> jobResourceList, X509Certificate userCert) throws Exception {
		if (jobs.containsKey(jobId))
			throw new Exception("Job " + jobId + " exists");
		Job j = new Job(jobId, jsdlFileContent, subject(userCert));
		jobs.put(jobId, j);
		run(j, null);
		if (jobResourceList != null)
			for (CommunicationAddress ca : jobResourceList)
				j.processes.computeIfAbsent(ca, k -> new ArrayList<>());
		j.metrics.put("checkpointVersion", checkpointVersion);
		j.lock = "restart";
	}

	/** Moves the job from the owner of oldUserCtx to the owner of newUserCtx. */
	public synchronized void chgUID(String jobId, X509Certificate oldUserCtx, X509Certificate newUserCtx) throws Exception {
		Job j = job(jobId);
		if (!String.valueOf(j.owner).equals(String.valueOf(subject(oldUserCtx))))
			throw new Exception("Job " + jobId + " is not owned by " + subject(oldUserCtx));
		j.owner = subject(newUserCtx);
	}

	// ---- information

	/** The ids of the jobs of userId, or of the certificate's subject when userId is empty. */
	public synchronized ArrayList<String> getJobsUser(String userId, X509Certificate userCtx) throws Exception {
		String user = empty(userId) ? subject(userCtx) : userId;
		ArrayList<String> ids = new ArrayList<>();
		for (Job j : jobs.values())
			if (String.valueOf(j.owner).equals(String.valueOf(user)))
				ids.add(j.id);
		return ids;
	}

	public String getJobInfo(String jobId, Integer flags, Integer infoLevel, ArrayList<String> metricsList, X509Certificate userCtx) throws Exception {
		return getJobsInfo(new ArrayList<>(Arrays.asList(jobId)), flags, infoLevel, metricsList, userCtx);
	}

	/** The JobInfoList text of the jobs; those not held here are asked from the peer daemons. */
	public String getJobsInfo(ArrayList<String> jobIds, Integer flags, Integer infoLevel, ArrayList<String> metrics, X509Certificate userCtx) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String id : jobIds)
			sb.append(findJobInfo(id, flags, infoLevel, metrics).getValue());
		return sb.toString();
	}

	/** The daemon that holds the job, with its JobInfoList text: this daemon is asked first, then each peer. */
	private Map.Entry<CommunicationAddress, String> findJobInfo(String id, Integer flags, Integer infoLevel, ArrayList<String> metrics) throws Exception {
		for (CommunicationAddress ca : daemon.getDaemons()) {
			String info = null;
			if (ca.equals(daemon.getAddress()))
				info = localJobInfo(id, flags, infoLevel, metrics);
			else
				try {
					info = (String) daemon.call(ca, JobMng.class.getName(), "localJobInfo", id, flags, infoLevel, metrics);
				} catch (Exception e) {
					// not on that daemon, or it cannot be reached
				}
			if (info != null)
				return new AbstractMap.SimpleEntry<>(ca, info);
		}
		throw new Exception("Unknown job " + id);
	}

	/**
	 * The JobInfoList text of a job held here (null when it is not; never asks peers). flags BASIC
	 * (or no flags) adds jobStatus, runNode, exitValue and the CR lock; metrics (null: all) selects the metrics
	 * set on it (buffered ones give each value once); level PROCESS adds resources and pids.
	 */
	public synchronized String localJobInfo(String jobId, Integer flags, Integer infoLevel, ArrayList<String> metrics) {
		Job j = jobs.get(jobId);
		if (j == null)
			return null;
		JobInfoList jil = new JobInfoList();
		if (flags == null || TypeOfInfo.BASIC.in(flags)) {
			jil.addMetric(j.id, "jobStatus", j.status);
			if (j.runNode != null)
				jil.addMetric(j.id, "runNode", j.runNode.toString());
			if (j.exitValue != null)
				jil.addMetric(j.id, "exitValue", j.exitValue.toString());
			if (j.lock != null)
				jil.addMetric(j.id, "crLock", j.lock);
		}
		j.metrics.forEach((name, value) -> {
			if ((metrics == null || metrics.contains(name)) && !j.buffered.contains(name))
				jil.addMetric(j.id, name, value);
		});
		for (MetricValue mv : new ArrayList<>(j.buffer))
			if (metrics == null || metrics.contains(mv.getName())) {
				jil.addMetric(j.id, mv.getName(), mv.getValue());
				j.buffer.remove(mv);
			}
		if (InfoLevel.PROCESS.val().equals(infoLevel))
			j.processes.forEach((ca, pids) -> {
				jil.addResource(j.id, ca);
				pids.forEach(pid -> jil.addPid(j.id, ca, pid));
			});
		return jil.toString();
	}

	/** The job that the process pid on resourceId belongs to. */
	public synchronized String getJobId(CommunicationAddress resourceId, Integer pid, X509Certificate userCtx) throws Exception {
		for (Job j : jobs.values())
			if (j.processes.getOrDefault(resourceId, new ArrayList<>()).contains(pid))
				return j.id;
		throw new Exception("No job has process " + pid + " on " + resourceId);
	}

	// ---- metrics and monitoring

	/** Sets the metric, tying pid on resourceID (this node when null) to the job when given. */
	public synchronized Integer setMetricValue(String jobId, String metricName, CommunicationAddress resourceID, Integer pid, String value, X509Certificate userCtx) throws Exception {
		Job j = job(jobId);
		if (empty(metricName) || metricName.matches(".*\\s.*"))
			throw new Exception("Bad metric name '" + metricName + "'");
		tie(j, resourceID, pid);
		if (j.buffered.contains(metricName))
			j.buffer.add(new MetricValue(metricName, value));
		set(j, metricName, value);
		return 0;
	}

	/** flags ENABLE: the metric keeps every value until it is read once; otherwise only the last. */
	public synchronized Integer setMonitorBuffering(String jobId, String metricName, CommunicationAddress resourceID, Integer pid, Integer flags, X509Certificate userCtx) throws Exception {
		Job j = job(jobId);
		tie(j, resourceID, pid);
		if (TypeOfInfo.ENABLE.in(flags))
			j.buffered.add(metricName);
		else {
			j.buffered.remove(metricName);
			j.buffer.removeIf(mv -> mv.getName().equals(metricName));
		}
		return 0;
	}

	/** flags ENABLE sets the metric monitoring to level; otherwise removes it. */
	public synchronized void jobMonitoringControl(String jobId, Integer op, String level, X509Certificate userCtx) throws Exception {
		Job j = job(jobId);
		if (TypeOfInfo.ENABLE.in(op))
			set(j, "monitoring", level);
		else if (j.metrics.remove("monitoring") == null)
			throw new Exception("Monitoring of job " + jobId + " is not on");
	}

	/** Notifies callback with the MetricValue each time the event's metric of the job changes (jobStatus included). */
	public synchronized void addMonitoringCallback(String jobId, MetricEvent metricEvent, ICallback callback, X509Certificate userCtx) throws Exception {
		job(jobId).callbacks.add(new Object[] { metricEvent.getMetricName(), callback });
	}

	public synchronized ArrayList<MetricsDesc> getJobMetrics(String jobId, X509Certificate userCtx) throws Exception {
		return new ArrayList<>(job(jobId).descs.values());
	}

	/** The number of metrics the job describes after adding this new one. */
	public synchronized Integer addJobMetric(String jobId, MetricsDesc metric, X509Certificate userCtx) throws Exception {
		Job j = job(jobId);
		if (j.descs.containsKey(metric.getName()))
			throw new Exception("Job " + jobId + " has metric " + metric.getName());
		j.descs.put(metric.getName(), metric);
		return j.descs.size();
	}

	public synchronized void updateJobMetric(String jobId, MetricsDesc metric, X509Certificate userCtx) throws Exception {
		Job j = job(jobId);
		if (!j.descs.containsKey(metric.getName()))
			throw new Exception("Job " + jobId + " has no metric " + metric.getName());
		j.descs.put(metric.getName(), metric);
	}

	/** Removes the metric and its value: the number of metrics left. */
	public synchronized Integer removeJobMetric(String jobId, String metricName, X509Certificate userCtx) throws Exception {
		Job j = job(jobId);
		if (j.descs.remove(metricName) == null)
			throw new Exception("Job " + jobId + " has no metric " + metricName);
		j.metrics.remove(metricName);
		return j.descs.size();
	}

	/** operation 0 adds the hint to the metric hints, 1 removes it. */
	public synchronized void updateJobHints(String jobId, Integer operation, Integer requirements, Boolean wait, X509Certificate userCtx) throws Exception {
		updateList(job(jobId), "hints", operation, String.valueOf(requirements));
	}

	/** operation 0 adds the requirement to the metric requirements, 1 removes it. */
	public synchronized void updateJobRequirements(String jobId, Integer operation, String requirements, Boolean wait, X509Certificate userCtx) throws Exception {
		updateList(job(jobId), "requirements", operation, requirements);
	}

	// ---- dependences

	public synchronized void addDependence(String fromJobId, String toJobId, String TAG, X509Certificate userCtx) throws Exception {
		job(fromJobId);
		job(toJobId);
		deps.computeIfAbsent(TAG, k -> new LinkedHashSet<>()).add(Arrays.asList(fromJobId, toJobId));
	}

	public synchronized void deleteDependence(String FromJobId, String ToJobId, String TAG, X509Certificate userCtx) throws Exception {
		if (!deps.getOrDefault(TAG, new LinkedHashSet<>()).remove(Arrays.asList(FromJobId, ToJobId)))
			throw new Exception("No dependence " + FromJobId + " -> " + ToJobId + " tagged " + TAG);
	}

	/**
	 * The jobs reached from jobID along the dependences of tag, level by level: at each level
	 * below levels (0: no limit) a job's neighbours are listed, then each is walked in turn. A
	 * cycle fails when there is no limit.
	 */
	public synchronized ArrayList<String> getListOfDependences(String jobID, String tag, Integer levels, Integer direction, X509Certificate userCtx) throws Exception {
		job(jobID);
		ArrayList<String> out = new ArrayList<>();
		walk(jobID, deps.getOrDefault(tag, new LinkedHashSet<>()), levels == null ? 0 : levels,
				DependenceDirection.of(direction) == DependenceDirection.DOWN, 0, new ArrayList<>(Arrays.asList(jobID)), out);
		return out;
	}

	private void walk(String node, LinkedHashSet<List<String>> edges, int limit, boolean down, int level, ArrayList<String> path, ArrayList<String> out) throws Exception {
		if (limit != 0 && level >= limit)
			return;
		ArrayList<String> next = new ArrayList<>();
		for (List<String> e : edges)
			if (e.get(down ? 0 : 1).equals(node))
				next.add(e.get(down ? 1 : 0));
		out.addAll(next);
		for (String n : next) {
			if (limit == 0 && path.contains(n))
				throw new Exception("Dependence cycle through job " + n);
			path.add(n);
			walk(n, edges, limit, down, level + 1, path, out);
			path.remove(path.size() - 1);
		}
	}

	// ---- checkpoint support

	/** Sets the metric jobManagers of initialJobId to the daemons holding the dependent jobs. */
	public void identifyJobManagers(ArrayList<String> dependentJobs, String initialJobId, String strategy, String options, String mode, X509Certificate cert) throws Exception {
		ArrayList<String> managers = new ArrayList<>();
		for (String id : dependentJobs)
			managers.add(findJobInfo(id, 0, InfoLevel.JOB.val(), new ArrayList<String>()).getKey().toString());
		synchronized (this) {
			set(job(initialJobId), "jobManagers", String.join(",", managers));
		}
	}

	/** Takes the checkpoint lock of a running job. */
	public synchronized void lockCheckpoint(String jobId, String initialJobId, X509Certificate userCert, CommunicationAddress jobCpAddr, CommunicationAddress superJobCpAddr, String strategy, String options, String mode, ArrayList<String> dependentJobs) throws Exception {
		Job j = job(jobId);
		if (!j.status.equals(RUNNING) || j.lock != null)
			throw new Exception("Job " + jobId + " cannot be locked: " + j.status + (j.lock == null ? "" : ", " + j.lock + " lock held"));
		j.lock = "checkpoint";
	}

	public synchronized void unlockCheckpoint(String jobId) throws Exception {
		unlock(job(jobId), "checkpoint");
	}

	public synchronized void unlockRestart(String jobId) throws Exception {
		unlock(job(jobId), "restart");
	}

	// ---- helpers

	private Job job(String id) throws Exception {
		Job j = jobs.get(id);
		if (j == null)
			throw new Exception("Unknown job " + id);
		return j;
	}

	private void run(Job j, CommunicationAddress resource) {
		j.runNode = daemon.getAddress();
		pids(j, resource);
		status(j, RUNNING);
	}

	private void end(Job j, Integer exitValue) throws Exception {
		if (j.status.equals(FINISHED))
			throw new Exception("Job " + j.id + " has ended");
		j.exitValue = exitValue;
		status(j, FINISHED);
		notifyAll();
	}

	private void status(Job j, String status) {
		j.status = status;
		fire(j, "jobStatus", status);
	}

	private void set(Job j, String name, String value) {
		j.metrics.put(name, value);
		fire(j, name, value);
	}

	private void fire(Job j, String name, String value) {
		for (Object[] cb : j.callbacks)
			if (cb[0].equals(name))
				daemon.notify((ICallback) cb[1], new MetricValue(name, value));
	}

	private void tie(Job j, CommunicationAddress resource, Integer pid) {
		if (pid != null)
			pids(j, resource).add(pid);
	}

	/** The job's pids on resource (this node when null), which the job then has among its resources. */
	private ArrayList<Integer> pids(Job j, CommunicationAddress resource) {
		return j.processes.computeIfAbsent(resource == null ? daemon.getAddress() : resource, k -> new ArrayList<>());
	}

	private void unlock(Job j, String lock) throws Exception {
		if (!lock.equals(j.lock))
			throw new Exception("Job " + j.id + " holds no " + lock + " lock");
		j.lock = null;
	}

	private void updateList(Job j, String name, Integer operation, String item) throws Exception {
		ArrayList<String> list = new ArrayList<>();
		if (j.metrics.containsKey(name))
			list.addAll(Arrays.asList(j.metrics.get(name).split(",")));
		if (Integer.valueOf(0).equals(operation))
			list.add(item);
		else if (!Integer.valueOf(1).equals(operation) || !list.remove(item))
			throw new Exception("Cannot apply operation " + operation + " with " + item + " to the " + name + " of job " + j.id);
		if (list.isEmpty())
			j.metrics.remove(name);
		else
			set(j, name, String.join(",", list));
	}

	/** Milliseconds until the reservation starts (0 or less: started, or none). */
	private long delay(String reservationId) throws Exception {
		if (empty(reservationId))
			return 0;
		ReservationManager rm = (ReservationManager) daemon.getService(ReservationManager.class.getName());
		return rm.getReservationStart(reservationId).getTimeInMillis() - System.currentTimeMillis();
	}

	private static String subject(X509Certificate cert) {
		return cert == null ? null : cert.getSubjectX500Principal().getName();
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
