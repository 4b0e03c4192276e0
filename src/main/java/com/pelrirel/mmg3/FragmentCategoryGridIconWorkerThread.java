/*
 * Fills one category grid cell's icon on a background thread, from a bundled drawable, a PNG
 * cached on storage, or a download that is then cached. The constructors hide the view and create
 * the cache directory. run optionally sleeps, resolves the image by id, and posts the bitmap
 * through the fragment's handler so the view is updated on the UI thread. End sets a stop flag
 * that run checks between slow steps, returning early when it is set, and IsRunning reports
 * whether run is active. GetBitmapFromURL does the HTTP fetch and returns null on any failure.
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

public class FragmentCategoryGridIconWorkerThread extends Thread
{
	private boolean LOGGING = false;
	private String  logKey  = "App";
	private void Log(String txt)
	{
		if (LOGGING == true)
		{
			Log.i(logKey, txt);
		}
	}
	private void LogError(Exception e)
	{
		if (LOGGING == true)
		{
			e.printStackTrace();
		}
	}

	/**
	 * This creates the category icon directory with any missing parents, so later writes into it
	 * have a place to go. mkdirs does nothing if the directory already exists.
	 */
	private void PrepSD()
	{
		String path = MmgSd.GetRootPath(AppConfig.ROOT_DIR_CAT);
		File f = new File(path);

		// Make it
		f.mkdirs();
	}

	private String  id   = null;
	private View  iv      = null;
	private int pos       = -1;
	private FragmentCategoryList cApp = null;
	private boolean running = false;
	private boolean stop = false;
	/**
	 * This is the sleep before work, in milliseconds. -1 means no delay.
	 */
	private int delay = -1;
	/**
	 * The key is passed unchanged to every refresh call, together with the view.
	 */
	private String key="";

	public FragmentCategoryGridIconWorkerThread(String Id, View V, int Pos, FragmentCategoryList app, String ky)
	{
		LOGGING   = AppConfig.LOGGING;
		cApp      = app;
		id       = Id;
		iv        = V;
		pos       = Pos;
		// The view is hidden as soon as the worker is created, before any image is loaded.
		iv.setVisibility(View.INVISIBLE);
		delay = -1;
		stop  = false;
		running = false;
		key=ky;

		// Prep the SD Card
		PrepSD();
	}

	public FragmentCategoryGridIconWorkerThread(String Id, View V, int Pos, FragmentCategoryList app, String ky, int dly)
	{
		LOGGING   = AppConfig.LOGGING;
		cApp      = app;
		id       = Id;
		iv        = V;
		pos       = Pos;
		iv.setVisibility(View.INVISIBLE);
		delay = dly;
		stop  = false;
		running = false;
		key=ky;

		// Prep the SD Card
		PrepSD();
	}

	/**
	 * This only requests a stop. run sees the flag at its next check, clears running and returns.
	 */
	public synchronized void End()
	{
		stop = true;
	}

	public synchronized boolean IsRunning()
	{
		return running;
	}

	@Override
	public void run()
	{
		running = true;

		try
		{
			if ( iv!=null)
			{
				Log("Icon Position: " + pos + ", Icon Id: " + id);

				// Optional Delay
				if ( delay!=-1)
				{
					try
					{
						Thread.sleep(delay);
					}
					catch ( Exception e) { }
				}

				// A position of -1 or an id of "-1" means there is nothing to load, so run just
				// finishes.
				if ( pos!=-1 && !id.equals("-1"))
				{
					// First Check SD card
					String path = MmgSd.GetRootPath(AppConfig.ROOT_DIR_CAT);

					// The cache file is named after the id, e.g. id "12" gives cat_12.png in the
					// category directory.
					path = path + File.separator + "cat_" + id + ".png";

					if ( stop ==true)
					{
						running = false;
						return;
					}

					// Ids "-6", "-10" and "-11" use bundled drawables and the scaling refresh,
					// with no file or network access.
					if (  id!=null && id.equals("-6") )
					{
						final Bitmap bmp1 = BitmapFactory.decodeResource(cApp.getResources(), R.drawable.fav);

						if ( stop ==true)
						{
							running = false;
							return;
						}

						cApp.GetHandler().post(
								new Runnable() {
									@Override
									public void run() {
										cApp.RefreshDrawableStateScale(iv, bmp1,key);
									}
								}
						);
					}
					else if (  id!=null && id.equals("-10") )
					{
						final Bitmap bmp1 = BitmapFactory.decodeResource(cApp.getResources(), R.drawable.btnz);

						if ( stop ==true)
						{
							running = false;
							return;
						}

						cApp.GetHandler().post(
								new Runnable() {
									@Override
									public void run() {
										cApp.RefreshDrawableStateScale(iv, bmp1,key);
									}
								}
						);
					}
					else if (  id!=null && id.equals("-11") )
					{
						final Bitmap bmp1 = BitmapFactory.decodeResource(cApp.getResources(), R.drawable.down_grid);

						if ( stop ==true)
						{
							running = false;
							return;
						}

						cApp.GetHandler().post(
								new Runnable() {
									@Override
									public void run() {
										cApp.RefreshDrawableStateScale(iv, bmp1,key);
									}
								}
						);
					}
					else
					{
						if ( stop ==true)
						{
							running = false;
							return;
						}

						if (MmgSd.CheckFileExists(path))
						{
							byte[] b = MmgSd.ReadFileData(path);
							final Bitmap bmp1 = BitmapFactory.decodeByteArray(b, 0, b.length);

							if ( stop ==true)
							{
								running = false;
								return;
							}

							cApp.GetHandler().post(
									new Runnable() {
										@Override
										public void run() {
											cApp.RefreshDrawableState(iv, bmp1,key);
										}
									}
							);
						}
						else
						{
							// Get Image from Web
							String catId =  "" + id;
							// The icon URL comes from a separate web call. Null or "-1" means
							// there is no icon, and nothing is posted.
							String iconUrl = FragmentCategoryListWebCallCatIconCreate.GetCatIconUrl(catId);

							if ( stop ==true)
							{
								running = false;
								return;
							}

							if (iconUrl == null || iconUrl.equals("-1"))
							{
								// Fail Silently
							}
							else
							{
								Log("Found icon url: " + iconUrl + " for cat id: " + id + ".");

								// Request Image if needed
								final Bitmap bmp2 = GetBitmapFromURL(iconUrl);

								if ( stop ==true)
								{
									running = false;
									return;
								}

								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								boolean res =bmp2.compress(Bitmap.CompressFormat.PNG, 100, stream);
								stream.flush();
								stream.close();
								Log("Results: "+res);
								byte[] b  = stream.toByteArray();

								MmgSd.WriteFileData(path, b);

								if ( stop ==true)
								{
									running = false;
									return;
								}

								// The file is written even while the grid scrolls, so the icon is
								// skipped for now but a later load for this id finds it on
								// storage.
								if (cApp.GetIconicAdapterIsScrolling()==false)
								{
									cApp.GetHandler().post(
											new Runnable() {
												@Override
												public void run() {
													cApp.RefreshDrawableState(iv, bmp2,key);
												}
											}
									);
								}
							}


						}

					}

				}
			}
		}
		catch (Exception e)
		{
			LogError(e);
		}


		// This is reached after normal completion or after a caught exception. The early returns
		// clear the flag themselves.
		running = false;

	}


	/**
	 * Opens the connection, decodes the stream straight into a bitmap and disconnects in the
	 * finally block. Any exception gives null, and so can a body that does not decode.
	 */
	public Bitmap GetBitmapFromURL(String src)
	{
		Bitmap bitmap = null;

		HttpURLConnection connection = null;
		try
		{
			URL url = new URL(src);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
		}
		catch (Exception e)
		{
			LogError(e);
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}

		return bitmap;
	}

}
