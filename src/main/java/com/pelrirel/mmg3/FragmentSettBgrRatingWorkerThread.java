/*
 * Background thread that sends one rating for a list row to the web service and then asks the
 * fragment, on its UI handler, to finish the rating. A caller builds it with the row, the
 * fragment, a rating string and an optional delay in milliseconds, then starts it. End() sets a
 * stop flag that run() reads once, after the delay and before the web call. IsRunning() reports
 * whether run() is still working. GetBitmapFromURL is a separate helper that run() does not call.
 */
package com.pelrirel.mmg3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FragmentSettBgrRatingWorkerThread extends Thread {
	private String logKey = "App";
	private boolean LOGGING = false;
		
	private FragmentBgroundListData rowData = null;
	private FragmentSett cApp = null;	
	private volatile boolean running = false;
	private volatile boolean stop = false;
	/**
	 * -1 means start at once; any other value is passed to Thread.sleep as milliseconds.
	 */
	private int delay = -1;
	private String rating = "5";
	
	public FragmentSettBgrRatingWorkerThread(FragmentBgroundListData rd, FragmentSett app, String rt) {
		LOGGING = AppConfig.LOGGING;
		cApp = app;		
		rowData = rd;	
		delay = -1;
		stop = false;
		running = false;
		rating = rt;
	}
	
	public FragmentSettBgrRatingWorkerThread(FragmentBgroundListData rd, FragmentSett app, String rt, int dly) {
		LOGGING = AppConfig.LOGGING;
		cApp = app;		
		rowData = rd;		
		delay = dly;
		stop = false;
		running = false;
		rating = rt;
	}
	
	private void Log(String s) {
		if (LOGGING) { Log.i(logKey, s); }
	}
	
	private void LogError(Exception e) {
		if (LOGGING) { e.printStackTrace(); }
	}
	
	public synchronized void End() {
		stop = true;
	}
	
	public synchronized boolean IsRunning() {
		return running;
	}
	
	public void run() {	
		running = true;
		try {			
			if (delay != -1) {
				// An interrupted or failed sleep is swallowed, and the rating is still sent.
				try { Thread.sleep(delay); } catch (Exception e) { }					
			}			
			
			// A row whose id is "-1" sends nothing, but RateComplete is still posted below.
			if (!rowData.bgroundId.equals("-1")) { 
				Log("AAA");
				// Stopping here returns before the post, so RateComplete is never called for this
				// thread.
				if (stop) {
					running = false;
					return;			
				}
				// The returned string is ignored; LogRating turns network failures into "error"
				// instead of throwing.
				FragmentSettWebCallBgrLogRating.LogRating(rowData, rating);
			}
		} catch (Exception e) {				
			LogError(e);
		}
		
		// make ui changes		
		cApp.GetHandler().post(new Runnable() {
	    	public void run() {	    					
	    		cApp.RateComplete();
	        }
	    });
		
		running = false;
	}
	
	/**
	 * Returns null if the URL is malformed, the connection fails or the stream can't be decoded;
	 * the finally block disconnects in every case.
	 */
	public Bitmap GetBitmapFromURL(String src) {		
	    Bitmap bitmap;
		HttpURLConnection connection = null;
		try {
	        URL url = new URL(src);
	        connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        bitmap = BitmapFactory.decodeStream(input);
	        return bitmap;
	    } catch (Exception e) {
	    	LogError(e);
	    	bitmap = null;
	        return null;
	    } finally {
	    	if (connection != null) { connection.disconnect(); }
	    }
	}
}
