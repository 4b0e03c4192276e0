/*
 * Makes one blocking SOAP 1.1 call to the GetBackgroundWeb operation and returns the first
 * property of the response as a string. The request carries the row's id, version, name and row
 * id, the requested width and height, and the configured extension, all sent as strings. Every
 * transport or parsing failure inside the call becomes the literal "error", so callers test for
 * that value instead of catching exceptions. Because it waits on the network for up to
 * AppConfig.DEFAULT_TIMEOUT, and Android rejects network access on the main thread, it belongs on
 * a worker thread.
 */
package com.pelrirel.mmg3;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FragmentSettWebCallBgrBgroundCreate {
	private static final String URL = "http://bgservice.example:83/bbsvc/Service1.asmx?WSDL";
	private static final String NAMESPACE = "http://203.0.113.5:83/BackgroundBot/";
	private static final String METHOD_NAME = "GetBackgroundWeb";
	private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	/**
	 * Static and refreshed from AppConfig at the start of every call, so a change to
	 * AppConfig.LOGGING takes effect on the next request.
	 */
	private static boolean LOGGING = false;
	private static String logKey = "App";
	
	private static void Log(String s) {
		if (LOGGING) { Log.i(logKey, s); }
	}
	
	private static void LogError(Exception e) {
		if (LOGGING) { e.printStackTrace(); }
	}
	
	/**
	 * rowData must not be null: its fields are read before the try block, so a null row throws
	 * instead of returning "error".
	 */
	public static String GetBgrBgroundUrl(FragmentBgroundListData rowData, 
										  int width, int height) {	
		// Stays "error" unless the call succeeds and the response has a first property.
		String results = "error";
		PropertyInfo pi = null;
		
		LOGGING = AppConfig.LOGGING;
		
		Log(METHOD_NAME);
		
        //creating object for our method
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        
        // Each parameter is added as a named property typed as String. The names and their order
        // here make up the SOAP body.
        pi=new PropertyInfo();
        pi.setName("zz_row_id");
        pi.setValue(rowData.bgroundId);
        pi.setType(String.class);
        request.addProperty(pi);
        
        pi=new PropertyInfo();
        pi.setName("version");
        pi.setValue(rowData.bgroundVersion);
        pi.setType(String.class);
        request.addProperty(pi);
                
        pi=new PropertyInfo();
        pi.setName("name");
        pi.setValue(rowData.bgroundName);
        pi.setType(String.class);
        request.addProperty(pi);
        
        pi=new PropertyInfo();
        pi.setName("width");
        // Width and height are sent as decimal text, so 1080 goes out as "1080".
        pi.setValue(Integer.toString(width));
        pi.setType(String.class);
        request.addProperty(pi);
        
        pi=new PropertyInfo();
        pi.setName("height");
        pi.setValue(Integer.toString(height));
        pi.setType(String.class);
        request.addProperty(pi);
        
        pi=new PropertyInfo();
        pi.setName("ext");
        pi.setValue(AppConfig.EXT);
        pi.setType(String.class);
        request.addProperty(pi);
                
        pi=new PropertyInfo();
        pi.setName("row_id");
        pi.setValue(rowData.bgroundRowId);
        pi.setType(String.class);
        request.addProperty(pi);
        
        //creating SoapSerializationEnvelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        //adding object request simple to our envelope 
        envelope.setOutputSoapObject(request);
      
        //needed for .net web services
        envelope.dotNet = true;
     
        //creating HttpTransportSE
        HttpTransportSE transport = new HttpTransportSE(URL, AppConfig.DEFAULT_TIMEOUT);
               
        // Only the network call and response reading sit inside the try, so only their failures
        // map to "error".
        try {
            //calling method
            transport.call(SOAP_ACTION, envelope);
            //Get the first property
            SoapObject result = (SoapObject) envelope.bodyIn;
            // If the response body is not a SoapObject, this cast throws inside the try and the
            // result is "error".
            results = result.getProperty(0).toString();                    
            Log("Bground Create Results: " + results);
        } catch (Exception e) {
        	LogError(e);
            // A server that really returned the text "error" would look the same as a failure
            // here.
            results = "error";
        }
		
		return results;
	}
}
