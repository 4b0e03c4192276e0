/*
 * Stand-in for the ksoap2 client library (not served by any registry reachable here): a SOAP
 * envelope holding the outgoing body and, after a call, the incoming one.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The body read from the reply. */
	public Object bodyIn;

	/** The body to send. */
	public Object bodyOut;

	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
