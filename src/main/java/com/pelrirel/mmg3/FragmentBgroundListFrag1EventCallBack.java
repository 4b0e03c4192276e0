package com.pelrirel.mmg3;

import android.util.Log;

// ===================================================
// Background List Event Callback Class
// ===================================================
public class FragmentBgroundListFrag1EventCallBack extends FragmentBgroundListCallBack {

	/* private variables */
	private String logKey = "App";
	private boolean LOGGING = false;
	
	/* Constructor */
	public FragmentBgroundListFrag1EventCallBack() {
		
		/* Setup logging */
		LOGGING = AppConfig.LOGGING;
		
	}

	/* Logging Method */
	private void Log(String s) { if (LOGGING) Log.i(logKey, s); }

	/* Log Error Method */
	@SuppressWarnings("unused")
	private void LogError(Exception e) { if (LOGGING) e.printStackTrace(); }

	/* Start callback, does nothing */
	public void CallBackStart(FragmentBgroundList fgl) { }

	/* Stop callback, reloads the settings frag */
	public void CallBackStop(FragmentBgroundList fgl) {
		
		/* Get settings frag reference */
		FragmentSett l = fgl.GetCapp().GetSettFrag();
		
		/* Check object */
		if (l != null) {
		
			/* Load settings */
			Log("Bground callback fired!");
			// This runs on whatever thread fires the callback; it is skipped when the settings
			// fragment reference is null.
			l.Load(false);
			
		}
	}
	
	/* Refresh callback, does nothing */
	public void CallBackRefresh(FragmentBgroundList fgl) {
		
	}

	/* Redraw callback, does nothing */
	public void CallBackRedraw(FragmentBgroundList fgl) {
		
	}
	
}
