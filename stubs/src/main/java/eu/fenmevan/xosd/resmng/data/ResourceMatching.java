/* Stand-in for the XOSD daemon's resource matching (not available): the nodes that matched a request. */
package eu.fenmevan.xosd.resmng.data;

import eu.fenmevan.system.communication.net.CommunicationAddress;

import java.io.Serializable;
import java.util.ArrayList;

/** The addresses of the nodes that a resource request matched. */
public class ResourceMatching implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<CommunicationAddress> resources = new ArrayList<CommunicationAddress>();

	public String toString() {
		return "ResourceMatching" + resources;
	}
}
