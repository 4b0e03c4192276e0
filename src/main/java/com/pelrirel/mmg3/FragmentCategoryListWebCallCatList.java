/*
 * Calls the GetCategoryList5 SOAP service with no arguments and returns the first property of its
 * reply as an unparsed string, or "error" on any failure.
 */
package com.pelrirel.mmg3;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FragmentCategoryListWebCallCatList {

   private static boolean LOGGING = false;
   private static String logKey = "App";

   private static void Log(String s) {
      if(LOGGING) {
         Log.i(logKey, s);
      }
   }

   private static void LogError(Exception e) {
      if(LOGGING) {
         e.printStackTrace();
      }
   }

   private static final String METHOD_NAME = "GetCategoryList5";
   // Namespace of the Webservice - can be found in WSDL
   private static final String NAMESPACE = "http://203.0.113.10:83/BackgroundBot/";
   // SOAP Action URI: Namespace + Web method name
   private static final String SOAP_ACTION = "http://203.0.113.10:83/BackgroundBot/GetCategoryList5";
   // Webservice URL - WSDL File location
   private static final String URL = "http://games.example:83/bbsvc/Service1.asmx?WSDL";

	public static String GetCatList() {
		// Refreshed from AppConfig.LOGGING on each call.
		LOGGING = AppConfig.LOGGING;

      Log("GetCategoryList5");

		// No properties are added, so the request carries no arguments.
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;

		// Blocks for up to AppConfig.DEFAULT_TIMEOUT milliseconds, so call it off the UI thread.
		HttpTransportSE httpTransport = new HttpTransportSE(URL, AppConfig.DEFAULT_TIMEOUT);

		String s = "";
		try {
			// Invoke the web service
			httpTransport.call(SOAP_ACTION, envelope);
			// Get the response
			SoapObject response = (SoapObject)envelope.bodyIn;
			// A null body or a reply that isn't a SoapObject throws here and is returned as
			// "error".
			s = response.getProperty(0).toString();

			Log("Cat List Results: " + s);
		} catch(Exception e) {
         LogError(e);
         s = "error";
      }

		return s;
	}
}
