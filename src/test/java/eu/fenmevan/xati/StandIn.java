/*
 * Starts two daemons on free loopback ports, each listing the other as its peer, writes XATI's
 * user config pointing at the first, and then touches XATI's bus. up is synchronized and returns
 * at once when daemon1 is already set, so every test class can call it while the daemons start
 * only once per JVM. first and second hold the daemons' addresses, which tests use to address
 * either one.
 */
package eu.fenmevan.xati;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xosd.daemon.Daemon;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;

/**
 * Two stand-in daemons in this JVM, each the other's peer, and XATI pointed at the first through
 * $HOME/.xos/XATIConfig.conf, as a user sets it up.
 */
public class StandIn {
	public static Daemon daemon1, daemon2;
	public static CommunicationAddress first, second;

	public static synchronized void up() throws Exception {
		if (daemon1 != null)
			return;
		int port1 = freePort(), port2 = freePort();
		InetAddress lo = InetAddress.getLoopbackAddress();
		daemon1 = new Daemon(port1, Collections.singletonList(new SingleCommAddress(lo, port2, null)), null, null);
		daemon2 = new Daemon(port2, Collections.singletonList(new SingleCommAddress(lo, port1, null)), null, null);
		first = daemon1.getAddress();
		second = daemon2.getAddress();
		// The config must be written before XATI is first touched below; its address port 0 lets
		// the client take any free port.
		File conf = new File(System.getenv("HOME"), ".xos/XATIConfig.conf");
		conf.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(conf)) {
			w.write("networkInterface = lo\nxosdaddress = 127.0.0.1:" + port1 + "\naddress = 127.0.0.1:0\ntrustStoreSSL = files/ssl/trust\n");
		}
		// Touching XATI.bus makes XATI start with that config; the ticket itself is not used.
		XATI.bus.getNextTicket();
	}

	static int freePort() throws Exception {
		// Port 0 lets the system choose a port, and closing the socket on return frees it for a
		// daemon to bind.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	public interface Call {
		void run() throws Exception;
	}
}
