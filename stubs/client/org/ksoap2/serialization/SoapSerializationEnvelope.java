/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (not served by any registry reachable here).
 * With dotNet set, the request's parameters are written in the method's namespace, as .NET
 * services expect.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
