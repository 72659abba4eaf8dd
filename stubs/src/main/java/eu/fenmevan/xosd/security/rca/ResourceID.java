/* Stand-in for the XOSD daemon's RCA resource identifier (not available): names a resource by its node's address. */
package eu.fenmevan.xosd.security.rca;

import eu.fenmevan.xosd.resmng.data.ResourceDescriptorRecord;

import java.io.Serializable;

/**
 * The identifier under which the RCA keeps a resource: the text of the resource's node address.
 */
public class ResourceID implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String id;

	public ResourceID(String id) {
		this.id = id;
	}

	/** The identifier of the resource that the descriptor describes. */
	public static ResourceID of(ResourceDescriptorRecord resource) throws Exception {
		if (resource == null || resource.communicationAddress == null)
			throw new Exception("The resource description names no node address");
		return new ResourceID(resource.communicationAddress.toString());
	}

	public boolean equals(Object other) {
		return other instanceof ResourceID && id.equals(((ResourceID) other).id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return id;
	}
}
