/*
 * Sends one rating for a row to the LogRating operation through a blocking SOAP 1.1 call and
 * returns the first property of the reply as a string. The request holds the row's id, version and
 * row id, a fixed type of "1", and the rating text as given. Any failure in the call or in reading
 * the reply gives the literal "error". FragmentSettBgrRatingWorkerThread calls it from its own
 * thread and ignores the result.
 */
package com.pelrirel.mmg3;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FragmentSettWebCallBgrLogRating {
	private static final String URL = "http://bgservice.example:83/bbsvc/Service1.asmx?WSDL";
	private static final String NAMESPACE = "http://203.0.113.5:83/BackgroundBot/";
	private static final String METHOD_NAME = "LogRating";
	private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	/**
	 * Refreshed from AppConfig.LOGGING each time LogRating runs.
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
	 * rowData must not be null, because its fields are read before the try block. The rating
	 * string is sent unchanged; the worker thread's default is "5".
	 */
	public static String LogRating(FragmentBgroundListData rowData, 
								   String rating) {	
		// Stays "error" unless the call returns a reply with a first property.
		String results = "error";
		PropertyInfo pi = null;
		
		LOGGING = AppConfig.LOGGING;
		
		Log("GetThumbImageWeb");
		
        //creating object for our method
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        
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
        pi.setName("type");
        // Every rating request sends type "1".
        pi.setValue("1");
        pi.setType(String.class);
        request.addProperty(pi);
        
        pi=new PropertyInfo();
        pi.setName("rating");
        pi.setValue(rating);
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
               
        // Transport errors, timeouts and a reply body that cannot be cast all end in the catch and
        // give "error".
        try {
            //calling method
            transport.call(SOAP_ACTION, envelope);
            //Get the first property
            SoapObject result = (SoapObject) envelope.bodyIn;
            results = result.getProperty(0).toString();                    
            Log("Icon Create Results: " + results);
        } catch (Exception e) {
        	LogError(e);
            results = "error";
        }
		
		return results;
	}
}
