package com.pelrirel.mmg3;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.pelrirel.app.MmgSd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//This class loads the background image of the given size, from the SD card cache or the web, and sets or saves it.
public class FragmentSettBgrBgroundWorkerThread extends Thread {

	/****************************************
	 * Properties
	 ***************************************/
	private boolean LOGGING = false; //This is debug flag for this class.
	/**
	 * Background worker that sets or saves one full-size background, reading the PNG from the SD
	 * cache or downloading it and caching it first.
	 */
	private String logKey = "App"; //Key for Logging
	
	private FragmentBgroundListData rowData = null;
	
	/**
	 * Requested size; it is part of the cache file name, so each size is cached separately.
	 */
	private int width = 0, height = 0;
	private FragmentSett cApp = null; //Class that is owner of this worker thread.
	
	/**
	 * Volatile, as run() reads and writes them without the lock, so End() is seen at the next
	 * check.
	 */
	private volatile boolean running = false; //Holds if we're running or not.
	//Boolean to stop execution:
	private volatile boolean stop = false;
	
	//Optional delay before running, this is time based on miliseconds.
	private int delay = -1;
	
	private boolean setBg = true;
	
	private Bitmap bmp1 = null;
	
	private String errMsg = "There was an error getting the image you requested.  Please try again at a later time.";
	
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
		String path = MmgSd.GetRootPath(AppConfig.ROOT_DIR_FIN);
		File f = new File(path);
		f.mkdirs();
	}
	
	/****************************************
	 * Constructor
	 ****************************************/
	public FragmentSettBgrBgroundWorkerThread(FragmentBgroundListData rowData, int w, int h, FragmentSett app, boolean setWallpaper) {
		LOGGING = AppConfig.LOGGING;
		cApp = app;
		
		this.rowData = rowData;
		width = w;
		height = h;
		
		// -1 means no delay; any other value is passed to Thread.sleep.
		delay = -1;
		
		stop = false;
		running = false;
		
		setBg = setWallpaper;
		
		// Creates the cache folder up front so a later write has a directory to land in.
		PrepSD();
	}
	
	public FragmentSettBgrBgroundWorkerThread(FragmentBgroundListData rowData, int w, int h, FragmentSett app, boolean setWallpaper, int delayMs) {
		LOGGING = AppConfig.LOGGING;
		cApp = app;
		
		this.rowData = rowData;
		width = w;
		height = h;
		
		delay = delayMs;
		
		stop = false;
		running = false;
		
		setBg = setWallpaper;
		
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
	
	/*********************************************
	 * Set Bitmap as WallPaper Method
	 *********************************************/
	private boolean SetWallpaper(Bitmap bmp) {
		try {
			// Uses the application context so the wallpaper manager is not tied to the fragment's
			// activity.
			WallpaperManager wpm = WallpaperManager.getInstance(cApp.GetCapp().getApplicationContext());
			wpm.setBitmap(bmp);
			return true;
		} catch(Exception e) {
			LogError(e);
		}
		return false;
	}
	
	
	/**********************************************
	 * Main Method
	 **********************************************/
	
	@Override
	public void run() {
		// run() returns early on stop without posting any dialog update, so the owner's loading
		// dialog stays open in that case.
		running = true;
		
		try {
			Log("Bground Position: " + width + "x" + height + ", Bground Id: " + rowData.bgroundId);
			
			//If they specified a delay, then delay this routine.
			if(delay != -1) {
				try {
					Thread.sleep(delay);
				} catch(Exception ex) { }
			}
			
			// Id "-1" marks a row with no background; nothing is done and no dialog is posted.
			if(!rowData.bgroundId.equals("-1")) { //IF the background data is valid.
				//1.) Check to see if we're already cached in the sd card:
				String path = null;
				path = MmgSd.GetRootPath(AppConfig.ROOT_DIR_FIN);
				// The name includes the version and the size, e.g. "sky3_480x800.png", so a new
				// version or size misses the cache and is downloaded again.
				path += File.separator + rowData.bgroundName + rowData.bgroundVersion + "_" + width + "x" + height + ".png";
				
				//Check to see if we're stopping:
				if(stop) {
					running = false;
					return; //End the thread.
				}
				
				//Read file data:
				if(MmgSd.CheckFileExists(path)) {
					//Set the background:
					if(setBg) {
						byte[] b = MmgSd.ReadFileData(path);
						// decodeByteArray returns null for unreadable data; SetWallpaper then
						// fails and the error dialog is shown.
						bmp1 = BitmapFactory.decodeByteArray(b, 0, b.length);
						
						//Check to see if we're stopping:
						if(stop) {
							running = false;
							return; //End the thread.
						}
						
						//Set the bitmap:
						if(!this.SetWallpaper(bmp1)) {
							//Remove the loading:
							cApp.GetHandler().post(new Runnable() {
								public void run() {
									cApp.HideAllDialogs();
								}
							});
							
							//Show an error dialog.
							cApp.GetHandler().post(new Runnable() {
								public void run() {
									cApp.GetCapp().ShowErrorDialog(errMsg);
								}
							});
						} else { //Success
							//Remove the loading:
							cApp.GetHandler().post(new Runnable() {
								public void run() {
									cApp.HideAllDialogs();
								}
							});
							
							//Success Dialog:
							cApp.GetHandler().post(new Runnable() {
								public void run() {
									cApp.ShowSetDialog();
								}
							});
						}
					} else { //Save Mode: the file is already saved.
						cApp.GetHandler().post(new Runnable() {
							public void run() {
								cApp.HideAllDialogs();
								cApp.ShowSaveDialog();
							}
						});
					}
				} else { //If we're not in the SD card cache.
					//2.) We've got to get the URL for the background based on size.
					String iconUrl = FragmentSettWebCallBgrBgroundCreate.GetBgrBgroundUrl(rowData, width, height);
					
					//Check to see if we're stopping:
					if(stop) {
						running = false;
						return; //End the thread.
					}
					
					// A null or "-1" URL means none is available; the error dialog is shown.
					if(iconUrl != null && !iconUrl.equals("-1")) {
						Log("Found icon url: " + iconUrl + " for bgr id: " + rowData.bgroundId + ".");
						//3.) Load the image from the URL:
						bmp1 = GetBitmapFromURL(iconUrl);
						
						//Check to see if we're stopping:
						if(stop) {
							running = false;
							return; //End the thread.
						}
						
						//4.) Store the bitmap in the SD card:
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// If the download failed, bmp1 is null and this throws into the outer
						// catch, which shows the error dialog.
						boolean res = bmp1.compress(Bitmap.CompressFormat.PNG, 100, stream);
						stream.flush();
						stream.close();
						Log("Results: " + res);
						byte[] b = stream.toByteArray();
						
						//Write data:
						MmgSd.WriteFileData(path, b);
						//END: Store bitmap to SD.
						
						//Ask the media scanner to pick up the new file so it shows up right away.
						cApp.GetCapp().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
						//END: Force SD card view update.
						
						//Check to see if we're stopping:
						if(stop) {
							running = false;
							return; //End the thread.
						}
						
						//5.) Change the drawable.
						if(setBg) {
							//Set the bitmap:
							if(!this.SetWallpaper(bmp1)) {
								//Remove the loading:
								cApp.GetHandler().post(new Runnable() {
									public void run() {
										cApp.HideAllDialogs();
									}
								});
								
								//Show an error dialog.
								cApp.GetHandler().post(new Runnable() {
									public void run() {
										cApp.GetCapp().ShowErrorDialog(errMsg);
									}
								});
							} else { //Success
								//Remove the loading:
								cApp.GetHandler().post(new Runnable() {
									public void run() {
										cApp.HideAllDialogs();
									}
								});
								
								//Success Dialog:
								cApp.GetHandler().post(new Runnable() {
									public void run() {
										cApp.ShowSetDialog();
									}
								});
							}
						} else { //Save Mode
							//Remove the loading:
							cApp.GetHandler().post(new Runnable() {
								public void run() {
									cApp.HideAllDialogs();
								}
							});
							
							//Success Dialog:
							cApp.GetHandler().post(new Runnable() {
								public void run() {
									cApp.ShowSaveDialog();
								}
							});
						}
					} else {
						//Remove the loading:
						cApp.GetHandler().post(new Runnable() {
							public void run() {
								cApp.HideAllDialogs();
							}
						});
						
						//Show an error dialog.
						cApp.GetHandler().post(new Runnable() {
							public void run() {
								cApp.GetCapp().ShowErrorDialog(errMsg);
							}
						});
					}
				}
			}
			
		} catch (Exception e) {
			LogError(e);
			//Remove the loading and show an error dialog.
			cApp.GetHandler().post(new Runnable() {
				public void run() {
					cApp.HideAllDialogs();
					cApp.GetCapp().ShowErrorDialog(errMsg);
				}
			});
		}
		
		running = false; //stop running.
	}
	
	/*********************************************
	 * Get a Resource from a URL
	 *********************************************/
	public Bitmap GetBitmapFromURL(String src) {
	    // Returns null on any failure, including a connection or stream that could not be read or
	    // decoded. The connection, and with it the stream, is closed either way.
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
