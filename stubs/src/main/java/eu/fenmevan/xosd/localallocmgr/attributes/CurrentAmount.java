/* Stand-in for the XOSD daemon's amount attribute (not available): how much of a resource an element takes. */
package eu.fenmevan.xosd.localallocmgr.attributes;

import java.io.Serializable;

/** The amount an element takes; also the key of that value (an Integer) in TTElm. */
public class CurrentAmount implements Serializable {
	private static final long serialVersionUID = 1L;

	public final int amount;

	public CurrentAmount(int amount) {
		this.amount = amount;
	}
}
