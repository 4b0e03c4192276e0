/*
 * Makes one blocking SOAP 1.1 call to the GetThumbImageWeb operation and returns the first
 * property of the response as a string. It sends the same row fields and extension as the
 * background call. The size, though, comes from the AppConfig thumbnail settings and not from
 * arguments, so every request asks for the same dimensions. Any failure in the transport or in
 * reading the response yields the literal "error". The call waits on the network for up to
 * AppConfig.DEFAULT_TIMEOUT, so it belongs off the UI thread.
 */
package com.pelrirel.mmg3;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FragmentSettWebCallBgrIconCreate {
	private static final String URL = "http://bgservice.example:83/bbsvc/Service1.asmx?WSDL";
	private static final String NAMESPACE = "http://203.0.113.5:83/BackgroundBot/";
	private static final String METHOD_NAME = "GetThumbImageWeb";
	private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	/**
	 * Static, and copied from AppConfig.LOGGING on each call, so it follows the current
	 * configuration.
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
	 * rowData must not be null: its fields are read outside the try, so a null row throws rather
	 * than returning "error".
	 */
	public static String GetBgrIconUrl(FragmentBgroundListData rowData) {	
		// Returned as is unless the call completes and the response has a first property.
		String results = "error";
		PropertyInfo pi = null;
		
		LOGGING = AppConfig.LOGGING;
		
		Log(METHOD_NAME);
		
        //creating object for our method
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        
        // Each parameter is a named property typed as String. The names and order set here are
        // what the SOAP body contains.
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
        
        // Width and height are the configured thumbnail values, passed without conversion and
        // declared as String.
        pi=new PropertyInfo();
        pi.setName("width");
        pi.setValue(AppConfig.THUMB_WIDTH);
        pi.setType(String.class);
        request.addProperty(pi);
        
        pi=new PropertyInfo();
        pi.setName("height");
        pi.setValue(AppConfig.THUMB_HEIGHT);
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
        HttpTransportSE transport = 
                new HttpTransportSE(URL, AppConfig.DEFAULT_TIMEOUT);
               
        // Only the network call and response handling are guarded; any exception there, including
        // a failed cast of the body, becomes "error".
        try {
            //calling method
            transport.call(SOAP_ACTION, envelope);
            //Get the first property
            SoapObject result = (SoapObject) envelope.bodyIn;
            results = result.getProperty(0).toString();                    
            Log("Icon Create Results: " + results);
        } catch (Exception e) {
        	LogError(e);
            // A server reply of "error" cannot be told apart from a failed call.
            results = "error";
        }
		
		return results;
	}
}
