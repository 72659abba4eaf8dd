/* Stand-in for the DIXI AEM service invocation (not available): locates the daemon that a JSDL's candidate hosts name. */
package eu.fenmevan.ads.dixi;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xosd.daemon.Daemon;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * locateResource answers the address of the known daemon that the JSDL's first CandidateHosts
 * HostName (host:port) names, or this daemon's own address when the JSDL names no host.
 */
public class AemServiceInvocation {
	private final Daemon daemon;

	public AemServiceInvocation(Daemon daemon) {
		this.daemon = daemon;
	}

	public String locateResource(String jsdl) throws Exception {
		NodeList hosts = readJSDL(jsdl).getElementsByTagNameNS("*", "HostName");
		if (hosts.getLength() == 0) {
			return daemon.getAddress().toString();
		}
		String host = hosts.item(0).getTextContent().trim();
		CommunicationAddress wanted = SingleCommAddress.getFromHostPort(host);
		for (CommunicationAddress known : daemon.getDaemons()) {
			if (known.equals(wanted)) {
				return known.toString();
			}
		}
		throw new Exception("No known resource at " + host);
	}

	/** The JSDL document; fails when it is not XML or not a JobDefinition. */
	public static Document readJSDL(String jsdl) throws Exception {
		Document d;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			DocumentBuilder b = f.newDocumentBuilder();
			b.setErrorHandler(new DefaultHandler()); // throw, without printing
			d = b.parse(new InputSource(new StringReader(jsdl)));
		} catch (Exception e) {
			throw new Exception("The JSDL is not XML: " + e.getMessage());
		}
		if (!"JobDefinition".equals(d.getDocumentElement().getLocalName())) {
			throw new Exception("Not a JSDL JobDefinition: " + d.getDocumentElement().getNodeName());
		}
		return d;
	}
}
