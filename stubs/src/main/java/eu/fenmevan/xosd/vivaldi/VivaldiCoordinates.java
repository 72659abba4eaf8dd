/* Stand-in for the XOSD daemon's Vivaldi coordinates (not available): a position in latency space and its error. */
package eu.fenmevan.xosd.vivaldi;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A node's Vivaldi coordinates: a point whose distance to another node's point estimates the
 * round trip time between them in ms, and the relative error of that estimate (1 = unknown).
 */
public class VivaldiCoordinates implements Serializable {
	private static final long serialVersionUID = 1L;

	public double[] position;
	public double error;

	public VivaldiCoordinates(double[] position, double error) {
		this.position = position;
		this.error = error;
	}

	/** Estimated round trip time in ms to the node at other. */
	public double distance(VivaldiCoordinates other) {
		double sum = 0;
		for (int i = 0; i < position.length; i++) {
			double d = position[i] - other.position[i];
			sum += d * d;
		}
		return Math.sqrt(sum);
	}

	public boolean equals(Object o) {
		return o instanceof VivaldiCoordinates && Arrays.equals(position, ((VivaldiCoordinates) o).position)
				&& error == ((VivaldiCoordinates) o).error;
	}

	public int hashCode() {
		return Arrays.hashCode(position) + Double.hashCode(error);
	}

	public String toString() {
		return Arrays.toString(position) + " error " + error;
	}
}
