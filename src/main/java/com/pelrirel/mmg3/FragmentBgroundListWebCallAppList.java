package com.pelrirel.mmg3;

import android.util.Log;

import com.pelrirel.app.MmgAppSettings;
import com.pelrirel.app.MmgPlatforms;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/* Web service call that retrieves the app list */
public class FragmentBgroundListWebCallAppList {

	/* Web Service Url Settings */
	private static final String NAMESPACE   = "http://203.0.113.10:83/VocabBuilder/";
	private static final String URL  		= "http://appstudio.example:83/vbsvc/Service1.asmx?WSDL";
	private static final String METHOD_NAME = "GetAppList";
	private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	/**
	 * Sent as the "code" parameter on every request.
	 */
	private static final String CODE		  = "YOUR_APP_LIST_CODE";
	
	/* Local Settings */
	private static boolean LOGGING = false;
	private static String  logKey = "App";
	
	/* Local Methods */
	private static void Log  (String s) { if (LOGGING) Log.i(logKey, s); }
	private static void LogError(Exception e) { if (LOGGING) e.printStackTrace(); }
	
	
	/* Retrieve App List from webservice */
	public static String GetAppList() {
		
		/* Set up logging */
		LOGGING = AppConfig.LOGGING;
		
		/* Get Appliation list */
		String result = "";
		
		/* Default Logging value */
		Log("GetAppList");
		
		/* Setting up our http request/response. */
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
	            
		/* Set up parameter */
		String platform = "";
		// Stays "N/A" for every platform except RIM, so the rim_device parameter is always sent.
		String rim_dev_type = "N/A";

		if (MmgAppSettings.PLATFORM == MmgPlatforms.GOOGLE) {
			
			/* Google */
			platform = "GOOGLE";
		
		}
		else if (MmgAppSettings.PLATFORM == MmgPlatforms.AMAZON) {
			
			/* Amazon */
			platform = "AMAZON";
		
		}
		else if (MmgAppSettings.PLATFORM == MmgPlatforms.NOOK) {
			
			/* Nook */
			platform = "NOOK";
		
		}
		else if (MmgAppSettings.PLATFORM == MmgPlatforms.RIM) {
			
			/* Rim */
			platform = "RIM";
			
			// RIM_PLAYBOOK is tested first, so if both flags are set the device is reported as
			// PLAYBOOK.
			if (MmgAppSettings.RIM_PLAYBOOK)
				rim_dev_type = "PLAYBOOK";
			else if (MmgAppSettings.RIM_Z10)
				rim_dev_type = "Z10";
			else
				rim_dev_type = "UNKNOWN";
		}
		else {
			
			/* Unknown */
			platform = "UNKNOWN";
		
		}
		
		/* Code Parameter */
		PropertyInfo pi2 = new PropertyInfo();     
		// The three parameters are added in the order code, platform, rim_device, and each is
		// typed as a String.
		pi2.setName("code"); 
		pi2.setValue(CODE); 
		pi2.setType(String.class); 
		request.addProperty(pi2);
		
		/* Platform Parameter */
		PropertyInfo pi3 = new PropertyInfo();     
		pi3.setName("platform"); 
		pi3.setValue(platform); 
		pi3.setType(String.class); 
		request.addProperty(pi3);
		
		/* Rim Device Parameter */
		PropertyInfo pi4 = new PropertyInfo();     
		pi4.setName("rim_device"); 
		pi4.setValue(rim_dev_type); 
		pi4.setType(String.class); 
		request.addProperty(pi4);
		
		Log("Platform: " + platform + " RDevice: " + rim_dev_type);
		
		/* Creating new Soap Serialized Envelope */
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	
		/* Setting up our output Object.  (We skip this step if we don't need to pass on any parameters.*/
		envelope.setOutputSoapObject(request);
		
		/* Use .NET style encoding */
		envelope.dotNet = true;
		
		/* Using the above info to create a new Http transport object. */
	 	HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, AppConfig.DEFAULT_TIMEOUT);
	               
		// Any failure here, including a response that is not a SoapObject, makes the result the
		// literal "error".
		try {
			
			// Calling the web service using the soap action and the serialized envelope as parameters. 
			androidHttpTransport.call(SOAP_ACTION, envelope);
		
			// Assigning returned object to our Soap object. 
			SoapObject sobj = (SoapObject) envelope.bodyIn;
		    // Only the first property of the response body is read; it is returned as a string.
		    result  = sobj.getProperty(0).toString();
		        
		    Log("App List Results: " + result);
			
		}
		catch (Exception e) {
			
			/* Log error message */
			LogError(e);
		
			/* Set Error Result */
			result = "error";
			
		}
	    
		// Callers get the service text on success and "error" on failure, never null.
		return result;
        
	}
	
}
