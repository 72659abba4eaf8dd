/* Stand-in for the XOSD daemon's RCA answer (not available): a resource's VO credential as the RCA granted it. */
package eu.fenmevan.xosd.security.rca;

import java.io.Serializable;
import java.security.cert.X509Certificate;

/**
 * The RCA's answer to a resource asking for credentials in a VO: the resource, the VO and the
 * resource's identity certificate as held. The stand-in signs nothing, so no signature is added.
 */
public class RCASignedResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	public final ResourceID resource;
	public final String vo;
	public final X509Certificate certificate;

	public RCASignedResponse(ResourceID resource, String vo, X509Certificate certificate) {
		this.resource = resource;
		this.vo = vo;
		this.certificate = certificate;
	}
}
