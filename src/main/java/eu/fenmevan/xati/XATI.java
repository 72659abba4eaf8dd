package eu.fenmevan.xati;

/**
 * Entry point of XATI: the configuration read from $HOME/.xos/XATIConfig.conf and the bus to the
 * XOSD daemon, both made on first use.
 */
public class XATI {
	/**
	 * XATI configuration; edits of xosdaddress take effect on restart()
	 */
	public static CXATIConfig config = new CXATIConfig(System.getenv("HOME") + "/.xos/XATIConfig.conf");

	/**
	 * Bus that carries every call of the API
	 */
	public static XATIBus bus = new XATIBus(config);

	/**
	 * Stops the bus
	 */
	public static synchronized void stop() {
		bus.stop();
	}

	/**
	 * Stops the bus and makes a new one from the same configuration object
	 */
	public static synchronized void restart() {
		stop();
		bus = new XATIBus(config);
	}
}
