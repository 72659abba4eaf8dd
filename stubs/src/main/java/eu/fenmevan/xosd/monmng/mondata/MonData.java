/* Stand-in for the XOSD daemon's MonData (not available): one piece of monitoring data published under a rule name. */
package eu.fenmevan.xosd.monmng.mondata;

import java.io.Serializable;

/** A value published for the monitoring rule named ruleName. */
public class MonData implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String ruleName;
	private final String value;

	public MonData(String ruleName, String value) {
		this.ruleName = ruleName;
		this.value = value;
	}

	public String getRuleName() {
		return ruleName;
	}

	public String getValue() {
		return value;
	}
}
