/* Stand-in for the XOSD daemon's descriptor ordering (not available): a comparator that crosses the link. */
package eu.fenmevan.xosd.resmng.data;

import java.io.Serializable;
import java.util.Comparator;

/** An order of resource descriptors that can be sent to ResMng.getResourcesSorted. */
public interface ResourceDescriptorComparatorSerializable extends Comparator<ResourceDescriptorRecord>, Serializable {
}
