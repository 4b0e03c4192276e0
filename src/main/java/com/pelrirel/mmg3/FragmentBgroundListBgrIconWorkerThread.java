package com.pelrirel.mmg3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.pelrirel.app.MmgSd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// ===================================================
// Worker Thread Class
// ===================================================
/* Loads a background icon from resources, the SD cache or the web */
public class FragmentBgroundListBgrIconWorkerThread extends Thread {

	/* private app settings */
	private String 					   logKey   = "App";
	private boolean 				   LOGGING	= false;
	private FragmentBgroundListData    rowData  = null;
	private View 					   iv       = null;
	private int 					   pos 		= -1;
	private FragmentBgroundList 	   cApp     = null;
	private volatile boolean		   running  = false;
	/**
	 * Set by End() from another thread; run() checks it between each slow step and returns early.
	 */
	private volatile boolean		   stop		= false;
	/**
	 * -1 means no delay; any other value is a sleep time in milliseconds before work starts.
	 */
	private int 					   delay	= -1;
	private String 					   key		= "";
	
	/* Constructor */
	public FragmentBgroundListBgrIconWorkerThread(FragmentBgroundListData rd, View V, int Pos, FragmentBgroundList app, String ky) {
		
		/* Set up logging */
		LOGGING = AppConfig.LOGGING;
		
		/* Save values */
		cApp  		= app;
		rowData    	= rd;
		iv    		= V;
		pos   		= Pos;
		
		/* Set Imageview to invisible */
		iv.setVisibility(View.INVISIBLE);
		
		delay 		= -1;
		stop        = false;
		running     = false;
		key			= ky;
		
		/* Prep SD card */
		PrepSD();
		
	}
	
	/* Constructor */
	public FragmentBgroundListBgrIconWorkerThread(FragmentBgroundListData rd, View V, int Pos, FragmentBgroundList app, String ky, int dly) {
		
		/* Set up logging */
		LOGGING = AppConfig.LOGGING;
		
		/* Save values */
		cApp  		= app;
		rowData    	= rd;
		iv    		= V;
		pos   		= Pos;
		
		/* Set Imageview to invisible */
		iv.setVisibility(View.INVISIBLE);
		
		delay 		= dly;
		stop        = false;
		running     = false;
		key			= ky;
		
		/* Prep SD card */
		PrepSD();

	}
	
	/* Logging Method */
	private void Log(String s) { if (LOGGING) Log.i(logKey, s); }
	
	/* Log Error Method */
	private void LogError(Exception e) { if (LOGGING) e.printStackTrace(); }
	
	/* Method to create sd directory */
	private void PrepSD() {
		
		/* Get file location/path */
		String root = MmgSd.GetRootPath(AppConfig.ROOT_DIR_BGR);
	
		/* Create Sd directory */
		File f = new File(root);
		// mkdirs is called every time the thread is built; an existing directory is left as is.
		f.mkdirs();
		
	}
	
	/* Stops thread */
	synchronized public void End() { stop = true; }
	
	/* Is the thread running */
	synchronized public boolean IsRunning() { return running; }
	
	/**
	 * Ids "-1", "-6", "-10" and "-11" take bundled drawables and never touch the network. Any
	 * other id is read from the SD cache, or fetched and then cached.
	 */
	@Override public void run() {
		
		/* Set state */
		running = true;
		
		try {
		
			/* Check if we have some parameters to work with. */
			if (iv != null) {
				
				/* Display */
				Log("Icon Position: " + pos + ", Icon Id: " + rowData.bgroundId);
				
				/* Are we suppose to delay? */
				if (delay != -1) {
				
					// An interrupted sleep is ignored and work carries on.
					try { Thread.sleep(delay); }
					catch (Exception e) {}
				
				}
				
				/* Id -1 uses the fav icon */
				if (pos != -1 && rowData.bgroundId.equals("-1")) {
					
					/* Get bitmap */
					final Bitmap bmp1 = BitmapFactory.decodeResource(cApp.getResources(), R.drawable.fav);
					
					/* Are we suppose to stop thread? */
					if (stop) { running = false; return; }
					
					/* Update Ui with icon. */
					cApp.GetHandler().post(new Runnable() {
						
						public void run() {
							cApp.RefreshDrawableState(iv, bmp1, key);
						}
						
					});
					
				}
				else if (pos != -1 && !rowData.bgroundId.equals("-1")) {
				
					/* Get file location/path */
					String root = MmgSd.GetRootPath(AppConfig.ROOT_DIR_BGR);
					// For example, id 7 gives root/bgr_7.png.
					final String path = root + File.separator + "bgr_" + rowData.bgroundId + ".png"; 
					
					/* Are we suppose to stop thread? */
					if (stop) { running = false; return; }
					
					/* Id -6 uses the fav icon */
					if (rowData.bgroundId != null && rowData.bgroundId.equals("-6")) {
						
						/* Get bitmap */
						final Bitmap bmp1 = BitmapFactory.decodeResource(cApp.getResources(), R.drawable.fav);
						
						/* Are we suppose to stop thread? */
						if (stop) { running = false; return; }
						
						/* Update Ui with icon. */
						cApp.GetHandler().post(new Runnable() {
							
							public void run() {
								cApp.RefreshDrawableState(iv, bmp1, key);
							}
							
						});
						
					}
					/* Id -10 uses the btnz icon */
					else if (rowData.bgroundId != null && rowData.bgroundId.equals("-10")) {
						
						/* Get bitmap */
						final Bitmap bmp1 = BitmapFactory.decodeResource(cApp.getResources(), R.drawable.btnz);
						
						/* Are we suppose to stop thread? */
						if (stop) { running = false; return; }
						
						/* Update Ui with icon. */
						cApp.GetHandler().post(new Runnable() {
							
							public void run() {
								cApp.RefreshDrawableState(iv, bmp1, key);
							}
							
						});
						
					}
					/* Id -11 uses the down icon */
					else if (rowData.bgroundId != null && rowData.bgroundId.equals("-11")) {
						
						/* Get bitmap */
						final Bitmap bmp1 = BitmapFactory.decodeResource(cApp.getResources(), R.drawable.down);
						
						/* Are we suppose to stop thread? */
						if (stop) { running = false; return; }
						
						/* Update Ui with icon. */
						cApp.GetHandler().post(new Runnable() {
							
							public void run() {
								cApp.RefreshDrawableState(iv, bmp1, key);
							}
							
						});
						
					}
					else {
					
						/* Are we suppose to stop thread? */
						if (stop) { running = false; return; }
						
						// A cached icon is shown only while not scrolling; otherwise the view
						// stays invisible.
						if (MmgSd.CheckFileExists(path)) { 			    
						    
							/* Use the drawable if not busy. */
							if (!cApp.GetIconicAdapterIsScrolling()) {
								
								/* Read in file. */
								final byte[] b = MmgSd.ReadFileData(path);
		
								/* Update Ui with icon. */
								final Bitmap bmp1 = BitmapFactory.decodeByteArray(b, 0, b.length);
								
								/* Are we suppose to stop thread? */
								if (stop) { running = false; return; }
								
								cApp.GetHandler().post(new Runnable() {
									
									public void run() {
										cApp.RefreshDrawableState(iv, bmp1, key);
									}
									
								});
								
							}
							
						}
						else {
						    
							/* Retrieve icon from web and save in cache folder on SD. */
						    final String url     = FragmentBgroundListWebCallBgrIconCreate.GetBgrIconUrl(rowData);
						    
						    /* Are we suppose to stop thread? */
							if (stop) { running = false; return; }
							
							/* Make sure we have a valid url */
							if (url != null && !url.equals("-1")) {
						    
								Log("Found icon url: " + url + " for bgr id: " + rowData.bgroundId + ".");
								final Bitmap bmp2 = GetBitmapFromURL(url);
								
								/* Are we suppose to stop thread? */
								if (stop) { running = false; return; }
								
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								// A null bitmap makes compress throw, which the outer catch
								// handles, and nothing is written.
								boolean res = bmp2.compress(Bitmap.CompressFormat.PNG, 100, stream);
								stream.flush();
								stream.close();
								Log("Results: " + res);
								final byte[] b = stream.toByteArray();
								// The cache file is written before the stop check, so a stopped
								// thread can still leave a cached icon behind.
								MmgSd.WriteFileData(path, b);
								
								/* Are we suppose to stop thread? */
								if (stop) { running = false; return; }
								
								/* Use the drawable if not busy. */
								if (!cApp.GetIconicAdapterIsScrolling())
										cApp.GetHandler().post(new Runnable() {
									
									public void run() {
										// key is passed along with the bitmap to
										// RefreshDrawableState on the UI thread.
										cApp.RefreshDrawableState(iv, bmp2, key);
									}
									
								});
								
							}
						    
						}
					
					}
					
				}
			    
			}
			
		}
		catch (Exception e) { LogError(e); }
		
		/* Set state */
		running = false;
		
	}
	
	/* Pull down an image from url */
	public Bitmap GetBitmapFromURL(String src) {
	    
		/* Icon bitmap */
		Bitmap myBitmap;
	    
		HttpURLConnection connection = null;
		try {
		    
			/* Get url */
			URL url = new URL(src);
			
			/* Get connection */
			connection = (HttpURLConnection) url.openConnection();
		    connection.setDoInput(true);
		    connection.connect();

		    /* Get the bitmap */
		    InputStream input = connection.getInputStream();
		    // Returns null on any failure.
		    myBitmap = BitmapFactory.decodeStream(input);
		    
		}
		catch (Exception e) { LogError(e); myBitmap = null; }
		finally { if (connection != null) connection.disconnect(); }
	    
		return myBitmap;
	
	}
	
}
