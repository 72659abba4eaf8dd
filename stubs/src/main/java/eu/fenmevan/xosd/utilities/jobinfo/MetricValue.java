/* Stand-in for the XOSD daemon's MetricValue (not available): one metric value of a job. */
package eu.fenmevan.xosd.utilities.jobinfo;

import java.io.Serializable;

/** A metric's name and value, as read from job information or sent to a monitoring callback. */
public class MetricValue implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String value;

	public MetricValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
