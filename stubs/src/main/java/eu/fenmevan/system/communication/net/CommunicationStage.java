/* Stand-in for the maker's communication platform (not available): the stage that links nodes over TCP
   (TLS when asked). It listens on its address, sends each NetPackage's body to the package's address as
   one length-framed serialized message, and hands what arrives to the stage it feeds. */
package eu.fenmevan.system.communication.net;

import eu.fenmevan.Site;
import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.data.NetPackage;
import eu.fenmevan.system.communication.net.deprecated.NetIncomingMessage;
import eu.fenmevan.system.eventmachine.stage.Abstract2wayStage;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.log4j.Logger;

public class CommunicationStage extends Abstract2wayStage {
	static Logger logger = Logger.getLogger(CommunicationStage.class);

	private final boolean useSSL;
	private final String certLocation;
	private final String keyLocation;
	private SSLContext ssl;
	private ServerSocket server;
	private volatile boolean stopped;
	/** Open connections by the "host:port" of their other end. */
	private final Map<String, Connection> connections = new ConcurrentHashMap<String, Connection>();

	/**
	 * @param daemon true for a daemon's stage; a client's and a daemon's work alike here
	 * @param useSSL whether links are TLS
	 * @param certLocation PEM certificate of this end (TLS only)
	 * @param keyLocation PEM PKCS#8 private key of this end (TLS only)
	 */
	public CommunicationStage(boolean daemon, boolean useSSL, String certLocation, String keyLocation) {
		super(CommunicationStage.class.getSimpleName());
		this.useSSL = useSSL;
		this.certLocation = certLocation;
		this.keyLocation = keyLocation;
	}

	/**
	 * Prepares the links of this node; with listen, accepts connections on address. Port 0 takes a
	 * free port, which is then written into address.
	 */
	public void init(CommunicationAddress address, boolean listen) throws Exception {
		if (useSSL)
			ssl = sslContext();
		if (!listen)
			return;
		server = useSSL ? ssl.getServerSocketFactory().createServerSocket() : new ServerSocket();
		if (useSSL)
			((SSLServerSocket) server).setNeedClientAuth(true);
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(address.host, address.port));
		address.port = server.getLocalPort();
		Thread acceptor = new Thread(this::accept, "CommunicationStage accept " + address);
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private SSLContext sslContext() throws Exception {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		Certificate cert;
		try (FileInputStream in = new FileInputStream(certLocation)) {
			cert = cf.generateCertificate(in);
		}
		String pem = new String(Files.readAllBytes(Paths.get(keyLocation)));
		byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
		PrivateKey key = KeyFactory.getInstance(cert.getPublicKey().getAlgorithm())
				.generatePrivate(new PKCS8EncodedKeySpec(der));
		KeyStore own = KeyStore.getInstance(KeyStore.getDefaultType());
		own.load(null, null);
		own.setKeyEntry("own", key, new char[0], new Certificate[] { cert });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(own, new char[0]);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(Site.trustedKeyStoreSSL);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return context;
	}

	private void accept() {
		while (!stopped) {
			try {
				Socket s = server.accept();
				open(s, key(s));
			} catch (IOException e) {
				if (!stopped)
					logger.error("Accepting a connection failed", e);
			}
		}
	}

	private static String key(Socket s) {
		return s.getInetAddress().getHostAddress() + ":" + s.getPort();
	}

	private static String key(CommunicationAddress a) {
		return a.host.getHostAddress() + ":" + a.port;
	}

	private Connection open(Socket s, String key) throws IOException {
		s.setTcpNoDelay(true);
		Connection c = new Connection(s, key);
		connections.put(key, c);
		Thread reader = new Thread(c::read, "CommunicationStage read " + key);
		reader.setDaemon(true);
		reader.start();
		return c;
	}

	/** Sends the NetPackage that a stage enqueued here; a failed delivery is answered to its sender. */
	public void handleEvent(Object event) throws Exception {
		Object data = event instanceof ServiceMessage && ((ServiceMessage) event).data != null
				&& ((ServiceMessage) event).data.length > 0 ? ((ServiceMessage) event).data[0] : event;
		if (!(data instanceof NetPackage)) {
			logger.debug("Not a NetPackage, discarded: " + event);
			return;
		}
		NetPackage np = (NetPackage) data;
		byte[] bytes = NetIncomingMessage.serialize(np.body);
		try {
			connection(np.address).write(bytes);
		} catch (IOException e) {
			logger.error("Sending to " + np.address + " failed", e);
			// the sender hears of it as a reply to its exceptionCallback, as from the far side
			CallbackMessage ecb = np.body instanceof ServiceMessage ? ((ServiceMessage) np.body).exceptionCallback : null;
			if (ecb != null)
				sink.enqueue(ecb.answer(e));
		}
	}

	private synchronized Connection connection(CommunicationAddress to) throws IOException {
		Connection c = connections.get(key(to));
		if (c != null)
			return c;
		Socket s = useSSL ? ssl.getSocketFactory().createSocket() : new Socket();
		s.connect(new InetSocketAddress(to.host, to.port), 10000);
		return open(s, key(to));
	}

	public void stop() {
		stopped = true;
		try {
			if (server != null)
				server.close();
		} catch (IOException e) {
			logger.debug("Closing the listener", e);
		}
		for (Connection c : connections.values())
			c.close();
	}

	/** One open socket, read by a thread of its own. */
	private class Connection {
		final Socket socket;
		final String key;
		final DataOutputStream out;

		Connection(Socket socket, String key) throws IOException {
			this.socket = socket;
			this.key = key;
			this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		synchronized void write(byte[] bytes) throws IOException {
			out.writeInt(bytes.length);
			out.write(bytes);
			out.flush();
		}

		void read() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (!stopped) {
					byte[] bytes = new byte[in.readInt()];
					in.readFully(bytes);
					Object payload = sink.stage.getPayLoad(ByteBuffer.wrap(bytes));
					if (payload instanceof ServiceMessage) {
						replyHere(((ServiceMessage) payload).cb);
						replyHere(((ServiceMessage) payload).exceptionCallback);
					}
					sink.enqueue(payload);
				}
			} catch (EOFException e) {
				logger.debug("Connection " + key + " closed");
			} catch (Exception e) {
				if (!stopped)
					logger.error("Reading from " + key + " failed", e);
			} finally {
				close();
			}
		}

		/** A callback to port -1 is answered over this connection: it gets this connection's address. */
		void replyHere(CallbackMessage cb) {
			if (cb != null && cb.address != null && cb.address.port == -1)
				cb.address = new SingleCommAddress(socket.getInetAddress(), socket.getPort(), null);
		}

		void close() {
			connections.remove(key, this);
			try {
				socket.close();
			} catch (IOException e) {
				logger.debug("Closing " + key, e);
			}
		}
	}
}
