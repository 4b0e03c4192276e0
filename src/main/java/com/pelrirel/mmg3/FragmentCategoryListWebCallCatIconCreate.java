/*
 * Asks the GetCategoryIcon2Web SOAP service about one category and returns the first property of
 * its response as a string; FragmentCategoryListCatIconWorkerThread uses that string as the
 * download URL. The request sends the category id together with width, height, ext and target
 * taken from AppConfig. Any failure returns "error".
 */
package com.pelrirel.mmg3;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FragmentCategoryListWebCallCatIconCreate {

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

   private static final String METHOD_NAME = "GetCategoryIcon2Web";
   // Namespace of the Webservice - can be found in WSDL
   private static final String NAMESPACE = "http://203.0.113.10:83/BackgroundBot/";
   // SOAP Action URI: Namespace + Web method name
   private static final String SOAP_ACTION = "http://203.0.113.10:83/BackgroundBot/GetCategoryIcon2Web";
   // Webservice URL - WSDL File location
   private static final String URL = "http://games.example:83/bbsvc/Service1.asmx?WSDL";

	public static String GetCatIconUrl(String cat_id) {
		// Refreshed on each call, so logging follows AppConfig.LOGGING at call time.
		LOGGING = AppConfig.LOGGING;

      Log("GetCategoryIcon2Web");

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		// These property names must match the service method's parameter names, or the service
		// won't receive the values.
		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("cat_id");
		pi2.setValue(cat_id);
		pi2.setType(String.class);
		request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("width");
		pi3.setValue(AppConfig.WIDTH);
		pi3.setType(String.class);
		request.addProperty(pi3);

		PropertyInfo pi4 = new PropertyInfo();
		pi4.setName("height");
		pi4.setValue(AppConfig.HEIGHT);
		pi4.setType(String.class);
		request.addProperty(pi4);

		PropertyInfo pi5 = new PropertyInfo();
		pi5.setName("ext");
		pi5.setValue(AppConfig.EXT);
		pi5.setType(String.class);
		request.addProperty(pi5);

		PropertyInfo pi6 = new PropertyInfo();
		pi6.setName("target");
		pi6.setValue(AppConfig.TARGET);
		pi6.setType(String.class);
		request.addProperty(pi6);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// dotNet switches ksoap2 to the parameter encoding that .NET web services expect.
		envelope.dotNet = true;

		// Blocks for up to AppConfig.DEFAULT_TIMEOUT milliseconds; the icon worker calls it from
		// its own thread.
		HttpTransportSE httpTransport = new HttpTransportSE(URL, AppConfig.DEFAULT_TIMEOUT);

		String s = "";
		try {
			// Invoke the web service
			httpTransport.call(SOAP_ACTION, envelope);
			// Get the response
			SoapObject response = (SoapObject) envelope.bodyIn;
			// A null body or a reply that isn't a SoapObject throws here and becomes "error".
			s = response.getProperty(0).toString();

			Log("Icon Create Results: " + s);
		}
		catch(Exception e) {
         LogError(e);
         s = "error";
      }

		return s;
	}
}
