/*
 * Builds and sends one SOAP 1.1 request for a list of backgrounds or categories, and returns the
 * service's first result property as text. GetBgrList picks the remote method and its single
 * parameter from the category id. It writes that choice into the shared static action and method
 * fields, which the transport call then reads. The envelope is marked for .NET-style
 * serialization. Any failure in sending, casting or reading the reply leaves the result as
 * "error".
 */
package com.pelrirel.mmg3;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FragmentBgroundListWebCallBgrList
{
	/**
	 * Every SOAP action is this namespace followed by the method name, e.g. NAMESPACE +
	 * "GetBackgroundList4".
	 */
	private static final String NAMESPACE                              = "http://203.0.113.10:83/BackgroundBot/";
	private static final String URL                                    = "http://bgservice.example:83/bbsvc/Service1.asmx?WSDL";
	/**
	 * These are not final because each GetBgrList call overwrites both with the branch it takes.
	 * The initial values only hold until the first call.
	 */
	private static       String SOAP_ACTION                            = NAMESPACE + "GetBackgroundList4";
	private static       String METHOD_NAME                            = "GetBackgroundList4";

	private static boolean LOGGING = false;
	private static String  logKey  = "App";
	private static void Log(String txt)
	{
		if (LOGGING == true)
		{
			Log.i(logKey, txt);
		}
	}
	private static void LogError(Exception e)
	{
		if (LOGGING == true)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The id is tested against "-6", "0", "-4", "-5" and "-7" in turn, and each nested test is
	 * reached only when the id is null or differs from the earlier ones. A null id falls through
	 * to the innermost branch and is sent as the target_category value.
	 */
	public static String GetBgrList(String selCatId)
	{
		Log("GetBackgroundList4: " + selCatId + " Target: " + AppConfig.TARGET);

		LOGGING = AppConfig.LOGGING;

		SoapObject	request=null;
		String catId = selCatId;
		if ( catId==null || !catId.equals("-6") )
		{
			if ( catId==null || !catId.equals("0") )
			{
				if ( catId==null || !catId.equals("-4") )
				{
					if ( catId==null || !catId.equals("-5") )
					{
						if ( catId==null || !catId.equals("-7") )
						{
							Log("Other");
							// The singleton config flag picks version 5 of the list method over
							// version 4. The parameter is the same either way.
							if (AppConfig.SINGLETON==false)
							{
								SOAP_ACTION	= NAMESPACE + "GetBackgroundList4";
								METHOD_NAME	= "GetBackgroundList4";
							}
							else
							{
								SOAP_ACTION	= NAMESPACE + "GetBackgroundList5";
								METHOD_NAME	= "GetBackgroundList5";
							}
							request = new SoapObject(NAMESPACE, METHOD_NAME);
							PropertyInfo prpId = new PropertyInfo();
							prpId.setName("target_category");
							prpId.setValue(catId);
							prpId.setType(String.class);
							request.addProperty(prpId);
						}
						else
						{
							// For "-7" and "-5" the parameter is the configured target name, sent
							// under target_category_name, rather than the id.
							Log("Cat New");
							SOAP_ACTION	= NAMESPACE + "GetMmgNewCategoryList2";
							METHOD_NAME	= "GetMmgNewCategoryList2";
							request = new SoapObject(NAMESPACE, METHOD_NAME);
							PropertyInfo prpId = new PropertyInfo();
							prpId.setName("target_category_name");
							prpId.setValue(AppConfig.TARGET);
							prpId.setType(String.class);
							request.addProperty(prpId);
						}
					}
					else
					{
						Log("Cat Most Popular");
						SOAP_ACTION	= NAMESPACE + "GetMmgCategoryMostPopularList2";
						METHOD_NAME	= "GetMmgCategoryMostPopularList2";
						request = new SoapObject(NAMESPACE, METHOD_NAME);
						PropertyInfo prpId = new PropertyInfo();
						prpId.setName("target_category_name");
						prpId.setValue(AppConfig.TARGET);
						prpId.setType(String.class);
						request.addProperty(prpId);
					}
				}
				else
				{
					Log("Most Popular");
					SOAP_ACTION	= NAMESPACE + "GetMmgMostPopularList2";
					METHOD_NAME	= "GetMmgMostPopularList2";
				}
			}
			else
			{
				// "0" builds the same request as the innermost branch with the version 4 method,
				// whatever the singleton flag says.
				Log("New and Hot");
				SOAP_ACTION	= NAMESPACE + "GetBackgroundList4";
				METHOD_NAME	= "GetBackgroundList4";
				request = new SoapObject(NAMESPACE, METHOD_NAME);
				PropertyInfo prpId = new PropertyInfo();
				prpId.setName("target_category");
				prpId.setValue(catId);
				prpId.setType(String.class);
				request.addProperty(prpId);
			}
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
	    // This makes ksoap2 qualify parameters the way .NET ASMX services expect.
	    envelope.dotNet = true;

	    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,AppConfig.DEFAULT_TIMEOUT);

	    // Callers test for this marker. It stays unless the call and the read of the first
	    // property both succeed, so a null body or a cast failure also returns "error".
	    String results = "error";
	    try
	    {
	        androidHttpTransport.call(SOAP_ACTION, envelope);
	        SoapObject objSOAP = (SoapObject) envelope.bodyIn;
	        results = objSOAP.getProperty(0).toString();
	        Log("Bgr List Results: " + results);
	    }
	    catch(Exception ex)
	    {
	        LogError(ex);
	    }

	    return results;
	}

}
