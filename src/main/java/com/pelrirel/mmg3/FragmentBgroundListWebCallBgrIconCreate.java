package com.pelrirel.mmg3;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/* Web service call that retrieves a background icon url */
public class FragmentBgroundListWebCallBgrIconCreate {

	/* Web Service Url Settings */
	private static final String NAMESPACE   = "http://203.0.113.10:83/BackgroundBot/";
	private static final String URL  		= "http://appstudio.example:83/bbsvc/Service1.asmx?WSDL";
	private static final String METHOD_NAME = "GetThumbImageWeb";
	private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	
	/* Local Settings */
	private static boolean LOGGING = false;
	private static String  logKey = "App";
	
	/* Local Methods */
	private static void Log  (String s) { if (LOGGING) Log.i(logKey, s); }
	private static void LogError(Exception e) { if (LOGGING) e.printStackTrace(); }
	
	
	/* Retrieve background icon url from webservice */
	public static String GetBgrIconUrl(FragmentBgroundListData rowData) {
		
		/* Default Logging value */
		Log("GetThumbImageWeb");
		
		/* Set up logging */
		LOGGING = AppConfig.LOGGING;
		
		/* Icon Url */
		String result = "";
				
		/* Setting up our http request/response. */
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
	          
		/* Zz Row Id Parameter */
		PropertyInfo pi0 = new PropertyInfo();     
		// rowData must not be null; its fields are read with no check.
		pi0.setName("zz_row_id"); 
		// All seven parameters are sent as Strings; the width, height and ext values are typed as
		// String whatever AppConfig holds.
		pi0.setValue(rowData.bgroundId); 
		pi0.setType(String.class); 
		request.addProperty(pi0);
		
		/* Version Parameter */
		PropertyInfo pi1 = new PropertyInfo();     
		pi1.setName("version"); 
		pi1.setValue(rowData.bgroundVersion); 
		pi1.setType(String.class); 
		request.addProperty(pi1);
		
		/* Name Parameter */
		PropertyInfo pi2 = new PropertyInfo();     
		pi2.setName("name");
		pi2.setValue(rowData.bgroundName); 
		pi2.setType(String.class); 
		request.addProperty(pi2);
		
		/* Width Parameter */
		PropertyInfo pi3 = new PropertyInfo();     
		pi3.setName("width"); 
		pi3.setValue(AppConfig.WIDTH); 
		pi3.setType(String.class); 
		request.addProperty(pi3);
		
		/* Height Parameter */
		PropertyInfo pi4 = new PropertyInfo();     
		pi4.setName("height"); 
		pi4.setValue(AppConfig.HEIGHT); 
		pi4.setType(String.class); 
		request.addProperty(pi4);
		
		/* Extension Parameter */
		PropertyInfo pi5 = new PropertyInfo();     
		pi5.setName("ext"); 
		pi5.setValue(AppConfig.EXT); 
		pi5.setType(String.class); 
		request.addProperty(pi5);
		
		/* Row Id Parameter */
		PropertyInfo pi6 = new PropertyInfo();     
		pi6.setName("row_id"); 
		pi6.setValue(rowData.bgroundRowId); 
		pi6.setType(String.class); 
		request.addProperty(pi6);
		
		/* Creating new Soap Serialized Envelope */
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	
		/* Setting up our output Object.  (We skip this step if we don't need to pass on any parameters.*/
		envelope.setOutputSoapObject(request);
		
		/* Use .NET style encoding */
		envelope.dotNet = true;
		
		/* Using the above info to create a new Http transport object. */
	 	HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, AppConfig.DEFAULT_TIMEOUT);
	               
		// Any failure during the call or parsing returns "error", not null.
		try {
		
			// Calling the web service using the soap action and the serialized envelope as parameters. 
			androidHttpTransport.call(SOAP_ACTION, envelope);
		
			// Assigning returned object to our Soap object. 
			SoapObject sobj = (SoapObject) envelope.bodyIn;
		    result  = sobj.getProperty(0).toString();
		    
		    Log("Icon Create Results: " + result);
			
		}
		catch (Exception e) {
			
			/* Log error message */
			LogError(e);
			
			/* Set Error Result */
			result = "error";
			
		}
	            
        // The worker thread only rejects null and "-1", so an "error" result is then fetched as if
        // it were a URL.
        return result;
        
	}
	
}
