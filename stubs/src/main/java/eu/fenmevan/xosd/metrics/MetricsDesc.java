/* Stand-in for the XOSD daemon's MetricsDesc (not available): the description of a metric attached to a job. */
package eu.fenmevan.xosd.metrics;

import java.io.Serializable;

/** A metric's name (its description is not kept). */
public class MetricsDesc implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;

	public MetricsDesc(String name, String description) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
