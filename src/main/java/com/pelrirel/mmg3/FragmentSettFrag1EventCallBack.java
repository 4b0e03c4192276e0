/*
 * FragmentSettCallBack whose four hooks all do nothing, so a FragmentSett given this callback gets
 * no reaction to refresh, redraw, start or stop. Its logging switch is copied from AppConfig when
 * it is constructed.
 */
package com.pelrirel.mmg3;

import android.util.Log;

public class FragmentSettFrag1EventCallBack extends FragmentSettCallBack {
	private boolean LOGGING = false;
	private String logKey = "App";
	
	public FragmentSettFrag1EventCallBack() {
		LOGGING = AppConfig.LOGGING;
	}
	
	private void Log(String s) {
		if (LOGGING) { Log.i(logKey, s); }
	}
	
	private void LogError(Exception e) {
		if (LOGGING) { e.printStackTrace(); }
	}
	
	@Override
	public void CallBackRefresh(FragmentSett fgl) {
	}
	
	@Override
	public void CallBackRedraw(FragmentSett fgl) {
	}
	
	@Override
	public void CallBackStart(FragmentSett fgl) {
	}
	
	@Override
	public void CallBackStop(FragmentSett fgl) {
	}
}
