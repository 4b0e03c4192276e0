/*
 * Loads the background list for the selected category on a worker thread, preferring a
 * per-category cache in shared preferences, and hands the parsed rows to the fragment. run reads
 * the selected id and optionally posts the progress dialog. For "-6" or null it takes the
 * favorites list; otherwise it reads the cache, clearing it when it is 14 or more days old or when
 * the recycle-all flag is set. An empty list triggers a web call, and a usable result is cached.
 * The text is parsed into row objects passed to SetEntries, with empty or failed data giving a
 * single retry row, and both the normal end and the catch post LoadEntriesComplete to the UI
 * thread.
 */
package com.pelrirel.mmg3;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

public class FragmentBgroundListWorkerThread extends Thread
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

	private final boolean FAKE_DEL_FILES            = false;
	private final boolean FAKE_DEL_LIST             = false;
	private final NetMode MODE                      = NetMode.CATS;
	/**
	 * This is the cache age limit in whole days. The age is truncated, so 13.9 days counts as 13
	 * and the entry is kept.
	 */
	private final int     EXPIRATION_DAYS 			= 14;
	private boolean  fakeNoEntries = false;
	/**
	 * When false, the progress dialog is not posted. It is set once, from the constructor.
	 */
	private boolean showDiag 	  = true;

	private FragmentBgroundList cApp = null;

	public FragmentBgroundListWorkerThread(FragmentBgroundList app, boolean diag)
	{
		LOGGING    = AppConfig.LOGGING;
		showDiag   = diag;
		cApp = app;
	}

	@Override
	public void run()
	{
		try
		{
			String catId = cApp.GetCapp().LoadSelectedCatId();
			Log("Working with catId: " + catId);

			// The dialog is posted rather than shown directly because this code runs off the UI
			// thread.
			if ( showDiag==true )
			{
				cApp.GetHandler().post(
						new Runnable()
						{
							@Override
							public void run()
							{
								cApp.ShowProgDialog();
							}
						}
				);
			}

			// This stays null for favorites, so the cache checks and cache writes below are
			// skipped for them.
			SharedPreferences settings = null;

			String vList = "";
			if ( catId==null || catId.equals("-6") )
			{
				Log("FragBgr Get Favs List");
				vList = cApp.GetCapp().GetFavs().GetFavsList();
			}
			else
			{
				settings =  cApp.getActivity().getSharedPreferences(cApp.getActivity().getPackageName(), Context.MODE_PRIVATE);
				// Cache keys carry the category id as a suffix, e.g. "bgroundList5" and
				// "bgroundListTime5". A missing time reads as 0, so the age becomes the days since
				// the epoch and the entry is cleared as expired.
				long vLast = settings.getLong("bgroundListTime" + catId, 0);
				vList = settings.getString("bgroundList" + catId, "");
				boolean recycleAll=  settings.getBoolean("bgroundListRecycleAll", false);

				Log("Seconds Diff: " + ( (System.currentTimeMillis()-vLast)/1000 ));
				// Milliseconds become seconds, and three divisions bring that down to whole days.
				// For example, 1,300,000 s / 60 / 60 / 24 gives 15 days.
				long diff = ( (System.currentTimeMillis()-vLast)/1000 );
				diff = diff/60;
				diff = diff/60;
				diff = diff/24;
				Log("Day Diff: " + diff);

				if ( diff>=EXPIRATION_DAYS)
				{
					SharedPreferences.Editor edit = settings.edit();
					edit.putLong("bgroundListTime" + catId, 0);
					edit.putString("bgroundList" + catId, "");
					edit.commit();
					vList = "";
				}

				// Recycle-all removes both keys for ids -12 through 99 and resets the flag in the
				// same commit. It also forces a refetch for this category.
				if ( recycleAll==true)
				{
					SharedPreferences.Editor edit = settings.edit();
					for (int i=-12;i<100; i++)
					{
						try
						{
							String cId = Integer.toString(i);
							edit.remove("bgroundListTime"+cId);
							edit.remove("bgroundList"+cId);
						}
						catch ( Exception e )
						{
							LogError(e);
						}
					}
					edit.putBoolean("bgroundListRecycleAll", false);
					edit.commit();

					vList = "";
				}
			}


			// tmp holds whichever text is parsed below: the cached list, the favorites list, or a
			// fresh web result.
			String tmp = vList;

			Log("FragBgr About to enter vList: " + MODE);

			if (vList == null || vList.equals(""))
			{
				Log("FragBgr In vList Current Mode: " + MODE);
				if (MODE == NetMode.APPS)
				{
					tmp = FragmentCategoryListWebCallAppList.GetAppList();
					if (tmp != null && !tmp.equals("") && !tmp.equals("error"))
					{
						SharedPreferences.Editor edit = settings.edit();
						edit.putLong("bgroundListTime" + catId, System.currentTimeMillis());
						edit.putString("bgroundList" + catId, tmp);
						edit.putBoolean("bgroundListRecycleAll", false);
						edit.commit();
					}
				}
				else if (MODE == NetMode.CATS)
				{
					tmp = FragmentBgroundListWebCallBgrList.GetBgrList(catId);
					// Only real results are cached. Empty text, "error" and the no-backgrounds
					// marker are fetched again next time, and favorites (no settings) never are.
					if (settings != null && tmp != null &&
							!tmp.equals("") &&
							!tmp.equals("error") &&
							tmp.indexOf("-1,No Backgrounds Found,-1") == -1
							)
					{
						SharedPreferences.Editor edit = settings.edit();
						edit.putLong("bgroundListTime" + catId, System.currentTimeMillis());
						edit.putString("bgroundList" + catId, tmp);
						edit.putBoolean("bgroundListRecycleAll", false);
						edit.commit();
					}
				}
			}

			Log("  ");
			Log("  ");
			Log("Got Data: " + tmp + ", " + MODE);

			if (tmp != null && !tmp.equals("") && !tmp.equals("error") && !(fakeNoEntries) )
			{
				if (MODE == NetMode.APPS)
				{
					String[] rows = tmp.split("~");
					ArrayList<MmgMktAppData> al = new ArrayList<MmgMktAppData>();

					Log("Found " + rows.length + " rows.");

					for (int i=0; i<rows.length; i++)
					{
						if (rows[i] != null)
						{
							Log("Row "+(i+1)+": "+rows[i]);

							String[] cols = rows[i].split("`");

							Log("Cols "+cols.length+", "+cols[0]+", "+cols[1]);

							MmgMktAppData d = new MmgMktAppData();
							d.appId   = cols[0];
							d.appName = cols[1];
							d.appDesc = cols[2];
							d.appUrl  = cols[3];

							al.add(d);
						}
					}

					// Now translate to data
					Object[] data = al.toArray();
					cApp.SetEntries(data);
				}
				else
				{
					ArrayList<FragmentBgroundListData> al = new ArrayList<FragmentBgroundListData>(50);

					// Rows are split by "/" and columns by ",". Each row needs at least six
					// columns, otherwise the index exception lands in the outer catch, which shows
					// the error row. Column 5 is shown with one decimal in the default locale, for
					// example "3.14159" becomes "3.1".
					String[] rows = tmp.split("/");

					Log("Found rows: " + rows.length);

					for (int i = 0; i < rows.length; i++)
					{
						if (rows[i] != null)
						{
							String[] cols = rows[i].split(",");

							FragmentBgroundListData d = new FragmentBgroundListData();
							d.bgroundId = cols[0];
							d.bgroundRowId = cols[1];
							d.bgroundName = cols[2];
							d.bgroundVersion = cols[3];
							d.bgroundDownloads = cols[4];
							d.bgroundRating    = String.format("%.1f", Double.valueOf(cols[5]));

							al.add(d);
						}
					}

					Object[] data = al.toArray();
					cApp.SetEntries(data);
				}
			}
			else
			{
				// The retry row uses id "-12" and switches the fragment to the app row layout. The
				// success path leaves the row mode unchanged.
				if ( MODE == NetMode.APPS)
					{
					MmgMktAppData d = new MmgMktAppData();

					d.appId   = "-12";
					d.appName = "No Apps Found";
					d.appDesc = "No apps found, press to re-try.";
					d.appUrl  = "";

					Object[] entrs = new Object[1];
					entrs[0] = d;
					cApp.SetEntries(entrs);
					cApp.SetRowMode(ListRowMode.APP);
				}
				else if ( MODE == NetMode.CATS )
				{
					MmgMktAppData d = new MmgMktAppData();

					d.appId   = "-12";
					d.appName = "No Data Found";
					d.appDesc = "No background data found, press to re-try.";
					d.appUrl  = "";

					Object[] entrs = new Object[1];
					entrs[0] = d;
					cApp.SetEntries(entrs);
					cApp.SetRowMode(ListRowMode.APP);
				}
			}

			// Completion runs on the UI thread through the handler.
			cApp.GetHandler().post(
					new Runnable() {
						@Override
						public void run() {
							cApp.LoadEntriesComplete();
						}
					}
			);
		}
		catch ( Exception e )
		{
			// Any failure, including a row with too few columns or a rating that is not a number,
			// replaces the entries with one error row. The nested try keeps a failure here from
			// leaving the thread.
			LogError(e);

			MmgMktAppData d = new MmgMktAppData();

			d.appId   = "-12";
			d.appName = "Error";
			d.appDesc = "There was an error loading category list data.";
			d.appUrl  = "";

			Object[] entrs = new Object[1];
			entrs[0] = d;
			try
			{
				cApp.SetEntries(entrs);
				cApp.SetRowMode(ListRowMode.APP);
				// Completes the load as above, so the dialog closes and the error row shows.
				cApp.GetHandler().post(
						new Runnable() {
							@Override
							public void run() {
								cApp.LoadEntriesComplete();
							}
						}
				);
			}
			catch (Exception fe)
			{
				// Fail silently
			}



		}

	}

}
