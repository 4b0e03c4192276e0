/*
 * Calls the GetLastMessagePostDate SOAP method, with no parameters, and returns the first property
 * of the reply as a string, or "error" if the call or the cast fails. The worker thread compares
 * this value with the one stored earlier to detect new backgrounds. Logging is enabled or disabled
 * from AppConfig on every call.
 */
package com.pelrirel.mmg3;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ServiceNewBgroundWebCallLastMessage {

	private static boolean LOGGING = false;
	private static String logKey = "App";
	
	private static final String NAMESPACE = "http://203.0.113.10:83/BackgroundBot/";
	private static final String URL= "http://apps.example:83/bbsvc/Service1.asmx?WSDL";
	private static final String METHOD_NAME = "GetLastMessagePostDate";
	private static final String SOAP_ACTION = "http://203.0.113.10:83/BackgroundBot/GetLastMessagePostDate";
	
	private static void Log(String log) { if (LOGGING) { Log.i(logKey, log); } }
	private static void LogError(Exception ex) { if (LOGGING) { ex.printStackTrace(); } }
	
	public static String LastMessage() {
		LOGGING = AppConfig.LOGGING;
		Log("LastMessage");
		
		SoapObject soapReq = new SoapObject(NAMESPACE, METHOD_NAME);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soapReq);
		envelope.dotNet = true;

		HttpTransportSE se = new HttpTransportSE(URL);

		// "error" is the value the worker thread checks to skip a failed call.
		String resStr = "error";
		try {
			se.call(SOAP_ACTION, envelope);
			SoapObject resData = (SoapObject)envelope.bodyIn;
			resStr = resData.getProperty(0).toString();
			Log("Last Message Results: " + resStr);
		}
		catch (Exception ex) { LogError(ex); }
		
		return(resStr);
	}
}
