/*
 * Runs the client side of message exchange with XOSD as an event-machine stage paired with a
 * communication stage. The constructor resolves the local and XOSD addresses from the
 * configuration, starts the communication server and links the two stages. Callers send requests
 * through send() and block in returnvalue() until handleEvent() stores the matching reply, either
 * in a queue of untagged replies or in a table keyed by ticket. handleEvent() wakes every waiter
 * after each event. Callback notifications go instead to listeners registered by setCallback().
 */
package eu.fenmevan.xati;

import eu.fenmevan.Site;
import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.ICallback;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.CommunicationStage;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.system.communication.net.data.NetPackage;
import eu.fenmevan.system.communication.net.deprecated.NetIncomingMessage;
import eu.fenmevan.system.eventmachine.EventMachine;
import eu.fenmevan.system.eventmachine.stage.Abstract2wayStage;
import eu.fenmevan.xosd.basic.ICallbackListener;
import eu.fenmevan.xosd.utilities.security.ServiceTrustStore;

import java.nio.ByteBuffer;
import java.security.Security;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 *<b>XATI communication</b>. The class is responsible for communication with
 *XOSD </p>
 */

public class XATIBus extends Abstract2wayStage {
	/**
	 * Callback method that is registered in XOSD
	 */
	public final static String CALLBACK_NOTIFICATION_METHOD_NAME = "callbackNotification";
	
	/**
	 * XATI logger 
	 */
	static Logger logger = Logger.getLogger(XATIBus.class);

	/**
	 * XATI configuration 
	 */
	public CXATIConfig xatiConfig = null;
	
	/**
	 * Configuration used for connecting to XOSD
	 */
	public CommunicationAddress xatiConfigXosdAddress;
	/**
	 * XATI address
	 */
	public CommunicationAddress xatiConfigAddress;
	/**
	 * Flag for secure connection
	 */
	public boolean useSSL;

	/**
	 * Communication stage 
	 */
	CommunicationStage comm;
	/**
	 * Event machine used for communication
	 */
	EventMachine em = new EventMachine();
	
	/**
	 * Structure that holds all the listeners for registered callbacks
	 */
	protected static Hashtable<Integer, ICallbackListener> callbackListeners = new Hashtable<Integer, ICallbackListener>();
	/**
	 * Next ticket
	 */
	protected static int nextCallbackTicket = 1;

	/**
	 * Initializes XATI bus. Sets the configuration parameters, initializes
	 * EventMachine and Comm stage
	 * @param config XATI configuration
	 */
	public XATIBus(CXATIConfig config) {
		// The stage name is the simple class name: "eu.fenmevan.xati.XATIBus" is cut after its
		// last dot, giving "XATIBus".
		super(XATIBus.class.getName().substring(
				XATIBus.class.getName().lastIndexOf(".") + 1));
		//TODO do the input check
		xatiConfig = config;

		// SSL is on only when the setting is exactly "true"; the comparison is case-sensitive, so
		// "True" turns it off.
		useSSL = (xatiConfig.useSSL.compareTo("true") == 0);
		Security.addProvider(new BouncyCastleProvider());
		String certLocation = xatiConfig.certificateLocation;
		String keyLocation = xatiConfig.privateKeyLocation;

		try {
			// A failure here is only logged, and construction continues with
			// Site.trustedKeyStoreSSL left as it was.
			Site.trustedKeyStoreSSL = ServiceTrustStore
					.getTrustedCertKeyStore(xatiConfig.trustStoreSSL);
		} catch (Exception err) {
			logger
					.error(
							"There was an error while initializing trustStore for the SSL connections. "
									+ "Please check the \"trustStoreSSL\" parameter in xosd configuration file.",
							err);
		}

		String netInterface = xatiConfig.networkInterface;
		// A named interface must yield an address, or the process exits with status -22. With no
		// name set, the local address is guessed instead.
		if (netInterface != null && netInterface.length() > 0) {
			logger
					.debug("Trying to find local address used by network interface "
							+ netInterface);
			xatiConfig.address.host = CommunicationAddress
					.localNetAddress(netInterface);
			if (xatiConfig.address.host == null)
			{
				String message = "Network interface " + netInterface
				+ " not "
				+ "available. Please check networkInterface option "
				+ "of the xosd config file.";
				logger.error(message);
				System.err.println(message);
				System.exit(-22);
			}
		} else {
			logger
					.info("Guessing local address. If this is not coming out right, "
							+ "try setting the name of the preferred network adapter "
							+ "to networkInterface option of xosd config.");
			xatiConfig.address.host = CommunicationAddress.localNetAddress();
		}

		// When XOSD is configured at the loopback address, the local address resolved above is
		// used in its place and its external address is dropped.
		if (xatiConfig.xosdaddress.host.getHostAddress().equals("127.0.0.1"))
		{
			xatiConfig.xosdaddress.host = xatiConfig.address.host;
			xatiConfig.xosdaddress.externalAddress = null;
		}
		
		xatiConfigXosdAddress = new SingleCommAddress(xatiConfig.xosdaddress.host,
				xatiConfig.xosdaddress.port, xatiConfig.xosdaddress.externalAddress);
		logger.info("Using " + xatiConfig.address.host.getHostAddress()
				+ " as the local address.");
		logger.info("Connecting to xosd at " + xatiConfig.xosdaddress.toString());

		/*
		 * Initialise the EventMachine
		 */

		// comm server
		comm = new CommunicationStage(false, useSSL, certLocation, keyLocation);

		try {
			// This is the bus's own listening address, which callbacks carry so that replies come
			// back here. If the server can't start, the process exits with status 2.
			xatiConfigAddress = new SingleCommAddress(xatiConfig.address.host,
					xatiConfig.address.port, xatiConfig.address.externalAddress);
			comm.init(xatiConfigAddress, true);
		} catch (Exception e) {
			String message = "Failed to initialise the communication server for the XATI.";
			logger.error(message, e);
			System.exit(2);
		}
		// The comm stage delivers incoming messages to this stage's source, and this stage's sink
		// is comm's source. This lets send() reach the network and lets replies arrive in
		// handleEvent. Both stages are wired before the machine is started and initialised.
		em.addStage(comm);

		// and link everything together
		comm.setSink(this.getSource());
		setSink(comm.getSource());
		em.addStage(this);

		// and start
		em.start();
		em.stagesInit();
	}

	//
	// Communication system
	//
	private class Cmux {
	};

	/**
	 * waiters in returnvalue() block on this monitor, and handleEvent() notifies them on it.
	 */
	private Cmux mux = new Cmux();

	/**
	 * Guards only nextTicket, so ticket allocation does not contend with reply handling.
	 */
	private Cmux ticketMux = new Cmux();

	/**
	 * The first ticket handed out is 0, which is ≥ 0 and so is looked up in retVals, not in the
	 * untagged queue.
	 */
	private int nextTicket = 0;

	/**
	 * Replies that arrived with ticket -1, in arrival order; returnvalue(-1) takes them from the
	 * front.
	 */
	private ArrayList<ServiceMessage> retValsNoTickets = new ArrayList<ServiceMessage>();

	/**
	 * Replies keyed by ticket. A second reply with the same ticket replaces the first if it has
	 * not been collected yet.
	 */
	private Hashtable<Integer, ServiceMessage> retVals = new Hashtable<Integer, ServiceMessage>();

	protected boolean stopping = false;

	
	/**
	 * Returns 0, 1, 2, ... in call order. This counter is separate from nextCallbackTicket, which
	 * keys callback listeners.
	 */
	public int getNextTicket() {
		int retval = -1;
		synchronized (ticketMux) {
			retval = nextTicket;
			nextTicket++;
		}

		return retval;
	}

	/**
	 * Blocks until the reply for the given ticket has arrived. With ticket -1
	 * the first reply that arrived without a ticket is returned.
	 * @param ticket ticket of the request, or -1
	 * @return reply message
	 */
	public ServiceMessage returnvalue(int ticket) {
		logger.debug("Starting " + ticket);
		ServiceMessage returnval = null;
		boolean gotValue = false;
		// Each pass checks for a stored reply and, if none is found, waits to be notified by
		// handleEvent before checking again. So the method returns only with a reply in hand.
		while (gotValue == false) {
			synchronized (retValsNoTickets) {
				if (ticket == -1 && !retValsNoTickets.isEmpty()) {
					logger
							.trace("No ticket - returning the result that first arrived");
					returnval = retValsNoTickets.remove(0);
					gotValue = true;
				}
			}
			// A ticketed reply is removed when taken, so each reply is handed to exactly one
			// caller.
			if (ticket >= 0) {
				synchronized (retVals) {
					if (retVals.containsKey(ticket)) {
						logger.trace("Obtaining the ticketed result");
						returnval = retVals.remove(ticket);
						gotValue = true;
					}
				}
			}

			if (gotValue == false) {
				try {
					logger.debug("Sendrecv - waiting " + ticket);
					synchronized (mux) {
						// looked for again under the lock that handleEvent notifies under, so a reply that
						// came after the check above is seen here or wakes this wait
						if (!retVals.containsKey(ticket) && (ticket != -1 || retValsNoTickets.isEmpty()))
							mux.wait();
					}
					logger.debug("got notified " + ticket);
				} catch (Exception e) {
					// An interrupted or failed wait is only logged; the loop goes on and checks
					// again.
					logger.error(ticket, e);
				}
			}

		}
		logger.debug("done " + ticket);
		return returnval;
	}

	/**
	 * Shorthand for waiting on the untagged reply queue.
	 */
	public ServiceMessage returnvalue() {
		return returnvalue(-1);
	}

	
	/**
	 *  Sends Service Message to XOSD
	 * @param msg service message
	 */
	public void send(ServiceMessage msg) {
	
		// create the outer wrapper
		NetPackage np = new NetPackage();
		// The request is wrapped as the body of a NetPackage addressed to the configured XOSD
		// address.
		np.setAddress(xatiConfig.xosdaddress);
		np.setBody(msg);

		ServiceMessage sm = new ServiceMessage();
		sm.service = "eu.fenmevan.system.communication.net.CommunicationStage";
		// The package travels inside a message for the CommunicationStage service, enqueued on the
		// sink that the constructor pointed at the comm stage.
		sm.setData(np);

		// enqueue directly
		sink.enqueue(sm);
	}

	
	/**
	 * Handles all the events coming from Event Machine
	 * @param event event
	 */
	public void handleEvent(Object event) throws Exception {
		logger.debug("XATIBus.handleEvent(): " + event);

		// Events that are not ServiceMessages are logged and dropped, but waiters are still
		// notified below.
		if (event instanceof ServiceMessage) {
			ServiceMessage m = (ServiceMessage) event;
			logger.trace("received " + m.method + " (" + m.ticket + ")");

			// A callback notification goes to the listener that setCallback stored under the
			// message's ticket. The listener gets data[0], or null if the message has no data, and
			// any exception it throws is logged so it does not escape handleEvent.
			if (XATIBus.CALLBACK_NOTIFICATION_METHOD_NAME
					.equals(m.method)) {
				ICallbackListener listener = callbackListeners
						.get(m.ticket);
				if (listener == null) {
					logger.error("No listener registered for ticket "
							+ m.ticket);
				} else {
					try {
						Object result = null;
						if ((m.data != null) && (m.data.length > 0)) {
							result = m.data[0];
						}
						listener.callbackInvoked(result);
					} catch (Exception ex) {
						logger.error("Exception in user's callback.", ex);
					}
				}
			} else {
				// Every other message is treated as a reply: ticket -1 appends it to the untagged
				// queue, and any other ticket files it in retVals for returnvalue(ticket).
				if (m.ticket == -1) {
					synchronized (retValsNoTickets) {
						retValsNoTickets.add(m);
					}
				} else {
					synchronized (retVals) {
						retVals.put(m.ticket, m);
					}

				}

			}

		} else {
			logger.debug("Unable to demux event of type " + event.getClass()
					+ ". Discarding.");
			logger.debug("XATIBus.handleEvent()");
			logger.debug("Event not parsed:" + event.getClass());
		}

		// All waiters are woken after every event, even ones that stored nothing; each one
		// re-checks for its own reply and waits again if it is absent.
		synchronized (mux) {
			mux.notifyAll();
		}
	}

	public ServiceMessage getPayLoad(ByteBuffer bb) {
		// The deserialized object is cast to ServiceMessage, so a payload of any other type fails
		// with ClassCastException.
		return (ServiceMessage) NetIncomingMessage.deserialize(bb);
	}

	/**
	 * Returns an empty string.
	 */
	public String getHandledEventType() {
		return "";
	}

	
	/**
	 * 
	 * Stops the event machine
	 */
	@Override
	public void stop() {
		// Later calls do nothing once stopping is set. The flag is set only when an event machine
		// exists.
		if (!stopping) {
			logger.debug("Stopping XATIBus");
			if (em != null) {
				stopping = true;
				em.stop();
			}
			super.stop();
		}
	}

	public CXATIConfig getXATIConfig() {
		return xatiConfig;
	}

	/**
	 * The listener ticket is drawn from a static counter starting at 1, shared by every bus
	 * instance. The returned callback points at this bus with method callbackNotification, so when
	 * it is invoked, handleEvent finds the listener by that ticket. The registration stays until
	 * removeCallback is called.
	 */
	public ICallback setCallback(ICallbackListener callbackListener) {
		int ticket;
		synchronized (callbackListeners) {
			ticket = nextCallbackTicket++;
		}
		CallbackMessage retval = new CallbackMessage();
		retval.address = this.xatiConfigAddress;
		retval.service = "";
		retval.method = XATIBus.CALLBACK_NOTIFICATION_METHOD_NAME;
		retval.param = "Object";
		retval.ticket = ticket;

		synchronized (callbackListeners) {
			callbackListeners.put(ticket, callbackListener);
		}
		return retval;
	}

	/**
	 * Removes every ticket registered for this listener. The keys are collected first and removed
	 * afterwards, so the table is not changed while its keys are being enumerated.
	 */
	public void removeCallback(ICallbackListener callbackListener) {
		synchronized (callbackListeners) {
			Enumeration<Integer> enums = callbackListeners.keys();
			ArrayList<Integer> toRemove = new ArrayList<Integer>();
			while (enums.hasMoreElements()) {
				Integer key = enums.nextElement();
				if (callbackListeners.get(key).equals(callbackListener)) {
					toRemove.add(key);
				}
			}
			for (Integer k : toRemove) {
				callbackListeners.remove(k);
			}
		}
	}

	/**
	 * Removes only the listener under the ticket that the given callback carries.
	 */
	public void removeCallback(ICallback callbackMessage) {
		synchronized (callbackListeners) {
			callbackListeners.remove(callbackMessage.getTicket());
		}
	}
}
