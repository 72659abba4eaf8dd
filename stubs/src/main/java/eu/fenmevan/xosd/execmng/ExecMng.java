/* Stand-in for the XOSD daemon's execution manager (not available): tells which job a process of this node belongs to. */
package eu.fenmevan.xosd.execmng;

import eu.fenmevan.xosd.daemon.Daemon;
import eu.fenmevan.xosd.jobmng.JobMng;

/** Process questions about this daemon's node. */
public class ExecMng {
	private final Daemon daemon;

	public ExecMng(Daemon daemon) {
		this.daemon = daemon;
	}

	/** The job that process pid of this node belongs to, as tied by JobMng.getJobId/setMetricValue. */
	public String getJobSelf(Integer pid) throws Exception {
		JobMng jobs = (JobMng) daemon.getService(JobMng.class.getName());
		return jobs.getJobId(daemon.getAddress(), pid, null);
	}
}
