/*
 * Runs on its own thread a SOAP 1.1 call to a .NET web service, passing only the app's package
 * name, and keeps the response's first property as a string. The result goes into the shared
 * listener field sett before FinishCheckingAdSetting is posted to the listener's handler, so that
 * callback runs on the handler's thread and finds sett already filled.
 */
package com.pelrirel.ads;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Asks the web service which ad networks this app uses, puts the answer in the listener's sett
 * ("" when the call fails) and hands back to the listener on its handler.
 */
public class MmgAdSettingsWorkerThread extends Thread
{
	private static final String NAMESPACE = "http://203.0.113.10:83/VocabBuilder/";
	private static final String URL = "http://apps.example:83/vbsvc/Service1.asmx?WSDL";
	private static final String METHOD_NAME = "GetAdSetting";
	/**
	 * A .NET ASMX service matches the SOAP action header against namespace plus method name, so
	 * the two must stay in step.
	 */
	private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	
	private MmgAdMobListener mmgList = null;
	
	public MmgAdSettingsWorkerThread(MmgAdMobListener MmgList)
	{
		mmgList = MmgList;
	}
	
	@Override
	public void run()
	{
		// The listener's context must be set before start, or this dereference throws on the
		// worker thread.
		String sett = GetAdSetting(mmgList.context.getPackageName());
		// Written before the post so FinishCheckingAdSetting reads this call's answer rather than
		// an older one.
		mmgList.sett = sett;
		mmgList.GetHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				mmgList.FinishCheckingAdSetting();
			}
		});
	}
	
	private static String GetAdSetting(String packageName)
	{
		SoapObject soapReq = new SoapObject(NAMESPACE, METHOD_NAME);
		
		PropertyInfo pi = new PropertyInfo();
		pi.setName("package_name");
		pi.setValue(packageName);
		pi.setType(String.class);
		soapReq.addProperty(pi);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soapReq);
		// Makes ksoap2 serialize the parameter in the namespaced form a .NET service expects.
		envelope.dotNet = true;
		
		HttpTransportSE se = new HttpTransportSE(URL);
		
		String resStr = "";
		try {
			se.call(SOAP_ACTION, envelope);
			// Any body other than a SoapObject makes this cast throw, and the catch then leaves
			// the result as "".
			SoapObject resData = (SoapObject)envelope.bodyIn;
			resStr = resData.getProperty(0).toString();
		}
		catch (Exception ex) {
			if (MmgAdMobListener.LOGGING) {
				ex.printStackTrace();
			}
		}
		
		return resStr;
	}
}//CLASS
