/* Stand-in for the XOSD daemon's resource property (not available): a limit that a resource keeps. */
package eu.fenmevan.xosd.localallocmgr.frontend.properties;

import java.io.Serializable;

/** A rule on the total amount that the elements held on a resource take at one instant. */
public interface IResourceProperty extends Serializable {
	boolean admits(int totalAmount);
}
