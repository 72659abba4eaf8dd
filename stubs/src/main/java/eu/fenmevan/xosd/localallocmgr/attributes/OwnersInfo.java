/* Stand-in for the XOSD daemon's owners of a timetable element (not available): the names given. */
package eu.fenmevan.xosd.localallocmgr.attributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/** The owners of an element, as given; equal when the names are. */
public class OwnersInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public final ArrayList<String> owners;

	public OwnersInfo(String... owners) {
		this.owners = new ArrayList<String>(Arrays.asList(owners));
	}

	public boolean equals(Object other) {
		return other instanceof OwnersInfo && owners.equals(((OwnersInfo) other).owners);
	}

	public int hashCode() {
		return owners.hashCode();
	}

	public String toString() {
		return owners.toString();
	}
}
