/* Stand-in for the XOSD daemon's cron daemon service (not available): keeps the schedule's entries; runs nothing. */
package eu.fenmevan.xosd.crondaemon;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.xosd.cron.CronDaemonEntry;
import eu.fenmevan.xosd.daemon.Daemon;

import java.util.ArrayList;

/**
 * The cron schedule of one daemon: entries added, removed one by one or by uuid, or all at once,
 * and a pause that lasts the time given or until resumed.
 */
public class CronDaemon {
	private final Daemon daemon;
	private final ArrayList<CronDaemonEntry> entries = new ArrayList<CronDaemonEntry>();
	private long pausedUntil = 0;

	public CronDaemon(Daemon daemon) {
		this.daemon = daemon;
	}

	/** Every known daemon holds a cron daemon. */
	public ArrayList<CommunicationAddress> getDaemons() {
		return new ArrayList<CommunicationAddress>(daemon.getDaemons());
	}

	public synchronized void addEntry(CronDaemonEntry entry) throws Exception {
		if (entry == null) {
			throw new Exception("No cron entry given");
		}
		entries.add(entry);
	}

	public synchronized void removeEntry(CronDaemonEntry entry) throws Exception {
		if (!entries.remove(entry)) {
			throw new Exception("No such cron entry: " + entry);
		}
	}

	/** Removes every entry of uuid; fails when there is none. */
	public synchronized void removeUUID(String uuid) throws Exception {
		if (!entries.removeIf(e -> e.uuid != null && e.uuid.equals(uuid))) {
			throw new Exception("No cron entries for uuid " + uuid);
		}
	}

	public synchronized void killEntries() {
		entries.clear();
	}

	public synchronized void pause(Long pausetime) throws Exception {
		if (pausetime == null || pausetime <= 0) {
			throw new Exception("Pause time must be positive: " + pausetime);
		}
		pausedUntil = System.currentTimeMillis() + pausetime;
	}

	public synchronized void resume() throws Exception {
		if (System.currentTimeMillis() >= pausedUntil) {
			throw new Exception("The cron daemon is not paused");
		}
		pausedUntil = 0;
	}

	/** Adds the entry made of uuid, command and schedule (the console's CMD). */
	public void test1(String uuid, String command, String schedule) throws Exception {
		addEntry(new CronDaemonEntry(uuid, command, schedule));
	}
}
