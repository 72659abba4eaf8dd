/* Stand-in for the XOSD daemon's RCA server (not available): keeps resource registrations and the RCA's VOs; signs nothing. */
package eu.fenmevan.xosd.security.rca.server;

import eu.fenmevan.xosd.resmng.data.ResourceDescriptorRecord;
import eu.fenmevan.xosd.security.rca.ResourceID;
import eu.fenmevan.xosd.utilities.security.ServiceTrustStore;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The registration authority: resources apply, an administrator confirms them, and registered
 * resources follow the VOs the RCA is a member of.
 */
public class RCAServer {
	/** Statuses answered by getResourceStatus. */
	public static final int UNKNOWN = 0, PENDING = 1, REGISTERED = 2;

	/** Folder of the certificate files that fetchPublicCertificates publishes. */
	public static String certificateFolder = "files/ssl/trust";

	private static class Entry {
		ResourceDescriptorRecord record;
		int status = PENDING;
		final Set<String> vos = new TreeSet<>();
	}

	private final Map<ResourceID, Entry> entries = new LinkedHashMap<>();
	private final Set<String> vos = new TreeSet<>();

	public synchronized ArrayList<ResourceDescriptorRecord> getRegisteredResources() {
		return list(REGISTERED);
	}

	public synchronized ArrayList<ResourceDescriptorRecord> getPendingResources() {
		return list(PENDING);
	}

	private ArrayList<ResourceDescriptorRecord> list(int status) {
		ArrayList<ResourceDescriptorRecord> list = new ArrayList<>();
		for (Entry e : entries.values())
			if (e.status == status)
				list.add(e.record);
		return list;
	}

	/** The VOs this RCA is a member of. */
	public synchronized ArrayList<String> getVOList() {
		return new ArrayList<>(vos);
	}

	/**
	 * Puts the resource on the pending list; a resource already on a list gets its record
	 * replaced and keeps its status. Answers 0.
	 */
	public synchronized Integer applyForRegistration(ResourceDescriptorRecord resource) throws Exception {
		ResourceID id = ResourceID.of(resource);
		Entry e = entries.get(id);
		if (e == null)
			entries.put(id, e = new Entry());
		e.record = resource;
		return 0;
	}

	/** Registers a pending resource; it joins the RCA's VOs. Answers 0. */
	public synchronized Integer confirmRegistration(ResourceID id) throws Exception {
		Entry e = entry(id);
		if (e.status != PENDING)
			throw new Exception("Resource " + id + " is already registered");
		e.status = REGISTERED;
		e.vos.addAll(vos);
		return 0;
	}

	/** Removes the resource from the lists and answers its record. */
	public synchronized ResourceDescriptorRecord unregisterResource(ResourceID id) throws Exception {
		ResourceDescriptorRecord record = entry(id).record;
		entries.remove(id);
		return record;
	}

	/** PENDING, REGISTERED, or UNKNOWN for a resource on no list. */
	public synchronized Integer getResourceStatus(ResourceID id) {
		Entry e = entries.get(id);
		return e == null ? UNKNOWN : e.status;
	}

	/** Adds the VO to (or removes it from) a registered resource's VOs. Answers 0. */
	public synchronized Integer notifyVOMembershipChange(ResourceID id, String vo, Boolean addition) throws Exception {
		Entry e = entry(id);
		if (e.status != REGISTERED)
			throw new Exception("Resource " + id + " is not registered");
		if (addition)
			e.vos.add(vo);
		else
			e.vos.remove(vo);
		return 0;
	}

	/** The VOs of a registered resource. */
	public synchronized ArrayList<String> getResourceVOs(ResourceID id) throws Exception {
		Entry e = entry(id);
		return e.status == REGISTERED ? new ArrayList<>(e.vos) : new ArrayList<>();
	}

	/**
	 * Makes the RCA a member of the VO (or not) and passes the change on to every registered
	 * resource. Answers the number of resources notified.
	 */
	public synchronized Integer setVOMembership(String vo, Boolean setMember) throws Exception {
		if (vo == null || vo.isEmpty())
			throw new Exception("No VO named");
		if (setMember)
			vos.add(vo);
		else
			vos.remove(vo);
		int notified = 0;
		for (Map.Entry<ResourceID, Entry> e : entries.entrySet())
			if (e.getValue().status == REGISTERED) {
				notifyVOMembershipChange(e.getKey(), vo, setMember);
				notified++;
			}
		return notified;
	}

	/** The certificates of certificateFolder by file name. */
	public Hashtable<String, X509Certificate> fetchPublicCertificates() throws Exception {
		KeyStore store = ServiceTrustStore.getTrustedCertKeyStore(certificateFolder);
		Hashtable<String, X509Certificate> certificates = new Hashtable<>();
		for (String alias : Collections.list(store.aliases()))
			certificates.put(alias, (X509Certificate) store.getCertificate(alias));
		return certificates;
	}

	private Entry entry(ResourceID id) throws Exception {
		Entry e = entries.get(id);
		if (e == null)
			throw new Exception("Resource " + id + " has not applied for registration");
		return e;
	}
}
