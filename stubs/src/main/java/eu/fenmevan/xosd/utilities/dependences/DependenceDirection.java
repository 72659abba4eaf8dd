/* Stand-in for the XOSD daemon's DependenceDirection (not available): the direction in which job dependences are walked. */
package eu.fenmevan.xosd.utilities.dependences;

/** DOWN walks from a job to the jobs that depend on it; UP walks the other way. */
public enum DependenceDirection {
	DOWN(0), UP(1);

	private final int val;

	DependenceDirection(int val) {
		this.val = val;
	}

	public Integer val() {
		return val;
	}

	/** The direction of a code; an unknown code throws. */
	public static DependenceDirection of(Integer val) throws Exception {
		for (DependenceDirection d : values())
			if (val != null && d.val == val)
				return d;
		throw new Exception("Unknown dependence direction " + val);
	}
}
