/*
 * Loads one app icon for a list row on a background thread. It reads a cached PNG from the
 * mmg_app_icons directory, or downloads the PNG, saves it there and posts it to
 * MmgMktAppList.cApp, whose RefreshDrawableState sets the image. The constructor hides the
 * ImageView and creates the cache directory. Before posting, the thread compares its position with
 * the ImageView's Integer tag, so a view reused for another row does not receive a stale icon.
 * End() sets a flag checked between steps that ends the thread without posting.
 */
package com.pelrirel.mmg3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.pelrirel.app.MmgSd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MmgMktAppIconWorkerThread extends Thread {
	private String id = null;
	private ImageView iv = null;
	private int pos = -1;
	private boolean running = false;
	private boolean stop = false;
	/**
	 * -1 means no wait; otherwise the number of milliseconds to sleep before loading.
	 */
	private int delay = -1;
	private String rootDir = "mmg_app_icons";
	
	/**
	 * Fixed at false. GetBitmapFromURL prints stack traces regardless of this flag.
	 */
	private static final boolean LOGGING = false;
	
	public MmgMktAppIconWorkerThread(String Id, ImageView V, int Pos) {
		id = Id;
		iv = V;
		pos = Pos;
		// The row stays hidden until an icon is posted.
		iv.setVisibility(View.INVISIBLE);
		delay = -1;
		
		PrepSD();
	}
	
	public MmgMktAppIconWorkerThread(String Id, ImageView V, int Pos, int dly) {
		id = Id;
		iv = V;
		pos = Pos;
		iv.setVisibility(View.INVISIBLE);
		delay = dly;
		
		PrepSD();
	}
	
	private void PrepSD() {		
		String path = MmgSd.GetRootPath(rootDir);
	
		File f = new File(path);
		
		// mkdirs also succeeds quietly when the directory already exists, and its result is not
		// checked.
		f.mkdirs();
	}
	
	public synchronized void End() {
		stop = true;
	}
	
	public synchronized boolean IsRunning() {
		return running;
	}
	
	public void run() {	
		// Any exception in the body, including a missing or non-Integer tag, is swallowed by the
		// outer catch and leaves the icon hidden.
		running = true;
		try {			
			if (iv != null) {
				// The row's tag holds its current position, and recycled rows change it while this
				// runs, so it is read again before an icon is shown.
				byte[] buffer = null;
				
				if (delay != -1) {
					try { Thread.sleep(delay); } catch (Exception e) { }					
				}
				
				// check for a cached icon file first
				if (pos != -1 && !id.equals("-1")) {			
					String path = MmgSd.GetRootPath(rootDir);
					// The cache file name is built from the id, so id "42" maps to app_42.png in
					// the icon directory.
					path += File.separator + "app_" + id + ".png";						
					
					if (stop) {
						return;
					}
						
					if (MmgSd.CheckFileExists(path)) {
						buffer = MmgSd.ReadFileData(path);
						// The stop flag is checked before the file read and again after decoding,
						// so End() cannot stop a read already in progress.
						final Bitmap bmp1 = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
						
						if (stop) {
							return;
						}
						
						// The icon is only shown if the row still shows this position.
						if (pos == ((Integer)iv.getTag()).intValue()) {
							// Views may only be changed on the UI thread, so the bitmap is posted
							// to the handler. The tag was checked on this thread, and the row can
							// still be reused before the runnable runs.
							MmgMktAppList.cApp.handler.post(new Runnable() {
								public void run() {
									MmgMktAppList.cApp.RefreshDrawableState(iv, bmp1);
								}
							});
						}
					} else {
						// A failed download gives null. The compress call then throws, the outer
						// catch ends the thread, no file is written and the icon stays hidden.
						final Bitmap bmp2 = GetBitmapFromURL("http://bgservice.example:83/app_icons/" + id + ".png");
						
						if (stop) {
							return;
						}
						
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bmp2.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, stream);
						stream.flush();
						stream.close();
						buffer = stream.toByteArray();
						// The PNG is written before it is shown, so the next load for this id
						// reads the cache instead of the network.
						MmgSd.WriteFileData(path, buffer);
						
						if (stop) {
							return;
						}
						
						if (pos == ((Integer)iv.getTag()).intValue()) {
							MmgMktAppList.cApp.handler.post(new Runnable() {
						    	public void run() {	    					
						    		MmgMktAppList.cApp.RefreshDrawableState(iv, bmp2);
						        }
						    });
						}
					}
				} else if (pos != -1 || id.equals("-1")) {
					// force default
					final Bitmap bitmap = BitmapFactory.decodeResource(MmgMktAppList.cApp.getResources(), R.drawable.icon);					
					// Reached whenever id is "-1". With pos -1 and a real id, neither branch runs
					// and nothing is posted. This post shows the bundled icon and skips the tag
					// check.
					MmgMktAppList.cApp.handler.post(new Runnable() {
				    	public void run() {	    					
				    		MmgMktAppList.cApp.RefreshDrawableState(iv, bitmap);
				        }
				    });
				}
			}
		} catch (Exception e) {				
		}	
		
		// Reached after normal completion or a caught exception; the early returns on stop exit
		// before this line.
		running = false;
	}
	
	/**
	 * Returns null on any failure or when the stream can't be decoded.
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
	    	e.printStackTrace();
	    	bitmap = null;
	        return null;
	    } finally {
	    	// Closes the stream and the socket, after a failure too.
	    	if (connection != null) { connection.disconnect(); }
	    }
	}
}
