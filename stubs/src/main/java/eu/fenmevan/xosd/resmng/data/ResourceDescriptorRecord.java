/* Stand-in for the XOSD daemon's resource descriptor (not available): describes a node by its address. */
package eu.fenmevan.xosd.resmng.data;

import eu.fenmevan.system.communication.net.CommunicationAddress;

import java.io.Serializable;

/** A node's description: the address it is reached at. */
public class ResourceDescriptorRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	public CommunicationAddress communicationAddress;

	public String toString() {
		return "ResourceDescriptorRecord[" + communicationAddress + "]";
	}
}
