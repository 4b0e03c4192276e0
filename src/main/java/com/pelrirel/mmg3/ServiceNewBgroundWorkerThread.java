/*
 * Polls in the background for new backgrounds. The loop sleeps an hour per pass and, once the
 * counter reaches trigger, fetches the latest posting date. If that date differs from the stored
 * one (ignoring case), or none was stored, it saves the new date, clears the cached category list
 * and its folder, and posts a notification that opens the category screen. End sets the stop flag
 * and interrupts the sleep, which leaves the loop through the outer catch and clears running.
 */
package com.pelrirel.mmg3;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.pelrirel.app.MmgSd;

import java.util.Locale;

public class ServiceNewBgroundWorkerThread extends Thread {

	private static boolean LOGGING = false;
	private static String logKey = "App";
	
	/**
	 * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
	 */
	public static int SHORT_SLEEP = 1000 * 60 * 60;
	
	/**
	 * Volatile because End and IsRunning are called from another thread.
	 */
	private volatile boolean running = false;
	private volatile boolean stop = false;
	/**
	 * The constructor overwrites this with 24.
	 */
	private int trigger = 12;
	private ServiceNewBground cApp = null;
	private boolean fakeNewMsg = false;
	
	public ServiceNewBgroundWorkerThread(ServiceNewBground cp) { 
		LOGGING = AppConfig.LOGGING;
		Log("new ServiceNewBgroundWorkerThread");
		cApp = cp;
		stop = false;
		running = false;
		Log("Setting Trigger...");		
		// One loop sleeps SHORT_SLEEP (an hour), so 24 loops ask once a day.
		trigger = 24;
		Log("Found trigger: " + trigger);
	}
	
	private static void Log(String log) { if (LOGGING) { Log.i(logKey, log); } }
	private static void LogError(Exception ex) { if (LOGGING) { ex.printStackTrace(); } }
	
	// The interrupt ends the hour's sleep, so the thread stops with the service.
	public synchronized void End() { stop = true; interrupt(); }
	
	public synchronized boolean IsRunning() { return(running); }
	
	@Override
	public void run() {
		Log("run!");
		running = true;
		// Trace with trigger 24: count is checked before it is incremented, so the first fetch
		// happens after pass 25 (25 hours), and after the reset the next one happens at pass 49,
		// every 24 hours after that.
		int count = 0;
		
		try {
			while(stop == false) {
				
				// End's interrupt makes sleep throw InterruptedException, which the outer catch
				// takes, ending the loop.
				Thread.sleep(SHORT_SLEEP);
				
				if (count >= trigger || fakeNewMsg == true) {
					
					// SEND OUT HTTP REQ FOR LATEST DATE
					try {
						
						SharedPreferences.Editor edit = null;
	    				String lastMessageOrig = "";
	    				String lastMessage = ServiceNewBgroundWebCallLastMessage.LastMessage();
	    				
	    				SharedPreferences prefs = cApp.getSharedPreferences(cApp.getPackageName(), Context.MODE_PRIVATE);
	    				
	    				// Have one available, check to see if it's the same or not
	    				lastMessageOrig = prefs.getString("lastMessage", "");
	    				
						// "error" is what the call gives when it fails, not a posting date.
						if (lastMessage != null && lastMessageOrig != null && lastMessage.equals("error") == false) {
														
							// An empty stored value also counts as new, so the first successful
							// fetch always notifies.
							if (lastMessage.toLowerCase(Locale.ENGLISH).equals(lastMessageOrig.toLowerCase(Locale.ENGLISH)) == false || lastMessageOrig.equals("")) {
								Log("New Backgrounds Available");
								
								// If new, store new message
								edit = prefs.edit();
								Log("Storing Last Message: " + lastMessage);
								edit.putString("lastMessage", lastMessage);
								
								// And delete category list preference
								edit.putString("categoryList", "");
								edit.putLong("categoryListTime", 0);	
								
								edit.commit();
								
								String root = MmgSd.GetRootPath(AppConfig.ROOT_DIR_CAT);
								MmgSd.ClearDir(root);
								
								
								// Notify the user
								
								NotificationManager notifMan = (NotificationManager)cApp.getSystemService(Context.NOTIFICATION_SERVICE);
								
								Intent launchIntent = new Intent(cApp.getApplicationContext(), ActivityCategory.class);		
								// Request code 0 and flags 0; tapping the notice opens
								// ActivityCategory.
								PendingIntent contentIntent = PendingIntent.getActivity(cApp.getApplicationContext(), 0, launchIntent, 0);
								
								NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(cApp);
								notifBuilder.setSmallIcon(R.drawable.icon_sm);
								notifBuilder.setTicker("New Backgrounds Available!");
								notifBuilder.setWhen(System.currentTimeMillis());
								notifBuilder.setAutoCancel(true); 
								notifBuilder.setDefaults(Notification.DEFAULT_SOUND);
								notifBuilder.setContentTitle("Notice!");
								notifBuilder.setContentText("New Backgrounds Available!");
								notifBuilder.setContentIntent(contentIntent);
								
								// getNotification is the older name of
								// NotificationCompat.Builder.build.
								Notification note = notifBuilder.getNotification();
								
								// The fixed id 100 means a later notice replaces an earlier one
								// still shown.
								notifMan.notify(100, note);
								
								if (fakeNewMsg == true) {
									fakeNewMsg = false;
								}
							}
						}
						
    				}
					catch (Exception ex) { LogError(ex); }
					
					// The reset runs whether the fetch worked or failed, so a failed check waits a
					// full cycle before retrying.
					count = 0;
				}
				
				// Increment counter
				count++;
			}
		} catch (Exception ex) { LogError(ex); }
		
		// Reached after the loop ends, whether through stop or an exception.
		running = false;
	}

}
