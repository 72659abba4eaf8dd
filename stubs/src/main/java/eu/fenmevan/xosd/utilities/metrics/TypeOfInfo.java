/* Stand-in for the XOSD daemon's TypeOfInfo (not available): flag bits of job information and monitoring calls. */
package eu.fenmevan.xosd.utilities.metrics;

/** BASIC: include the basic metrics (jobStatus, runNode); ENABLE: switch monitoring/buffering on. */
public enum TypeOfInfo {
	BASIC(1), ENABLE(2);

	private final int val;

	TypeOfInfo(int val) {
		this.val = val;
	}

	public Integer val() {
		return val;
	}

	/** True when this flag's bit is set in flags (null counts as none). */
	public boolean in(Integer flags) {
		return flags != null && (flags & val) != 0;
	}
}
