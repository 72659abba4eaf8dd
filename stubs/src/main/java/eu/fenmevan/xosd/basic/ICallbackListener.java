/* Stand-in for the XOSD daemon's ICallbackListener (not available): what a client hands to XATIBus.setCallback to receive notifications. */
package eu.fenmevan.xosd.basic;

/** Receives the value of each notification sent to its callback. */
public interface ICallbackListener {
	void callbackInvoked(Object result);
}
