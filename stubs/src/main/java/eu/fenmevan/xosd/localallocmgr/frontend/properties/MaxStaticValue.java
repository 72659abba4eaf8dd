/* Stand-in for the XOSD daemon's fixed capacity property (not available): at most max at any instant. */
package eu.fenmevan.xosd.localallocmgr.frontend.properties;

/** The resource holds at most max at any instant. */
public class MaxStaticValue implements IResourceProperty {
	private static final long serialVersionUID = 1L;

	public final int max;

	public MaxStaticValue(int max) {
		this.max = max;
	}

	public boolean admits(int totalAmount) {
		return totalAmount <= max;
	}
}
