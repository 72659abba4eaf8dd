/* Stand-in for the XOSD daemon's monitoring manager (not available): keeps monitoring rules, the data provided for them and the subscribers it notifies. */
package eu.fenmevan.xosd.monmng;

import eu.fenmevan.system.communication.bus.ICallback;
import eu.fenmevan.xosd.daemon.Daemon;
import eu.fenmevan.xosd.monmng.mondata.MonData;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Notifications name monitoring rules; data provided under a rule name goes to the subscribers
 * of that name at once, and again every period ms for a timed notification.
 */
public class MonMng {
	/** A notification: its rule, its rule name, and its timer when timed. */
	static class Notification {
		final String rule, name;
		ScheduledFuture<?> timer;

		Notification(String rule, String name) {
			this.rule = rule;
			this.name = name;
		}
	}

	private final Daemon daemon;
	private final Map<String, Notification> notifications = new LinkedHashMap<>();
	private final Map<String, Object[]> subscriptions = new LinkedHashMap<>();
	private final Map<String, MonData> latest = new HashMap<>();
	private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "MonMng timer");
		t.setDaemon(true);
		return t;
	});
	private int next;

	public MonMng(Daemon daemon) {
		this.daemon = daemon;
	}

	/** The last data provided for a notification of this rule. */
	public synchronized Object query(String monRule, X509Certificate userCrt) throws Exception {
		MonData found = null;
		for (Notification n : notifications.values())
			if (n.rule.equals(monRule) && latest.containsKey(n.name))
				found = latest.get(n.name);
		if (found == null)
			throw new Exception("No data for rule " + monRule);
		return found;
	}

	/** Also sends the last data of monRuleName to its subscribers every period ms. */
	public synchronized String addTimedNotification(String monRule, Integer period, String monRuleName, X509Certificate userCrt) throws Exception {
		if (period == null || period <= 0)
			throw new Exception("Bad period " + period);
		String id = addNotification(monRule, monRuleName, userCrt);
		notifications.get(id).timer = timers.scheduleAtFixedRate(() -> {
			synchronized (this) {
				if (latest.containsKey(monRuleName))
					publish(latest.get(monRuleName));
			}
		}, period, period, TimeUnit.MILLISECONDS);
		return id;
	}

	public synchronized String addNotification(String monRule, String monRuleName, X509Certificate userCrt) throws Exception {
		if (monRule == null || monRuleName == null)
			throw new Exception("A notification needs a rule and a rule name");
		String id = "notification-" + next++;
		notifications.put(id, new Notification(monRule, monRuleName));
		return id;
	}

	public synchronized void cancelNotification(String notificationId, X509Certificate userCrt) throws Exception {
		Notification n = notifications.remove(notificationId);
		if (n == null)
			throw new Exception("Unknown notification " + notificationId);
		if (n.timer != null)
			n.timer.cancel(false);
	}

	/** Subscribes the listener to the data of a rule name that a notification names. */
	public synchronized String subscribe(String monRuleName, ICallback listener, X509Certificate userCrt) throws Exception {
		named(monRuleName);
		String id = "subscription-" + next++;
		subscriptions.put(id, new Object[] { monRuleName, listener });
		return id;
	}

	public synchronized void unsubscribe(String subscriptionId, X509Certificate userCrt) throws Exception {
		if (subscriptions.remove(subscriptionId) == null)
			throw new Exception("Unknown subscription " + subscriptionId);
	}

	/** Keeps the data as the last of its rule name and sends it to that name's subscribers. */
	public synchronized void provideMonData(MonData data, X509Certificate userCrt) throws Exception {
		named(data.getRuleName());
		latest.put(data.getRuleName(), data);
		publish(data);
	}

	private void named(String ruleName) throws Exception {
		for (Notification n : notifications.values())
			if (n.name.equals(ruleName))
				return;
		throw new Exception("No notification names rule " + ruleName);
	}

	private void publish(MonData data) {
		for (Object[] s : subscriptions.values())
			if (s[0].equals(data.getRuleName()))
				daemon.notify((ICallback) s[1], data);
	}
}
