/* Stand-in for the XOSD daemon's cron entry (not available): one scheduled command of a uuid. */
package eu.fenmevan.xosd.cron;

import java.io.Serializable;
import java.util.Objects;

/**
 * An entry of the cron daemon's schedule: the uuid it belongs to, the command and its schedule.
 * Two entries are equal when all three are.
 */
public class CronDaemonEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	public String uuid;
	public String command;
	public String schedule;

	public CronDaemonEntry(String uuid, String command, String schedule) {
		this.uuid = uuid;
		this.command = command;
		this.schedule = schedule;
	}

	public boolean equals(Object o) {
		if (!(o instanceof CronDaemonEntry)) {
			return false;
		}
		CronDaemonEntry e = (CronDaemonEntry) o;
		return Objects.equals(uuid, e.uuid) && Objects.equals(command, e.command)
				&& Objects.equals(schedule, e.schedule);
	}

	public int hashCode() {
		return Objects.hash(uuid, command, schedule);
	}

	public String toString() {
		return uuid + " " + schedule + " " + command;
	}
}
