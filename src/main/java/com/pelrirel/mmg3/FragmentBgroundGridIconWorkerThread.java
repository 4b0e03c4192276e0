/*
 * Loads the image for one grid cell on a background thread and posts it to the fragment's handler,
 * so it is applied on that handler's thread. The ids "-6", "-10" and "-11" use bundled drawables.
 * Any other id uses a cached PNG under the bgr directory if one exists. Otherwise it looks up an
 * icon URL, downloads the image, saves it as a PNG and then posts it. The stop flag is checked
 * between steps, and running reports whether run() is still active.
 */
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

public class FragmentBgroundGridIconWorkerThread extends Thread{
	//Trackers
	private View iv = null;
	private int pos = -1;
	private FragmentBgroundList cApp = null;
	/**
	 * Volatile because run() reads and writes these flags on this thread while End and IsRunning
	 * are called from others.
	 */
	private volatile boolean running = false;
	private volatile boolean stop = false;
	/**
	 * -1 means run() starts without sleeping.
	 */
	private int delay = -1;
	private String key = "";
	private FragmentBgroundListData rowData = null;
	
	//Logging
	private boolean LOGGING = false;
	private String logKey = "App";
	
	public FragmentBgroundGridIconWorkerThread(FragmentBgroundListData rd, View V, int Pos, FragmentBgroundList app, String ky){
		LOGGING = AppConfig.LOGGING;
		cApp = app;
		rowData = rd;
		iv = V;
		pos = Pos;
		// The cell is hidden here. Nothing in this class makes it visible again, so it stays
		// hidden until the posted refresh call changes it.
		iv.setVisibility(View.INVISIBLE);
		delay = -1;
		stop = false;
		running = false;
		key = ky;
		// Makes sure the cache directory exists before any write. mkdirs simply returns false when
		// it already exists.
		PrepSD();
	}//CTOR
	
	public FragmentBgroundGridIconWorkerThread(FragmentBgroundListData rd, View V, int Pos, FragmentBgroundList app, String ky, int dly){
		LOGGING = AppConfig.LOGGING;
		cApp = app;
		rowData = rd;
		iv = V;
		pos = Pos;
		iv.setVisibility(View.INVISIBLE);
		delay = dly;
		stop = false;
		running = false;
		key = ky;
		PrepSD();
	}//CTOR
	
	private void Log(String s){
		if(LOGGING){
			Log.i(logKey, s);
		}
	}//Log
	
	private void LogError(Exception e){
		if(LOGGING){
			e.printStackTrace();
		}
	}//LogError
	
	private void PrepSD(){
		String path = MmgSd.GetRootPath(AppConfig.ROOT_DIR_BGR);
		//Controls the creation of the directory.
		File f = new File(path);
		f.mkdirs();
	}//PrepSD
	
	/**
	 * Only sets the flag. run() checks it between steps, so a download or decode already in
	 * progress finishes before the thread returns.
	 */
	public synchronized void End(){
		stop = true;
	}//End
	
	public synchronized boolean IsRunning(){
		return running;
	}//IsRunning
	
	@Override
	public void run(){
		running = true;
		try{
			if(iv != null){
				Log("Bground Position: "+pos+", Bground Id: "+rowData.bgroundId);
				if(delay != -1){
					// An interrupted sleep is swallowed, and loading goes on.
					try{Thread.sleep(delay);}catch(Exception ex){}
				}
				// Position -1 or id "-1" means nothing is loaded, and the cell stays hidden.
				if(pos != -1 && !rowData.bgroundId.equals("-1")){
					String path = MmgSd.GetRootPath(AppConfig.ROOT_DIR_BGR);
					// For example, id 42 gives "<bgr root>/bgr_42.png".
					path += File.separator+"bgr_"+rowData.bgroundId+".png";
					
					if(stop){
						running = false;
						return;
					}
						
					// The three special ids decode a bundled resource and use the scaling refresh
					// call rather than RefreshDrawableState.
					if(rowData.bgroundId != null && rowData.bgroundId.equals("-6")){
						//Fav
						final Bitmap bmp = BitmapFactory.decodeResource(cApp.getResources(), R.drawable.fav);
						if(stop){
							running = false;
							return;
						}
						cApp.GetHandler().post(new Runnable(){
							public void run(){
								cApp.RefreshDrawableStateScale(iv, bmp, key);
							}
						});
					}else if(rowData.bgroundId != null && rowData.bgroundId.equals("-10")){
						//Btnz
						final Bitmap bmp = BitmapFactory.decodeResource(cApp.getResources(), R.drawable.btnz);
						if(stop){
							running = false;
							return;
						}
						cApp.GetHandler().post(new Runnable(){
							public void run(){
								cApp.RefreshDrawableStateScale(iv, bmp, key);
							}
						});
					}else if(rowData.bgroundId != null && rowData.bgroundId.equals("-11")){
						//Download All
						final Bitmap bmp = BitmapFactory.decodeResource(cApp.getResources(), R.drawable.down_grid);
						if(stop){
							running = false;
							return;
						}
						cApp.GetHandler().post(new Runnable(){
							public void run(){
								cApp.RefreshDrawableStateScale(iv, bmp, key);
							}
						});
					}else{				
						if(stop){
							running = false;
							return;
						}
						
						if(MmgSd.CheckFileExists(path)){
							//Skip loading while the list is scrolling.
							if(!cApp.GetIconicAdapterIsScrolling()){
								byte[] b = MmgSd.ReadFileData(path);
								final Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
								if(stop){
									running = false;
									return;
								}
								cApp.GetHandler().post(new Runnable(){
									public void run(){
										cApp.RefreshDrawableState(iv, bmp, key);
									}
								});
							}
						}else{
							//Get Remote Icon. First, find the icon...
							String iconUrl = FragmentBgroundListWebCallBgrIconCreate.GetBgrIconUrl(rowData);
							if(stop){
								running = false;
								return;
							}
							// A null URL or "-1" means there is no icon, so nothing is downloaded
							// or posted.
							if(iconUrl != null && !iconUrl.equals("-1")){
								Log("Found icon url: "+iconUrl+" for bgr id: "+rowData.bgroundId+".");
								final Bitmap bmp = GetBitmapFromURL(iconUrl);
								if(stop){
									running = false;
									return;
								}
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								// PNG is lossless, so the quality argument of 100 has no effect on
								// the output.
								boolean res = bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
								stream.flush();
								stream.close();
								Log("Results: "+res);
								byte[] b = stream.toByteArray();
								//Write file to the sd card.
								MmgSd.WriteFileData(path, b);
								if(stop){
									running = false;
									return;
								}
								if(!cApp.GetIconicAdapterIsScrolling()){
									cApp.GetHandler().post(new Runnable(){
										public void run(){
											cApp.RefreshDrawableState(iv, bmp, key);
										}
									});
								}
							}
						}
					}
				}
			}//IF
		}catch(Exception ex){
			// Any exception during loading ends up here, and running is then cleared below.
			LogError(ex);
		}
		
		// Early returns clear running themselves, and this line covers the normal and exception
		// paths.
		running = false;
	}//run
	
	/**
	 * Opens the URL, decodes the response stream into a bitmap, and returns null on any exception.
	 * The connection is disconnected in every case.
	 */
	public  Bitmap GetBitmapFromURL(String src) {
	    HttpURLConnection connection = null;
	    try {
	        URL url = new URL(src);
	        connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        return myBitmap;
	    } catch (Exception e) {
	    	LogError(e);
	        return null;
	    } finally {
	    	if (connection != null) { connection.disconnect(); }
	    }
	}//GetBitmapFromURL
	
}//CLASS
