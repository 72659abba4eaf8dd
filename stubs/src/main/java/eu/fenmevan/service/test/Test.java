/* Stand-in for the XOSD daemon's test service (not rebuilt): answers from its arguments and the one
   value it keeps, calls other daemons where its callers name them, and notifies client callbacks. */
package eu.fenmevan.service.test;

import eu.fenmevan.system.communication.bus.ICallback;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.xosd.daemon.Daemon;

import java.util.ArrayList;

public class Test {
	private final Daemon daemon;
	private Integer value;
	private boolean lateActivated;
	private Integer unblockValue;

	public Test(Daemon daemon) {
		this.daemon = daemon;
	}

	public ArrayList<CommunicationAddress> getDaemons() {
		return daemon.getDaemons();
	}

	/** Answers parameter once activateLateInvocation has been called. */
	public synchronized Object testLateInvocation(Object parameter) throws InterruptedException {
		while (!lateActivated)
			wait();
		return parameter;
	}

	public synchronized void activateLateInvocation() {
		lateActivated = true;
		notifyAll();
	}

	/** Has the daemon at targetAddress answer getInt. */
	public Integer delegateExecution(CommunicationAddress targetAddress) throws Exception {
		return (Integer) daemon.call(targetAddress, getClass().getName(), "getInt");
	}

	/** Blocks until secondBlockThread is called, then answers the length of param plus its value. */
	public synchronized Integer blockThread(String param) throws InterruptedException {
		while (unblockValue == null)
			wait();
		Integer result = param.length() + unblockValue;
		unblockValue = null;
		return result;
	}

	/** Releases a blockThread call with p. */
	public synchronized Integer secondBlockThread(Integer p) {
		unblockValue = p;
		notifyAll();
		return p;
	}

	/** len numbers counting up from prefix. */
	public ArrayList<Integer> testPackets(Integer prefix, Integer len) {
		ArrayList<Integer> packets = new ArrayList<Integer>();
		for (int i = 0; i < len; i++)
			packets.add(prefix + i);
		return packets;
	}

	public Integer testCallbackClass(Integer in) {
		return in;
	}

	/** Runs a process on this machine that exits with in and answers its exit value. */
	public Integer externalProcess(Integer in) throws Exception {
		return new ProcessBuilder("sh", "-c", "exit " + in).start().waitFor();
	}

	/** externalProcess, reached through this daemon's own link. */
	public Integer indirectExternalProcess(Integer in) throws Exception {
		return (Integer) daemon.call(daemon.getAddress(), getClass().getName(), "externalProcess", in);
	}

	/** Answers callCount, then notifies clientCallback callCount times (1, 2, ...), pause ms apart. */
	public Integer registerClientCallback(Integer callCount, Integer pause, ICallback clientCallback) {
		Thread notifier = new Thread(() -> {
			try {
				for (int i = 1; i <= callCount; i++) {
					Thread.sleep(pause);
					daemon.notify(clientCallback, i);
				}
			} catch (InterruptedException e) {
				// the daemon stops
			}
		});
		notifier.setDaemon(true);
		notifier.start();
		return callCount;
	}

	/** Has the test service of the daemon at target answer testCallbackClass(param). */
	public Integer callServicesTestOn(Integer param, CommunicationAddress target) throws Exception {
		return (Integer) daemon.call(target, getClass().getName(), "testCallbackClass", param);
	}

	public synchronized void setInt(Integer value) {
		this.value = value;
	}

	public synchronized Integer getInt() {
		return value;
	}
}
