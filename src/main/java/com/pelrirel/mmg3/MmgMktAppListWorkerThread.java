/*
 * Loads the app list on a background thread, caching the raw service reply in shared preferences
 * together with a timestamp. A cache EXPIRATION_DAYS or more old is wiped along with the icon
 * folder, and an empty cache triggers a web call whose reply is stored only when usable. The reply
 * is split into rows on "~" and columns on "`" to fill MmgMktAppList.cApp.entries, or a single
 * "-1" placeholder row is used when nothing usable came back or an exception occurred. The
 * progress dialog and the list refresh are posted to the activity's handler so they run on the UI
 * thread.
 */
package com.pelrirel.mmg3;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrirel.app.MmgSd;

import java.util.ArrayList;

public class MmgMktAppListWorkerThread extends Thread {
	
	private final boolean LOGGING = false;
	
	/**
	 * Folder under the storage root that holds cached icons; the activity also puts its .nomedia
	 * file here.
	 */
	public static String rootDir = "mmg_app_icons";
	private final boolean FAKE_DEL_FILES = false;
	private final boolean FAKE_DEL_LIST = false;
	private final int EXPIRATION_DAYS = 14;
	
	private boolean fakeNoEntries = false;
	private boolean showDiag = true;

	public MmgMktAppListWorkerThread() {
		// The no-argument constructor always shows the progress dialog.
		showDiag = true;
	}
	
	public MmgMktAppListWorkerThread(boolean _showDiag) {
		showDiag = _showDiag;
	}

	@Override
	public void run() {
		try {
			if (showDiag == true) {
				MmgMktAppList.cApp.handler.post(new Runnable() { public void run() {
					MmgMktAppList.cApp.ShowProgDialog(); }	}) ; 
			}
			
			String tmp = null;
			SharedPreferences prefs = null;
			SharedPreferences.Editor edit = null;
			
			prefs = MmgMktAppList.cApp.getSharedPreferences(MmgMktAppList.cApp.getPackageName(), Context.MODE_PRIVATE);
			long vLast = prefs.getLong("appListTime", 0);
			String vList = prefs.getString("appList", "");
			
			long vNow = System.currentTimeMillis();
			// Whole days, truncated: 13.9 days gives 13, so the cache stays; with no stored time
			// vLast is 0, so diff is huge and the cache counts as expired.
			long diff = (vNow - vLast) / 1000 / 60 / 60 / 24;
			
			// Check expiration
			if ((diff >= EXPIRATION_DAYS) || FAKE_DEL_LIST == true) { 
				edit = prefs.edit();
				edit.putLong("appListTime", 0); 
				edit.putString("appList", ""); 
				edit.commit();
				
				// Icons are cleared together with the list.
				MmgSd.ClearDir(MmgSd.GetRootPath(rootDir));
				vList = ""; 
			}
					
			tmp = vList;
			
			// Call service to refresh the app list
			if (tmp == null || tmp.equals("")) {
				tmp = MmgMktAppListWebCall.GetAppList(); 
				
				// Empty and "error" replies are not cached, so the next load calls the service
				// again.
				if (tmp != null && tmp.equals("") == false && tmp.equals("error") == false) {
					edit = prefs.edit();
					edit.putLong("appListTime", System.currentTimeMillis());
					edit.putString("appList", tmp); 
					edit.commit();
				}
			}
			
			if (tmp != null && tmp.equals("") == false && tmp.equals("error") == false && fakeNoEntries == false) {
				// For example "1`A`x`u~2`B`y`v" gives two rows of four columns; a row with fewer
				// than four columns throws, and the catch block then shows an "Error" placeholder.
				String[] rows = tmp.split("~");
				ArrayList<MmgMktAppData> al = new ArrayList<MmgMktAppData>();
				
				for (int i=0; i < rows.length; i++) {
					if (rows != null) {
						String[] cols = rows[i].split("`");
						
						MmgMktAppData d = new MmgMktAppData();
						d.appId = cols[0];
						d.appName = cols[1];
						d.appDesc = cols[2];
						d.appUrl = cols[3];									
		
						al.add(d);
					}
				}
				
				Object[] objs = al.toArray();
				MmgMktAppList.cApp.entries = new MmgMktAppData[objs.length];
				
				for (int i=0; i < objs.length; i++) {
					MmgMktAppList.cApp.entries[i] = (MmgMktAppData)objs[i];
				}
			}		
			else {
				// The appId "-1" makes a tap on this row reload instead of opening a page.
				MmgMktAppData d = new MmgMktAppData();
				d.appId = "-1";
				d.appName = "No Apps Found";
				d.appDesc = "No apps found for this platform.";
				d.appUrl = "";		
				
				MmgMktAppList.cApp.entries = new MmgMktAppData[1];
				MmgMktAppList.cApp.entries[0] = d;
			}
			
			MmgMktAppList.cApp.handler.post(new Runnable() { public void run() {
				MmgMktAppList.cApp.RefreshList(); }	}) ; 
		}
		catch (Exception ex) { 
			
			MmgMktAppData d = new MmgMktAppData();
			d.appId = "-1";
			d.appName = "Error";
			d.appDesc = "There was an error loading category list data.";
			d.appUrl = "";		
			
			// Nested try because cApp becomes null once the activity is destroyed; the resulting
			// exception is swallowed.
			try {
				MmgMktAppList.cApp.entries = new MmgMktAppData[1];
				MmgMktAppList.cApp.entries[0] = d;
				MmgMktAppList.cApp.handler.post(new Runnable() { public void run() {
					MmgMktAppList.cApp.RefreshList(); }	}) ; 
			}
			catch (Exception ex2) {}
		}
	}
}
