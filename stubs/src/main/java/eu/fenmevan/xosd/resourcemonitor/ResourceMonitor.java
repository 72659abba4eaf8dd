/* Stand-in for the XOSD daemon's resource monitor (not rebuilt): describes the daemon's own node. */
package eu.fenmevan.xosd.resourcemonitor;

import eu.fenmevan.xosd.daemon.Daemon;
import eu.fenmevan.xosd.resmng.data.ResourceDescriptorRecord;

import java.util.ArrayList;

public class ResourceMonitor {
	private final Daemon daemon;

	public ResourceMonitor(Daemon daemon) {
		this.daemon = daemon;
	}

	/** One record: this daemon's node, at this daemon's address. */
	public ArrayList<ResourceDescriptorRecord> queryResourceDescriptor() {
		ResourceDescriptorRecord record = new ResourceDescriptorRecord();
		record.communicationAddress = daemon.getAddress();
		ArrayList<ResourceDescriptorRecord> records = new ArrayList<ResourceDescriptorRecord>();
		records.add(record);
		return records;
	}
}
