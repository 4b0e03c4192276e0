/*
 * Calls the GetAppList SOAP method and returns the first property of the reply as a string, or
 * "error" if the call or the cast fails. It sends three string parameters: a fixed code, the
 * platform name taken from the app settings, and a device name that is filled in only on the RIM
 * platform. The worker thread caches and parses the returned string.
 */
package com.pelrirel.mmg3;

import com.pelrirel.app.MmgAppSettings;
import com.pelrirel.app.MmgPlatforms;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MmgMktAppListWebCall {
	
	private static final boolean LOGGING = false;
	
	private static final String NAMESPACE = "http://203.0.113.10:83/VocabBuilder/";
	private static final String URL= "http://apps.example:83/vbsvc/Service1.asmx?WSDL";
	private static final String METHOD_NAME = "GetAppList";
	private static final String SOAP_ACTION = "http://203.0.113.10:83/VocabBuilder/GetAppList";
	private static final String CODE = "YOUR_APP_LIST_CODE";
	
	public static String GetAppList() {
		SoapObject soapReq = new SoapObject(NAMESPACE, METHOD_NAME);
		
		// Every branch below overwrites this, so the initial value is never sent.
		String platform = "N/A";
		
		if (MmgAppSettings.PLATFORM == MmgPlatforms.GOOGLE) { platform = "GOOGLE"; }
		else if (MmgAppSettings.PLATFORM == MmgPlatforms.AMAZON) { platform = "AMAZON"; }
		else if (MmgAppSettings.PLATFORM == MmgPlatforms.NOOK) { platform = "NOOK"; }
		else if (MmgAppSettings.PLATFORM == MmgPlatforms.RIM) { 
			platform = "RIM"; 
		}
		else { platform = "UNKNOWN"; }
		
		PropertyInfo pi;

		pi = new PropertyInfo();
		pi.setName("code");
		pi.setValue(CODE);
		pi.setType(String.class);
		soapReq.addProperty(pi);
		
		pi = new PropertyInfo();
		pi.setName("platform");
		pi.setValue(platform);
		pi.setType(String.class);
		soapReq.addProperty(pi);
		
		// Stays "N/A" off RIM; on RIM the PLAYBOOK flag wins over Z10 when both are set, and
		// neither set gives "UNKNOWN".
		pi = new PropertyInfo();
		pi.setName("rim_device");
		pi.setValue("N/A");
		pi.setType(String.class);
		
		if (MmgAppSettings.PLATFORM == MmgPlatforms.RIM) {
			if (MmgAppSettings.RIM_PLAYBOOK == true) { pi.setValue("PLAYBOOK"); }
			else if (MmgAppSettings.RIM_Z10 == true) { pi.setValue("Z10"); }
			else { pi.setValue("UNKNOWN"); }
		}
		
		soapReq.addProperty(pi);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope (SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soapReq);
		// Tells ksoap2 to format the request for a .NET web service endpoint.
		envelope.dotNet = true;

		HttpTransportSE se = new HttpTransportSE(URL);

		// "error" is the value callers check to tell a failed call from a real reply.
		String resStr = "error";
		try {
			se.call(SOAP_ACTION, envelope);
			SoapObject resData = (SoapObject)envelope.bodyIn;
			resStr = resData.getProperty(0).toString();
		}
		catch (Exception ex) {}

		return(resStr);
	}
}
