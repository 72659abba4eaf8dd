/* Stand-in for the XOSD daemon's Vivaldi service (not available): coordinates from one round of measured round trips to the peers. */
package eu.fenmevan.xosd.vivaldi;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.xosd.daemon.Daemon;

import java.util.Random;

/**
 * A node's Vivaldi coordinates. initializeVivaldi starts at the origin with error 1 and takes one
 * Vivaldi step towards each peer whose coordinates are known, from the round trip time of asking
 * it for them.
 */
public class Vivaldi {
	public static final String SERVICE = Vivaldi.class.getName();
	static final int DIMENSIONS = 2;
	static final double CE = 0.25, CC = 0.25;

	private final Daemon daemon;
	private final Random random = new Random();
	private VivaldiCoordinates coordinates;

	public Vivaldi(Daemon daemon) {
		this.daemon = daemon;
	}

	public synchronized VivaldiCoordinates getCoordinates() throws Exception {
		if (coordinates == null) {
			throw new Exception("Vivaldi is not initialized on " + daemon.getAddress());
		}
		return coordinates;
	}

	public Object initializeVivaldi() {
		VivaldiCoordinates c = new VivaldiCoordinates(new double[DIMENSIONS], 1.0);
		for (CommunicationAddress peer : daemon.getDaemons()) {
			if (peer.equals(daemon.getAddress())) {
				continue;
			}
			long start = System.nanoTime();
			VivaldiCoordinates other;
			try {
				other = (VivaldiCoordinates) daemon.call(peer, SERVICE, "getCoordinates");
			} catch (Exception e) {
				continue; // not initialized there, or not reachable
			}
			update(c, other, Math.max((System.nanoTime() - start) / 1e6, 1e-3));
		}
		synchronized (this) {
			coordinates = c;
		}
		return c;
	}

	/** The Vivaldi step of c towards (or away from) other, given the measured rtt in ms. */
	private void update(VivaldiCoordinates c, VivaldiCoordinates other, double rtt) {
		double w = c.error / (c.error + other.error);
		double dist = c.distance(other);
		double sampleError = Math.abs(dist - rtt) / rtt;
		c.error = sampleError * CE * w + c.error * (1 - CE * w);
		// unit vector from other to c; a random one when they coincide
		double[] dir = new double[DIMENSIONS];
		double len = 0;
		for (int i = 0; i < DIMENSIONS; i++) {
			dir[i] = dist > 0 ? c.position[i] - other.position[i] : random.nextGaussian();
			len += dir[i] * dir[i];
		}
		len = Math.sqrt(len);
		for (int i = 0; i < DIMENSIONS; i++) {
			c.position[i] += CC * w * (rtt - dist) * dir[i] / len;
		}
	}

	public Object initializeVivaldiRemote(CommunicationAddress remoteAddress) throws Exception {
		return daemon.call(remoteAddress, SERVICE, "initializeVivaldi");
	}

	public VivaldiCoordinates getRemoteCoordinates(CommunicationAddress ca) throws Exception {
		return (VivaldiCoordinates) daemon.call(ca, SERVICE, "getCoordinates");
	}
}
