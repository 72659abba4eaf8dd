/* Stand-in for the DIXI sample AEM service (not available): locates a resource for a JSDL through AemServiceInvocation. */
package eu.fenmevan.ads.dixi.test;

import eu.fenmevan.ads.dixi.AemServiceInvocation;
import eu.fenmevan.xosd.daemon.Daemon;

/**
 * doSomething hands the JSDL to this daemon's AemServiceInvocation and answers the resource it
 * located (the client reads the answer and returns nothing).
 */
public class AemServiceSample {
	private final Daemon daemon;

	public AemServiceSample(Daemon daemon) {
		this.daemon = daemon;
	}

	public String doSomething(String jsdl) throws Exception {
		AemServiceInvocation aem = (AemServiceInvocation) daemon.getService(AemServiceInvocation.class.getName());
		return aem.locateResource(jsdl);
	}
}
