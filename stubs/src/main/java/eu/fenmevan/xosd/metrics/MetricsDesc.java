/* Stand-in for the XOSD daemon's MetricsDesc (not available): the description of a metric attached to a job. */
package eu.fenmevan.xosd.metrics;

import java.io.Serializable;

/** A metric's name and its description. */
public class MetricsDesc implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String description;

	public MetricsDesc(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
