/* Stand-in for the XOSD daemon (a server that commands other machines; not rebuilt): a plain daemon on
   127.0.0.1 that answers each request with the stand-in service class of the requested name, and is
   itself the service eu.fenmevan.xosd.daemon.Daemon. */
package eu.fenmevan.xosd.daemon;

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
import eu.fenmevan.xosd.utilities.security.ServiceTrustStore;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class Daemon extends Abstract2wayStage {
	static Logger logger = Logger.getLogger(Daemon.class);

	/** The services this stand-in holds: the classes of these names. */
	static final List<String> SERVICES = Arrays.asList(Daemon.class.getName(),
			"eu.fenmevan.xosd.resourcemonitor.ResourceMonitor", "eu.fenmevan.xosd.execmng.ExecMng",
			"eu.fenmevan.service.test.Test", "eu.fenmevan.xosd.jobmng.JobMng",
			"eu.fenmevan.xosd.jobDirectory.JobDirectory", "eu.fenmevan.xosd.monmng.MonMng",
			"eu.fenmevan.xosd.crjobmng.CRJobMng", "eu.fenmevan.xosd.crexecmng.CRExecMng",
			"eu.fenmevan.xosd.resmng.ResMng", "eu.fenmevan.xosd.reservationmanager.ReservationManager",
			"eu.fenmevan.xosd.resallocator.ResAllocator", "eu.fenmevan.xosd.crondaemon.CronDaemon",
			"eu.fenmevan.xosd.security.vops.VOPS", "eu.fenmevan.xosd.security.rca.client.RCAClient",
			"eu.fenmevan.xosd.security.rca.server.RCAServer", "eu.fenmevan.xosd.security.cdamng.CDAMng",
			"eu.fenmevan.xosd.vivaldi.Vivaldi", "eu.fenmevan.xosd.xmlextractor.XMLExtractor",
			"eu.fenmevan.xosd.xml_access.XMLService", "eu.fenmevan.xosd.xosquotalib.XOSQuotaLib",
			"eu.fenmevan.ads.dixi.AemServiceInvocation", "eu.fenmevan.ads.dixi.test.AemServiceSample");

	/** Marks the answers to this daemon's own calls. */
	private static final String REPLY = Daemon.class.getName() + ".reply";

	private final CommunicationAddress address;
	private final ArrayList<CommunicationAddress> peers;
	private final EventMachine em = new EventMachine();
	private final Map<String, Object> services = new HashMap<String, Object>();
	private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "Daemon worker");
		t.setDaemon(true);
		return t;
	});
	private volatile boolean stopping;
	private final AtomicInteger nextTicket = new AtomicInteger();
	private final Map<Integer, CompletableFuture<ServiceMessage>> pending = new ConcurrentHashMap<Integer, CompletableFuture<ServiceMessage>>();

	/**
	 * Starts a daemon listening on 127.0.0.1:port that knows the given peer daemons; its links are TLS
	 * when a certificate and key (PEM files) are given, trusting Site.trustedKeyStoreSSL.
	 */
	public Daemon(int port, List<CommunicationAddress> peers, String certificate, String privateKey) throws Exception {
		super(Daemon.class.getSimpleName());
		this.address = new SingleCommAddress(InetAddress.getLoopbackAddress(), port, null);
		this.peers = new ArrayList<CommunicationAddress>(peers);
		CommunicationStage comm = new CommunicationStage(true, certificate != null, certificate, privateKey);
		comm.init(address, true);
		em.addStage(comm);
		comm.setSink(getSource());
		setSink(comm.getSource());
		em.addStage(this);
		em.start();
		em.stagesInit();
		logger.info("Stand-in daemon listening on " + address + ", peers " + peers);
	}

	/**
	 * Daemon &lt;port&gt; [&lt;host:port of another stand-in daemon&gt; ...]; TLS with the system properties
	 * xosd.certificate, xosd.privateKey (PEM files) and xosd.trustStoreSSL (a folder of certificates).
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("Usage: Daemon <port> [<host:port of another stand-in daemon> ...]");
			System.exit(1);
		}
		ArrayList<CommunicationAddress> peers = new ArrayList<CommunicationAddress>();
		for (int i = 1; i < args.length; i++)
			peers.add(SingleCommAddress.parse(args[i]));
		String certificate = System.getProperty("xosd.certificate");
		if (certificate != null)
			Site.trustedKeyStoreSSL = ServiceTrustStore.getTrustedCertKeyStore(System.getProperty("xosd.trustStoreSSL"));
		new Daemon(Integer.parseInt(args[0]), peers, certificate, System.getProperty("xosd.privateKey"));
		// the daemon's threads don't keep the process alive: it runs until kill or a signal
		Thread.currentThread().join();
	}

	public CommunicationAddress getAddress() {
		return address;
	}

	public void handleEvent(Object event) {
		final ServiceMessage m = (ServiceMessage) event;
		if (REPLY.equals(m.service)) {
			CompletableFuture<ServiceMessage> f = pending.remove(m.ticket);
			if (f != null)
				f.complete(m);
		} else
			workers.submit(() -> serve(m));
	}

	/** Runs the request on its service and answers its callback, or its exceptionCallback on failure. */
	private void serve(ServiceMessage m) {
		Object result;
		boolean failed = false;
		try {
			Object service = getService(m.service);
			Object[] args = m.data == null ? new Object[0] : m.data;
			Method method = null;
			for (Method candidate : service.getClass().getMethods())
				if (candidate.getName().equals(m.method) && candidate.getParameterCount() == args.length) {
					method = candidate;
					break;
				}
			if (method == null)
				throw new NoSuchMethodException("Service " + m.service + " has no method " + m.method
						+ " with " + args.length + " parameters");
			result = method.invoke(service, args);
		} catch (InvocationTargetException e) {
			result = e.getCause();
			failed = true;
		} catch (Exception e) {
			result = e;
			failed = true;
		}
		if (failed)
			logger.debug("Request " + m + " failed", (Throwable) result);
		answer(failed && m.exceptionCallback != null ? m.exceptionCallback : m.cb, result);
	}

	/** Sends value to the callback: method and ticket of the callback, value in data[0]. */
	private void answer(CallbackMessage to, Object value) {
		if (to == null)
			return;
		try {
			NetIncomingMessage.serialize(value);
		} catch (Exception e) {
			value = new Exception("The answer cannot be sent: " + e.getMessage());
		}
		send(to.address, to.answer(value));
	}

	private void send(CommunicationAddress to, ServiceMessage msg) {
		NetPackage np = new NetPackage();
		np.setAddress(to);
		np.setBody(msg);
		ServiceMessage sm = new ServiceMessage();
		sm.service = CommunicationStage.class.getName();
		sm.setData(np);
		sink.enqueue(sm);
	}

	/** Sends a callbackNotification with value to the client that handed in the callback. */
	public void notify(ICallback callback, Object value) {
		answer((CallbackMessage) callback, value);
	}

	/** Calls method of service on the daemon at target and waits for its answer; rethrows its exception. */
	public Object call(CommunicationAddress target, String service, String method, Object... args) throws Exception {
		int ticket = nextTicket.getAndIncrement();
		CallbackMessage cb = new CallbackMessage();
		cb.address = new SingleCommAddress(address);
		cb.address.setPort(-1);
		cb.service = REPLY;
		cb.method = "successMethod";
		cb.ticket = ticket;
		CallbackMessage ecb = new CallbackMessage();
		ecb.address = cb.address;
		ecb.service = REPLY;
		ecb.method = "failureMethod";
		ecb.ticket = ticket;
		ServiceMessage sm = new ServiceMessage();
		sm.service = service;
		sm.method = method;
		sm.cb = cb;
		sm.exceptionCallback = ecb;
		sm.setData(args);
		CompletableFuture<ServiceMessage> f = new CompletableFuture<ServiceMessage>();
		pending.put(ticket, f);
		send(target, sm);
		ServiceMessage r = f.get();
		if (r.method.equals("failureMethod"))
			throw (Exception) r.data[0];
		return r.data[0];
	}

	/** This daemon's object of the named service, made on first use. */
	public synchronized Object getService(String name) throws Exception {
		if (name.equals(Daemon.class.getName()))
			return this;
		Object service = services.get(name);
		if (service == null) {
			if (!SERVICES.contains(name))
				throw new ClassNotFoundException("Unknown service " + name);
			Class<?> c = Class.forName(name);
			try {
				Constructor<?> withDaemon = c.getConstructor(Daemon.class);
				service = withDaemon.newInstance(this);
			} catch (NoSuchMethodException e) {
				service = c.getConstructor().newInstance();
			}
			services.put(name, service);
		}
		return service;
	}

	/** Its own address, then the peers it was started with. */
	public ArrayList<CommunicationAddress> getDaemons() {
		ArrayList<CommunicationAddress> all = new ArrayList<CommunicationAddress>();
		all.add(address);
		all.addAll(peers);
		return all;
	}

	public ArrayList<String> getServiceList() {
		return new ArrayList<String>(SERVICES);
	}

	/** Every known daemon when this one holds the service (they run the same stand-in), else none. */
	public ArrayList<CommunicationAddress> getNodesRunningService(String serviceName) {
		return SERVICES.contains(serviceName) ? getDaemons() : new ArrayList<CommunicationAddress>();
	}

	/** Answers 0, then ends the process. */
	public Integer kill() {
		Thread t = new Thread(() -> {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// ending anyway
			}
			System.exit(0);
		});
		t.start();
		return 0;
	}

	public void stop() {
		if (stopping)
			return;
		stopping = true;
		em.stop();
		workers.shutdownNow();
	}
}
