package com.pelrirel.mmg3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pelrirel.app.MmgSd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// ===================================================
// Worker Thread Class
// ===================================================
/* Loads an app icon from the SD cache or the web */
public class FragmentBgroundListAppIconWorkerThread extends Thread {

	/* private app settings */
	private String 					   logKey       = "App";
	private boolean 				   LOGGING	    = false;
	private String 					   id    		= null;
	private ImageView				   iv   		= null;
	private int 					   pos 		    = -1;
	private FragmentBgroundList cApp       	= null;
	private boolean					   running      = false;
	
	/* Constructor */
	public FragmentBgroundListAppIconWorkerThread(String Id, ImageView V, int Pos, FragmentBgroundList app) {
		
		/* Set up logging */
		LOGGING = AppConfig.LOGGING;
		
		/* Save values */
		cApp  = app;
		// id must not be null, because run() calls id.equals before any null check.
		id    = Id;
		iv    = V;
		pos   = Pos;
		
		/* Set Imageview to invisible */
		iv.setVisibility(View.INVISIBLE);

	}
	
	/* Logging Method */
	private void Log(String s) { if (LOGGING) Log.i(logKey, s); }
	
	/* Log Error Method */
	private void LogError(Exception e) { if (LOGGING) e.printStackTrace(); }

	/* Is the thread running */
	synchronized public boolean IsRunning() { return running; }
	
	/**
	 * The icon is skipped when the view is null, when pos is -1 or when id is "-1". Any exception
	 * is swallowed, and running is then reset.
	 */
	@Override public void run() {
		
		/* Set state */
		running = true;
		
		try {
		
			/* Check if we have some parameters to work with. */
			if (iv != null && pos != -1 && !id.equals("-1")) {
				
				/* Get file location/path */
				String root = MmgSd.GetRootPath(AppConfig.ROOT_DIR_APP);
				// Cache file name, for example id 42 gives root/app_42.png.
				final String path = root + File.separator + "app_" + id + ".png";
				
				// A cached icon is shown only when the list is not scrolling; otherwise nothing is
				// posted and the view stays invisible.
				if (MmgSd.CheckFileExists(path)) { 			    
				    
					/* Use the drawable if not busy. */
					if (!cApp.GetIconicAdapterIsScrolling()) {
						
						/* Read in file. */
						final byte[] b = MmgSd.ReadFileData(path);

						/* Update Ui with icon. */
						final Bitmap bmp1 = BitmapFactory.decodeByteArray(b, 0, b.length);
						// View updates must run on the UI thread, so the bitmap is handed over
						// through the fragment's handler.
						cApp.GetHandler().post(new Runnable() {
							
							public void run() {
								cApp.RefreshDrawableState(iv, bmp1, "");
							}
							
						});
						
					}
					
				}
				else {
				    
					/* Retrieve icon from web and save in cache folder on SD. */
					final Bitmap bmp2 = GetBitmapFromURL("http://appstudio.example:83/app_icons/" + id + ".png");
					// A failed download leaves bmp2 null, so compress throws and the outer catch
					// ends the thread without caching.
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					boolean res = bmp2.compress(Bitmap.CompressFormat.PNG, 100, stream);
					stream.flush();
					stream.close();
					Log("Results: " + res);
					final byte[] b = stream.toByteArray();
					// The icon is cached even while scrolling, so a later pass can read it from
					// the SD card.
					MmgSd.WriteFileData(path, b);
					
					/* Use the drawable if not busy. */
					if (!cApp.GetIconicAdapterIsScrolling())
							cApp.GetHandler().post(new Runnable() {
						
						public void run() {
							cApp.RefreshDrawableState(iv, bmp2, "");
						}
						
					});
					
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
		    // Returns null when decoding fails or any exception is thrown.
		    myBitmap = BitmapFactory.decodeStream(input);
		    
		}
		catch (Exception e) { LogError(e); myBitmap = null; }
		finally { if (connection != null) connection.disconnect(); }
	    
		return myBitmap;
	
	}
	
}
