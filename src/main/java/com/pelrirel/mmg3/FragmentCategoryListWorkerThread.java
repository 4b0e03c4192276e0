package com.pelrirel.mmg3;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrirel.app.MmgAppSettings;
import com.pelrirel.app.MmgPlatforms;
import com.pelrirel.app.MmgSd;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Background loader for the category list: uses the cached list in shared preferences if it is
 * under EXPIRATION_DAYS old, otherwise fetches it, then hands the parsed rows to the owning
 * fragment and posts refresh and completion to its handler.
 */
public class FragmentCategoryListWorkerThread extends Thread {
	private boolean LOGGING = false; //This is debug flag for this class.
	private String logKey = "App"; //Key for Logging
	
	//Specifies if you want to fake that there are no entries there and not try and pull the data, good for debugging:
	private boolean fakeNoEntries = false;
	
	//Class that is owner of this worker thread.
	private FragmentCategoryList cApp = null; 
	
	private final boolean FAKE_DEL_FILES = false;
	private final boolean FAKE_DEL_LIST = false;
	
	//Mode for this particular output.
	private final NetMode MODE = NetMode.CATS; 
	
	private final int EXPIRATION_DAYS = 14; //This is the expiration for the cached list, in days.
	
	//This is true by default and allows prog dialogs to pop up, if you set false, then it will not show prog dialogs.
	//It is set through the constructor.
	private boolean showDiag = true;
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
	
	/*************************
	 * Constructor 
	 *************************/
	public FragmentCategoryListWorkerThread(FragmentCategoryList app, boolean showProgress) {
		// Read once at construction, so changing AppConfig.LOGGING later does not affect a thread
		// already built.
		LOGGING = AppConfig.LOGGING;
		showDiag = showProgress;
		cApp = app;
	}
	
	@Override
	public void run() {
		try {
			if(showDiag) {
				cApp.GetHandler().post(new Runnable() {
					public void run() {
						cApp.ShowProgDialog();
					}
				});
			}
			// Preferences are keyed by package name; the list string and its timestamp are stored
			// together and are always written or cleared as a pair.
			SharedPreferences prefs = cApp.getActivity().getSharedPreferences(cApp.getActivity().getPackageName(), Context.MODE_PRIVATE);
			long vLast = prefs.getLong("categoryListTime", 0);
			String vList = prefs.getString("categoryList", "");
			
			//Check how many days old the cached list is:
			Log("Seconds Diff: " + ((System.currentTimeMillis() - vLast)/1000));
			// Integer division truncates to whole days, e.g. 13 days 23 hours gives 13, which is
			// still valid. A missing timestamp reads as 0, which gives a huge diff and forces a
			// refresh.
			long diff = (((System.currentTimeMillis() - vLast)/1000)/60/60/24); //Day.
			Log("Day Diff: " + diff);
			// On expiry the cached list is cleared along with the category cache folder on the SD
			// card, so a stale list and stale files never outlive each other.
			if(diff >= EXPIRATION_DAYS || FAKE_DEL_FILES) {
				//Delete files:
				SharedPreferences.Editor edit = prefs.edit();
				edit.putLong("categoryListTime", 0);
				edit.putString("categoryList", "");
				edit.commit();
				vList = ""; //Clear Cached List.
				MmgSd.ClearDir(MmgSd.GetRootPath(AppConfig.ROOT_DIR_CAT)); //Clear SD Card.
			}
			
			// tmp keeps the cached list unless a fetch below replaces it.
			String tmp = vList;
			if(vList == null || vList.equals("")) { //No cached list.
				if(MODE == NetMode.APPS) { //We're grabbing apps instead.
					tmp = FragmentCategoryListWebCallAppList.GetAppList();
					// Only a real payload is cached; empty or "error" responses are not stored, so
					// the next run fetches again.
					if(!(tmp == null || tmp.equals("") || (tmp != null && tmp.equals("error")))) {
						SharedPreferences.Editor edit = prefs.edit();
						edit.putLong("categoryListTime", System.currentTimeMillis());
						edit.putString("categoryList", tmp);
						edit.commit();
					}
					MmgSd.ClearDir(MmgSd.GetRootPath(AppConfig.ROOT_DIR_CAT)); //Clear SD Card.
				} else if(MODE == NetMode.CATS) { //We're grabbing cat data.
					tmp = FragmentCategoryListWebCallCatList.GetCatList();
					// The server's no-categories marker row is also kept out of the cache, but it
					// still falls through to the parse below as data.
					if(!(tmp == null || tmp.equals("") || (tmp != null && tmp.equals("error")) || (tmp != null && tmp.indexOf("-1,No Categories Found,-1") != -1))) {
						SharedPreferences.Editor edit = prefs.edit();
						edit.putLong("categoryListTime", System.currentTimeMillis());
						edit.putString("categoryList", tmp);
						edit.commit();
					}
					MmgSd.ClearDir(MmgSd.GetRootPath(AppConfig.ROOT_DIR_CAT)); //Clear SD Card.
				}
			}
				
			//Add this to logs if you want to make sure stuff came in:
			Log(MODE + ", Got Data: " + tmp);
			// Parsing runs on either a fresh fetch or a cached list; fakeNoEntries forces the
			// retry row instead.
			if(!(tmp == null || tmp.equals("") || (tmp != null && tmp.equals("error")))
					&& !fakeNoEntries) { 
				//We success:
				Log("Got Data AAAAAA");
				if(MODE == NetMode.APPS) { //If app's mode
					//***************************************************************************
					//*We've successfully got the list of apps each app is seperated with a ~,
					//* each field of the app is seperated with a `, field order is as follows: 
					//*
					//* appId`appName`appDesc`appUrl~appId`appName`appDesc`appUrl
					//******************************************************************************
					Log("Got Data AAAAAA - 1");
					String[] rows = tmp.split("~");
					ArrayList<MmgMktAppData> al = new ArrayList<MmgMktAppData>();
					Log("Found " + rows.length + " rows.");
					
					//Loop through the data:
					for(int i = 0; i < rows.length; i++) {
						if(rows[i] != null) {
							Log("Row " + (i + 1) + ": " + rows[i]);
							String[] cols = rows[i].split("`");
							// Assumes every row has at least two fields; a shorter row throws and
							// the outer catch shows the error row.
							Log("Cols " + cols.length + ", " + cols[0] + ", " + cols[1]);
							
							MmgMktAppData d = new MmgMktAppData();
							d.appId = cols[0];
							d.appName = cols[1];
							d.appDesc = cols[2];
							d.appUrl = cols[3];
							al.add(d);
						}
					}
					
					//Convert type:
					Object[] data = al.toArray();
					
					//Set it in the object:
					cApp.SetEntries(data);
					
				} else { //It's cat's if we're not doing app's.
					Log("Got Data AAAAAA - 2");
					//*************************************************************************************
					//*We've successfully got the list of categories each entry is seperated with a /,
					//* each field of the entry is seperated with a ,, field order is as follows: 
					//*
					//* catId,catName,Num Bgrounds(/)
					//*
					//*The Hip Hop/Urban categories are pulled out here, keeping the last one
					//*of each, and then inserted after this list is formed.
					//*
					//*I am also excluding the "Search" category and the "Themes" category.
					//*************************************************************************************
					ArrayList<FragmentCategoryListData> al = new ArrayList<FragmentCategoryListData>(50);
					String[] rows = tmp.split("/");
					
					FragmentCategoryListData hh = null;
					FragmentCategoryListData ur = null;
						
					//Loop through rows and store data:
					for(int i = 0; i < rows.length; i++) {
						if(rows[i] != null) {
							// Each row needs three comma-separated fields; a name containing a
							// comma shifts the columns, and a row with fewer fields throws into
							// the outer catch.
							String[] cols = rows[i].split(",");
							FragmentCategoryListData d = new FragmentCategoryListData();
							d.categoryId = cols[0]; 
							d.categoryName = cols[1];
							d.categoryCount = cols[2];
								
							//Exclude Search, Themes, News & Feedback, and Recent Feedback Categories from showing up:
							if(d.categoryName != null && (d.categoryName.toLowerCase(Locale.ENGLISH).equals("search")
									|| d.categoryName.toLowerCase(Locale.ENGLISH).equals("themes")
									|| d.categoryName.toLowerCase(Locale.ENGLISH).equals("news and feedback")
									|| d.categoryName.toLowerCase(Locale.ENGLISH).equals("recent feedback"))) {
								// Matching is case-insensitive under Locale.ENGLISH so the
								// comparison does not depend on the device locale.
								continue;
							}
								
							//Check for Hip Hop & Urban categories because they will be what is presented in the list.
							if(d.categoryName != null && d.categoryName.toLowerCase(Locale.ENGLISH).indexOf("hiphop") != -1) {
								// Only the last matching hip hop and urban rows are kept; they are
								// held back and inserted at fixed slots below.
								hh = d;
							} else if(d.categoryName != null && d.categoryName.toLowerCase(Locale.ENGLISH).indexOf("urban") != -1) {
								ur = d;
							} else {
								//Else just add to array list.
								al.add(d);
							}
						}
					}
							
					//Insert a "Get More Apps" listing as the first one:
					FragmentCategoryListData d = new FragmentCategoryListData();
					// Negative ids mark built-in rows rather than server categories.
					d.categoryId = "-11";
					d.categoryName = "More Apps...";
					d.categoryCount = "Free Apps!";
					// The fixed rows go first, in order; at counts the slots taken, so without the
					// Zazzle row the rows after it move up one instead of landing among the server
					// rows.
					int at = 0;
					al.add(at++, d);
					
					//Only do Zazzle Store if it's not a Nook:
					if(MmgAppSettings.PLATFORM != MmgPlatforms.NOOK) {
						//Insert a Zazzle category
						FragmentCategoryListData d1 = new FragmentCategoryListData();
						d1.categoryId = "-10";
						d1.categoryName = "Zazzle Store";
						d1.categoryCount = "T-Shirts and More!";
						al.add(at++, d1); //Insert
					}
					
					//Insert Top Listing:
					FragmentCategoryListData d1 = new FragmentCategoryListData();
					d1.categoryId = "-5";
					d1.categoryName = "Top: " + AppConfig.SHORT_NAME;
					d1.categoryCount = "40";
					al.add(at++, d1);
					
					//Insert New Listing:
					FragmentCategoryListData d2 = new FragmentCategoryListData();
					d2.categoryId = "-7";
					d2.categoryName = "New: " + AppConfig.SHORT_NAME;
					d2.categoryCount = "40";
					al.add(at++, d2);
						
					//Insert Favorite Listing
					FragmentCategoryListData d3 = new FragmentCategoryListData();
					d3.categoryId = "-6";
					d3.categoryName = "My Favorites";
					d3.categoryCount = "Your Favorite Images";
					al.add(at++, d3);
					
					//Insert hip hop & urban at etc at the correct position:
					al.add(at++, hh);
					al.add(at++, ur);
					
					Log("Found " + al.size() + " entries.");
							
					//Convert type:
					Object[] data = al.toArray();
					
					//Set it in the object:
					cApp.SetEntries(data);
				}
			} else { //If error
				Log("Got Data BBBBBB");
				if(MODE == NetMode.APPS) {
					//If there was an error, then just set the row as hey we didn't find any apps.
					MmgMktAppData d = new MmgMktAppData();
					d.appId = "-12";
					d.appName = "No Apps Found";
					d.appDesc = "No apps found, press to re-try.";
					d.appUrl = "";
					
					// Failure is shown as a single app-style row with id -12; the row mode is
					// switched to APP so it is drawn as such, even in category mode.
					Object[] entrs = { d };
					cApp.SetEntries(entrs);
					cApp.SetRowMode(ListRowMode.APP);
				} else if(MODE == NetMode.CATS) {
					//If there was an error, then show a single re-try row.
					MmgMktAppData d = new MmgMktAppData();
					d.appId = "-12";
					d.appName = "No Data Found";
					d.appDesc = "No category data found, press to re-try.";
					d.appUrl = "";
					
					Object[] entrs = { d };
					cApp.SetEntries(entrs);
					cApp.SetRowMode(ListRowMode.APP);
				}
			}
			
			//Make sure to run this:
			cApp.GetHandler().post(new Runnable() {
				public void run() {
					cApp.RefreshList();
				}
			});
			
			//Run this when done:
			cApp.GetHandler().post(new Runnable() { 
				public void run() {
					cApp.LoadEntriesComplete();
				}
			});
			
		}
		catch (Exception e) {
			LogError(e);
			
			//If there was an error, then just set the row as hey we didn't find any apps.
			MmgMktAppData d = new MmgMktAppData();
			d.appId = "-12";
			d.appName = "Error";
			d.appDesc = "There was an error loading category list data.";
			d.appUrl = "";
			
			Object[] entrs = { d };
			// The fallback row is shown and the load completed as above; an exception from the
			// owner is logged and the thread ends.
			try {
				cApp.SetEntries(entrs);
				cApp.SetRowMode(ListRowMode.APP);
				cApp.GetHandler().post(new Runnable() {
					public void run() {
						cApp.RefreshList();
					}
				});
				cApp.GetHandler().post(new Runnable() { 
					public void run() {
						cApp.LoadEntriesComplete();
					}
				});
			} catch(Exception e1) { LogError(e1); }
		}
	}
}
