/*
 * Unbound service that starts a polling worker thread when created and ends it when destroyed;
 * logging follows AppConfig.LOGGING.
 */
package com.pelrirel.mmg3;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class ServiceNewBground extends Service {
	
	private ServiceNewBgroundWorkerThread trd = null;
	
	private boolean LOGGING = false;
	private String logKey = "App";
	
	private void Log(String log) { if (LOGGING) { Log.i(logKey, log); } }
	private void LogError(Exception ex) { if (LOGGING) { ex.printStackTrace(); } }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log("Service onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onCreate() {
		// The logging switch is read from AppConfig each time the service is created.
		LOGGING = AppConfig.LOGGING;
		Log("Service onCreate");
		super.onCreate();
		
		trd = new ServiceNewBgroundWorkerThread(this);
		trd.start();
	}
	
	@Override
	public void onDestroy() {
		Log("Service onDestroy");
		
		// End interrupts the worker's sleep so it leaves its loop.
		if (trd != null) { trd.End(); }
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}   
}
