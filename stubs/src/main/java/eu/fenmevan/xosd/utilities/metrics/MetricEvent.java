/* Stand-in for the XOSD daemon's MetricEvent (not available): names the job metric whose changes a monitoring callback wants. */
package eu.fenmevan.xosd.utilities.metrics;

import java.io.Serializable;

/** The event "metric metricName of the job changed value". */
public class MetricEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String metricName;

	public MetricEvent(String metricName) {
		this.metricName = metricName;
	}

	public String getMetricName() {
		return metricName;
	}
}
