/*
 * Calls the GetAppList SOAP web service and returns the first property of its response as a
 * string. The request carries the fixed CODE, a label derived from MmgAppSettings.PLATFORM, and a
 * device label. The envelope is SOAP 1.1 with ksoap2's dotNet mode. Any failure yields the string
 * "error" instead of an exception.
 */
package com.pelrirel.mmg3;

import android.util.Log;

import com.pelrirel.app.MmgAppSettings;
import com.pelrirel.app.MmgPlatforms;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FragmentCategoryListWebCallAppList {

   /**
    * Static and refreshed from AppConfig.LOGGING at the start of each call, so logging follows the
    * config at call time.
    */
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

   private static final String METHOD_NAME = "GetAppList";
   // Namespace of the Webservice - can be found in WSDL
   private static final String NAMESPACE = "http://203.0.113.10:83/VocabBuilder/";
   // SOAP Action URI: Namespace + Web method name
   private static final String SOAP_ACTION = "http://203.0.113.10:83/VocabBuilder/GetAppList";
   // Webservice URL - WSDL File location
   private static final String URL = "http://games.example:83/vbsvc/Service1.asmx?WSDL";

   private static final String CODE = "APP_LIST_CODE_PLACEHOLDER";

	public static String GetAppList() {
		LOGGING = AppConfig.LOGGING;

      Log("GetCategoryList5");
      
      SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

      String platform = "";
      String rimDev = "N/A";

      // Unrecognised platforms send "UNKNOWN". rimDev stays "N/A" except in the RIM branch, where
      // RIM_PLAYBOOK is checked before RIM_Z10; for example, with both flags true it still sends
      // "PLAYBOOK".
      if(MmgAppSettings.PLATFORM == MmgPlatforms.GOOGLE) platform = "GOOGLE";
      else if(MmgAppSettings.PLATFORM == MmgPlatforms.AMAZON) platform = "AMAZON";
      else if(MmgAppSettings.PLATFORM == MmgPlatforms.NOOK) platform = "NOOK";
      else if(MmgAppSettings.PLATFORM == MmgPlatforms.RIM) {
         platform = "RIM";
         if(MmgAppSettings.RIM_PLAYBOOK == true) rimDev = "PLAYBOOK";
         else if(MmgAppSettings.RIM_Z10 == true) rimDev = "Z10";
         else rimDev = "UNKNOWN";
      }
      else platform = "UNKNOWN";

      PropertyInfo pi2 = new PropertyInfo();
      pi2.setName("code");
      pi2.setValue(CODE);
      pi2.setType(String.class);
      request.addProperty(pi2);

      PropertyInfo pi3 = new PropertyInfo();
      pi3.setName("platform");
      pi3.setValue(platform);
      pi3.setType(String.class);
      request.addProperty(pi3);

      PropertyInfo pi4 = new PropertyInfo();
      pi4.setName("rim_device");
      pi4.setValue(rimDev);
      pi4.setType(String.class);
      request.addProperty(pi4);

      Log("Platform: " + platform + " RDevice: " + rimDev);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// dotNet switches ksoap2 to the parameter encoding that .NET web services expect.
		envelope.dotNet = true;

		// The call blocks for up to AppConfig.DEFAULT_TIMEOUT milliseconds, so run this off the UI
		// thread.
		HttpTransportSE httpTransport = new HttpTransportSE(URL, AppConfig.DEFAULT_TIMEOUT);

		String s = "";
		try {
			// Invoke the web service
			httpTransport.call(SOAP_ACTION, envelope);
			// Get the response
			SoapObject response = (SoapObject) envelope.bodyIn;
			// Only the first property is kept. A null body or a reply that isn't a SoapObject
			// throws here and becomes "error".
			s = response.getProperty(0).toString();

			Log("App List Results: " + s);
		}
		catch(Exception e) {
         LogError(e);
         s = "error";
      }

		return s;
	}
}
