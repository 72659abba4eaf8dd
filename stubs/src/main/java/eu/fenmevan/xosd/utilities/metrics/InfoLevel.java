/* Stand-in for the XOSD daemon's InfoLevel (not available): how deep a job information query goes. */
package eu.fenmevan.xosd.utilities.metrics;

/** JOB: the job's metrics only; PROCESS: also its resources and the process ids on them. */
public enum InfoLevel {
	JOB(0), PROCESS(1);

	private final int val;

	InfoLevel(int val) {
		this.val = val;
	}

	public Integer val() {
		return val;
	}
}
