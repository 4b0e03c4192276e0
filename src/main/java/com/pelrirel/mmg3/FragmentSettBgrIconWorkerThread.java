package com.pelrirel.mmg3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.pelrirel.app.MmgSd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//This class loads the thumbnail for the given background, from the SD card cache or the web.
public class FragmentSettBgrIconWorkerThread extends Thread {

	/****************************************
	 * Properties
	 ***************************************/
	private String logKey = "App"; //Key for Logging
	/**
	 * Background worker that loads one thumbnail into a list row's view, using a built-in drawable
	 * for favorites, the SD cache, or a download that is then cached.
	 */
	private boolean LOGGING = false; //This is debug flag for this class.
	
	private FragmentBgroundListData rowData = null;
	
	private View iv = null;
	private int pos = -1;
	private FragmentSett cApp = null; //Class that is owner of this worker thread.
	
	private volatile boolean running = false; //Holds if we're running or not.
	//Boolean to stop execution:
	private volatile boolean stop = false;
	
	//Optional delay before running, this is time based on miliseconds.
	private int delay = -1;
	
	//Hold a key so we know which object is set:
	private String key = "";
	
	/*************************************
	 *Class Method Data & Logging
	 *************************************/
	
	//Just outputs a log, no errors.
	private void Log(String s) {
		if(LOGGING) {
			android.util.Log.i(logKey, s);
		}
	}
	
	//Occurs when there is a common error, dumps the stack trace.
	private void LogError(Exception e) {
		if(LOGGING) {
			e.printStackTrace();
		}
	}
	
	/*******************************
	 * Misc Methods
	 *******************************/
	
	private void PrepSD() {
		String path = MmgSd.GetRootPath(AppConfig.ROOT_DIR_THUMB);
		File f = new File(path);
		f.mkdirs();
	}
	
	/****************************************
	 * Constructor
	 ****************************************/
	public FragmentSettBgrIconWorkerThread(FragmentBgroundListData rowData, View imgView, int position, FragmentSett app, String rowKey) {
		LOGGING = AppConfig.LOGGING;
		cApp = app;
		
		this.rowData = rowData;
		iv = imgView;
		pos = position;
		// Hidden until the owner receives the bitmap through RefreshDrawableState.
		iv.setVisibility(View.INVISIBLE);
		
		delay = -1;
		
		stop = false;
		running = false;
		// Passed back with the bitmap so the owner can check whether the recycled view still
		// belongs to this row.
		key = rowKey;
		
		PrepSD();
	}
	
	public FragmentSettBgrIconWorkerThread(FragmentBgroundListData rowData, View imgView, int position, FragmentSett app, String rowKey, int delayMs) {
		LOGGING = AppConfig.LOGGING;
		cApp = app;
		
		this.rowData = rowData;
		iv = imgView;
		pos = position;
		iv.setVisibility(View.INVISIBLE);
		
		delay = delayMs;
		
		stop = false;
		running = false;
		key = rowKey;
		
		PrepSD();
	}
	
	//Make sure your end methods are synchronized.
	public synchronized void End() {
		stop = true;
	}
	
	//Make sure your getters are synchronized so we know if it is running or not.
	public synchronized boolean IsRunning() {
		return running;
	}
	
	/**********************************************
	 * Main Method
	 **********************************************/
	
	@Override
	public void run() {
		running = true;
		
		try {
			if(iv != null) { 
				Log("Icon Position: " + pos + ", Icon Id: " + rowData.bgroundId);
				
				//If they specified a delay, then delay this routine.
				if(delay != -1) {
					try {
						Thread.sleep(delay);
					} catch(Exception ex) { }
				}
				
				if(pos != -1 && !rowData.bgroundId.equals("-1")) { //IF the position and background data is valid.
					Log("AAA");
					//1.) Check to see if we're already cached in the sd card:
					String path = null;
					path = MmgSd.GetRootPath(AppConfig.ROOT_DIR_THUMB);
					// Thumbnails are keyed only by id, with no version, so a cached thumbnail is
					// reused even after the image changes.
					path += File.separator + "thumb_" + rowData.bgroundId + ".png";
					
					//Check to see if we're stopping:
					if(stop) {
						running = false;
						return; //End the thread.
					}
					
					//If we've got the favorites, don't do the external
					// image load but use the local resource instead.
					if(rowData.bgroundId != null && rowData.bgroundId.equals("-6")) {
						Log("BBB");
						final Bitmap bmp1 = BitmapFactory.decodeResource(cApp.getResources(), R.drawable.fav);
						
						//Check to see if we're stopping:
						if(stop) {
							running = false;
							return; //End the thread.
						}
						
						cApp.GetHandler().post(new Runnable() {
							public void run() {
								cApp.RefreshDrawableState(iv, bmp1, key);
							}
						});
					} else {
						//Read file data:
						Log("CCC");
						//Check to see if we're stopping:
						if(stop) {
							running = false;
							return; //End the thread.
						}
						
						if(MmgSd.CheckFileExists(path)) {
							Log("DDD");
							byte[] b = MmgSd.ReadFileData(path);
							final Bitmap bmp1 = BitmapFactory.decodeByteArray(b, 0, b.length);
							
							//Check to see if we're stopping:
							if(stop) {
								running = false;
								return; //End the thread.
							}
							
							//Set the bitmap:
							cApp.GetHandler().post(new Runnable() {
								public void run() {
									cApp.RefreshDrawableState(iv, bmp1, key);
								}
							});
						} else { //If we're not in the SD card cache.
							Log("EEE");
							//2.) We've got to get the URL for the background icon.
							String iconUrl = FragmentSettWebCallBgrIconCreate.GetBgrIconUrl(rowData);
							
							//Check to see if we're stopping:
							if(stop) {
								running = false;
								return; //End the thread.
							}
							
							if(iconUrl != null && !iconUrl.equals("-1")) {
								Log("Found icon url: " + iconUrl + " for bgr id: " + rowData.bgroundId + ".");
								//3.) Load the image from the URL:
								final Bitmap bmp2 = GetBitmapFromURL(iconUrl);
								
								//Check to see if we're stopping:
								if(stop) {
									running = false;
									return; //End the thread.
								}
								
								//4.) Store the bitmap in the SD card:
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								// A null download makes this throw; the outer catch still lets
								// LoadComplete be posted.
								boolean res = bmp2.compress(Bitmap.CompressFormat.PNG, 100, stream);
								stream.flush();
								stream.close();
								Log("Results: " + res);
								byte[] b = stream.toByteArray();
								
								//Write data:
								MmgSd.WriteFileData(path, b);
								//END: Store bitmap to SD.
								
								//Check to see if we're stopping:
								if(stop) {
									running = false;
									return; //End the thread.
								}
								
								//5.) Change the drawable.
								//Set the bitmap:
								cApp.GetHandler().post(new Runnable() {
									public void run() {
										cApp.RefreshDrawableState(iv, bmp2, key);
									}
								});
								
							}
						}
					}
				}
			}
			
		} catch (Exception e) {
			LogError(e);
		}
		
		//Tell the owner that loading is complete:
		cApp.GetHandler().post(new Runnable() {
			public void run() {
				cApp.LoadComplete();
			}
		});
		
		running = false; //stop running.
	}
	
	/*********************************************
	 * Get a Resource from a URL
	 *********************************************/
	public Bitmap GetBitmapFromURL(String src) {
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
	}
}
