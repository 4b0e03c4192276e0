/*
 * Hosts the category list, background list and settings fragments in one row layout and controls
 * which of them are visible. onCreate records the screen size bucket and sets up ads in trial
 * builds. It adds the three fragments hidden, binds the toolbar buttons to one shared click
 * handler, restores the saved view mode and panel from shared preferences, and then stops and
 * restarts a background service. Orientation changes go through ProcessOrientation, which lays the
 * row out horizontally in landscape and shows all three panels on large or extra-large screens or
 * on the listed platform. In every other case it shows a single panel. In portrait, the Back key
 * steps from settings to backgrounds to categories before the activity finishes. All saved and
 * selected values share one preferences file named after the package.
 */
package com.pelrirel.mmg3;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;
import com.pelrirel.ads.MmgAdMobListener;
import com.pelrirel.app.MmgAppSettings;
import com.pelrirel.app.MmgPlatforms;
import com.pelrirel.app.MmgSd;

import java.io.File;

@SuppressWarnings("nls")
public class ActivityCategory extends ActionBarActivity
{
	/**
	 * Preference keys for the selected category. This class only reads them, through the
	 * LoadSelectedCat methods.
	 */
	private final static String KEY_CATEGORIES_SELECTED = "categorySelectedCatId";	
	private final static String KEY_CATEGORIES_SELECTED_NAME = "categorySelectedCatName";
	private final static String KEY_CATEGORIES_SELECTED_COUNT = "categorySelectedCatCount";
	
	
	/**
	 * Copied from AppConfig when the class loads. The count default is the fallback in every case,
	 * while the name and id defaults apply only when AppConfig.SINGLETON is false.
	 */
	public static String DEFAULT_CATEGORY_COUNT = AppConfig.DEFAULT_CATEGORY_COUNT;	
	public static String DEFAULT_CATEGORY_NAME = AppConfig.DEFAULT_CATEGORY_NAME;
	public static String DEFAULT_CATEGORY_ID = AppConfig.DEFAULT_CATEGORY_ID;
	
	/**
	 * Preference keys for the selected background, each read back by one of the LoadSelectedBgr
	 * methods.
	 */
	private final static String KEY_BGROUND_SELECTED_ID = "bgroundSelectedBgrId";
	private final static String KEY_BGROUND_SELECTED_ROW_ID = "bgroundSelectedBgrRowId";	
	private final static String KEY_BGROUND_SELECTED_NAME = "bgroundSelectedBgrName";
	private final static String KEY_BGROUND_SELECTED_VERSION = "bgroundSelectedBgrVersion";
	private final static String KEY_BGROUND_SELECTED_DOWNLOADS = "bgroundSelectedBgrDownloads";
	private final static String KEY_BGROUND_SELECTED_RATING = "bgroundSelectedBgrRating";
	
	
	/**
	 * Fallbacks for the background loaders, used only when AppConfig.SINGLETON is false. Otherwise
	 * the matching AppConfig.SINGLETON_BGROUND value is used.
	 */
	public static String DEFAULT_BGROUND_ID = AppConfig.DEFAULT_BGROUND_ID;
	public static String DEFAULT_BGROUND_ROW_ID = AppConfig.DEFAULT_BGROUND_ROW_ID;	
	public static String DEFAULT_BGROUND_NAME = AppConfig.DEFAULT_BGROUND_NAME;	
	public static String DEFAULT_BGROUND_VERSION = AppConfig.DEFAULT_BGROUND_VERSION;	
	public static String DEFAULT_BGROUND_DOWNLOADS = AppConfig.DEFAULT_BGROUND_DOWNLOADS;
	public static String DEFAULT_BGROUND_RATING = AppConfig.DEFAULT_BGROUND_RATING;
	
	
	/**
	 * Stores the ViewMode as its toString text, and LoadMode compares the stored string against
	 * those same texts.
	 */
	private final static String KEY_CATEGORY_MODE = "categoryMode";
	
	/**
	 * Stores the FragMode as its toString text, which SetDisplayMode(String) maps back to a mode.
	 */
	private final static String KEY_DISPLAY_MODE = "displayMode";
	
	
	/**
	 * Lifecycle flags. creating is true only for the body of onCreate, pausing is true between
	 * onPause and onResume, and destroying becomes true at the start of onDestroy. Other code
	 * reads them through the getters.
	 */
	private boolean destroying = false;
	private boolean creating = false;
	private boolean pausing = false;
	
	/**
	 * Only stored here. Its accessors let other code set it and read it.
	 */
	private boolean ignoreClicks = false;
	
	/**
	 * Filled in onCreate only while still null. The context field holds the application context,
	 * not the activity, so toasts shown through it are not tied to this window.
	 */
	private Resources res = null;
	
	
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * One click listener shared by the back, list, list2, grid and menu buttons.
	 */
	private ActivityCategoryClickHandler mmClick = null;
	private MenuCentralControl mmCnt = null;
	
	/**
	 * Created in onCreate on the main thread, so anything posted to it runs on the UI thread.
	 */
	private Handler handler = null;
	
	/**
	 * Non-null exactly while the progress dialog is showing, which keeps ShowProgDialog from
	 * stacking a second dialog.
	 */
	private ProgressDialog prog = null;
	
	
	private AlertDialog alert = null;
	
	
	
	/**
	 * Assigned only in trial builds. In other builds mmgAdListener stays null, and the lifecycle
	 * methods check for that before pausing, resuming or destroying ads.
	 */
	private AdView adView = null;
	private AdLayout amzAdView = null;
	private LinearLayout adViewLayout = null;
	private LinearLayout amzAdViewLayout = null;
	
	
	private MmgAdMobListener mmgAdListener = null;
	
	
	
	/**
	 * Each button except the menu button has a bar layout, and UpdateVisibility shows or hides
	 * each button together with its bar.
	 */
	private ImageButton backBtn = null;
	private LinearLayout backBtnBar = null;
	
	private ImageButton listBtn = null;
	private LinearLayout listBtnBar = null;
	
	private ImageButton gridBtn = null;
	private LinearLayout gridBtnBar = null;
	
	private ImageButton list2Btn = null;
	private LinearLayout list2BtnBar = null;
	
	private ImageButton menuBtn = null;
	
	
	/**
	 * Changed only through the SetShow setters, each of which applies the new state at once
	 * through UpdateVisibility.
	 */
	private boolean showBackBtn = false;
	private boolean showMenuBtn = false;
	private boolean showListBtn = false;
	private boolean showGridBtn = false;
	private boolean showList2Btn = false;
	
	/**
	 * Both start false, so the first ProcessOrientation call in either orientation does the full
	 * relayout. After that, the two setters keep the pair opposite.
	 */
	private boolean isLandscape = false;
	private boolean isPortrait = false;
	private boolean isLargeOrXlarge = false;
	
	/**
	 * Set once in onCreate from the screen size bucket. Of these, only isLarge and isXLarge change
	 * the layout in ProcessOrientation.
	 */
	private boolean isLarge = false;
	private boolean isXLarge = false;
	private boolean isSmall = false;
	private boolean isNormal = false;
	
	
	/**
	 * Current list layout. It starts as LIST and is replaced by the saved value in onCreate.
	 */
	private ViewMode mode = ViewMode.LIST;
	
	
	private FragmentCategoryListFrag1EventCallBack catListCallBack = null;
	private FragmentBgroundListFrag1EventCallBack bgrListCallBack = null;
	private FragmentSettFrag1EventCallBack settCallBack = null;
	
	/**
	 * FrameLayouts that hold the fragments. The display-mode methods toggle the visibility of
	 * these containers, not of the fragments themselves.
	 */
	private FrameLayout catListOwner = null;
	private FrameLayout bgrListOwner = null;
	private FrameLayout settOwner = null;
	
	/**
	 * Each fragment is created and added once in onCreate, so the getters return null until then.
	 */
	private FragmentCategoryList fragCatList = null;
	private FragmentBgroundList fragBgrList = null;
	private FragmentSett fragSett  = null;
	
	/**
	 * Row holding the three containers. Its orientation is switched between horizontal and
	 * vertical as the screen turns.
	 */
	private LinearLayout fragRow = null;
	
	private TextView subTitle = null;
	
	/**
	 * The panel state that was actually applied. Under SINGLETON a CAT request is stored as BGR,
	 * and a single-panel layout stores CAT_BGR_SET as BGR.
	 */
	private FragMode displayMode = FragMode.CAT;
	
	private FavsManager favsMan = null;
	
	
	/**
	 * LOGGING is copied from AppConfig at the start of onCreate. Until then it is false, so Log
	 * and LogError do nothing.
	 */
	private String logKey = "App";
	private boolean LOGGING = false;
	
	
	/**
	 * Makes sure each of the four root folders exists and holds a .nomedia marker, which tells the
	 * Android media scanner to skip that folder. Each marker is a single zero byte. An exception
	 * stops the remaining folders without any error reaching the caller.
	 */
	private void CheckNoMediaFile() 
	{
		try
		{
			// The marker path sits inside the root folder, so getParentFile below is the root
			// folder itself.
			String path = MmgSd.GetRootPath(AppConfig.ROOT_DIR);
			path += File.separator + ".nomedia";					
			File ft = new File(path);
			// The folder is made, not the marker, which is then written as a file.
			ft.getParentFile().mkdirs();
			// A marker that already exists is left as it is, so later launches do not rewrite it.
			if (!ft.exists())
			{
				byte[] bt = { 0 };
				MmgSd.WriteFileData(path, bt);
			}
			
			// The same create-folder, then write-marker steps repeat for the category, background
			// and thumbnail folders. If an earlier step throws, the folders after it are skipped.
			path = MmgSd.GetRootPath(AppConfig.ROOT_DIR_CAT);
			path += File.separator + ".nomedia";					
			File catFile = new File(path);
			catFile.getParentFile().mkdirs();
			if (!catFile.exists())
			{
				byte[] bt = { 0 };
				MmgSd.WriteFileData(path, bt);
			}
			
			path = MmgSd.GetRootPath(AppConfig.ROOT_DIR_BGR);
			path += File.separator + ".nomedia";					
			File bgrFile = new File(path);
			bgrFile.getParentFile().mkdirs();
			if (!bgrFile.exists())
			{
				byte[] bt = { 0 };
				MmgSd.WriteFileData(path, bt);
			}
			
			path = MmgSd.GetRootPath(AppConfig.ROOT_DIR_THUMB);
			path += File.separator + ".nomedia";					
			File thumbFile = new File(path);
			thumbFile.getParentFile().mkdirs();
			if (!thumbFile.exists())
			{
				byte[] bt = { 0 };
				MmgSd.WriteFileData(path, bt);
			}
		}
		catch (Exception e)
		{
			if (LOGGING)
			{
				e.printStackTrace();
			}	
		}		
	}
	
	
	
	

	/**
	 * Writes to logcat under logKey, only when LOGGING is on.
	 */
	private void Log(String s)
	{
		if (LOGGING)
		{
			Log.i(logKey, s);
		}
	}
	
	
	
	/**
	 * Prints the stack trace only when LOGGING is on. Otherwise the exception is dropped.
	 */
	private void LogError(Exception e)
	{
		if (LOGGING)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sets up the window, screen size flags, ads, fragments and buttons in a fixed order, then
	 * restores the saved modes and restarts the service.
	 */
	public void onCreate(Bundle savedInstanceState) 
	{	
		
		// Set before the first Log call, or that call would be silent.
		LOGGING = AppConfig.LOGGING;
		Log("onCreate"); //$NON-NLS-1$
		// Stays true until the end of this method, so other code can tell that setup is still in
		// progress.
		SetCreating(true);
		super.onCreate(savedInstanceState);
		
		// Keeps the soft keyboard hidden whenever this window gains focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
		ActionBar actionBar = getSupportActionBar();
		
		
		
		// With a support action bar, the bar is hidden and given a custom view. Without one, the
		// title bar is removed unless the nookVer string is "true". Android requires
		// requestWindowFeature before setContentView, which is why this block comes first.
		if (actionBar != null)
		{
			actionBar.hide();
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setCustomView(R.layout.action_bar);			
		}
		else
		{
			String isNook = getString(R.string.nookVer);
			if (isNook == null || (!isNook.equals("true")))
			{
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
		}
		
		
		// The layout must be set before any of the findViewById calls below.
		setContentView(R.layout.category_list);
		
		// Runs on every creation, so it recreates markers and folders removed by the Shift+L
		// shortcut.
		CheckNoMediaFile();
		
		
		
		
		// Masking screenLayout leaves only the size bucket. Every branch sets all five flags, so
		// exactly one size flag ends up true, and isLargeOrXlarge is true only for large and
		// extra-large. An undefined bucket is treated as normal.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_LARGE) 
		{
			Log("Large");
			isLarge = true;
			isXLarge = false;
			isLargeOrXlarge = true;
			isSmall = false;
			isNormal = false;
		} 
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_XLARGE) 
		{
			Log("XLarge");
			isLarge = false;
			isXLarge = true;
			isLargeOrXlarge = true;
			isSmall = false;
			isNormal = false;
		}
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
		{
			Log("Small");
			isLarge = false;
			isXLarge = false;
			isLargeOrXlarge = false;
			isSmall = true;
			isNormal = false;
		}
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_NORMAL) 
		{
			Log("Normal");
			isLarge = false;
			isXLarge = false;
			isLargeOrXlarge = false;
			isSmall = false;
			isNormal = true;
		}
		else
		{
			Log("Unknown");
			isLarge = false;
			isXLarge = false;
			isLargeOrXlarge = false;
			isSmall = false;
			isNormal = true;
		}
		
		
		
		
		
		
		// Each guard keeps a value that is already set instead of replacing it.
		if (handler == null)
		{
			handler = new Handler();
		}
		
		
		
		
		
		
		if (res == null)
		{
			res = this.getResources();
		}
		
		if (context == null)
		{
			context = this.getApplicationContext();
		}
		
		
		
		if (inflater == null)
		{
			inflater = LayoutInflater.from(this);			
		}
		
		// CreateObjects has the same guard, so the object made here is the one the menu callbacks
		// use.
		if (mmCnt == null)
		{
			mmCnt = new MenuCentralControl(this);
		}
		
		
		
		
		// Passes the resource ids of the app's settings strings. This runs before
		// MmgAppSettings.TRIAL is read below and before ProcessOrientation reads the platform
		// values.
		MmgAppSettings.SetAppSettings(getResources(), 
										R.string.mmgUrl, 
										R.string.trial,
										R.string.googleVer, 
										R.string.amazonVer, 
										R.string.rimVer, 
										R.string.nookVer,
										R.string.googleUrl, 
										R.string.amazonUrl, 
										R.string.rimUrlPlayBook,
										R.string.rimUrlZ10, 
										R.string.nookUrl, 
										R.string.twitterUrl,
										R.string.facebookUrl,
										R.string.zazzleUrl,
										R.string.app_name);
		
		
		// Its return value is discarded here.
		MmgAppSettings.GetFullVersionUrl(this);
		
		
		// Trial builds show the ad strip and create the listener with both ad ids, views and
		// layouts. Other builds hide the strip with GONE, so it takes no space and every ad field
		// stays null.
		if (adView == null)
		{
			LinearLayout parent = (LinearLayout)this.findViewById(R.id.mainAdVert);
			if (MmgAppSettings.TRIAL)
			{
				parent.setVisibility(View.VISIBLE);
				adView = (AdView)this.findViewById(R.id.ad);
				amzAdView = (AdLayout)this.findViewById(R.id.amzAd);
				adViewLayout = (LinearLayout)this.findViewById(R.id.ad_view);
				amzAdViewLayout = (LinearLayout)this.findViewById(R.id.amz_ad_view);			
				mmgAdListener = new MmgAdMobListener(AppConfig.AM_AD_ID, adView, AppConfig.AMZ_AD_ID, amzAdView, this.getApplicationContext(), adViewLayout, amzAdViewLayout);
			}//end of if
			else
			{
				parent.setVisibility(View.GONE);
			}//end of else
		}//end of if

		
		// The containers start INVISIBLE, keeping their space, until a display-mode call makes
		// each one VISIBLE or GONE.
		if (catListOwner == null)
		{
			catListOwner = (FrameLayout)this.findViewById(R.id.fragmentCatListOwner);
			catListOwner.setVisibility(View.INVISIBLE);
		}
		
		if (bgrListOwner == null)
		{
			bgrListOwner = (FrameLayout)this.findViewById(R.id.fragmentBgrListOwner);
			bgrListOwner.setVisibility(View.INVISIBLE);
		}
		
		if (settOwner == null)
		{
			settOwner = (FrameLayout)this.findViewById(R.id.fragmentSettOwner);
			settOwner.setVisibility(View.INVISIBLE);
		}
		
		if (fragRow == null)
		{
			fragRow = (LinearLayout)this.findViewById(R.id.fragmentLayout);
		}
		
		
		
		
		// The callback is set before the fragment is added. Fragment transactions commit
		// asynchronously, so the fragment's own views may not exist yet when this method
		// continues.
		if (fragSett == null)
		{
			Log("create fragSetList");
			
			fragSett = new FragmentSett();
			
			settCallBack = new FragmentSettFrag1EventCallBack();

			fragSett.SetEventHandler(settCallBack);		
		
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			ft.add(R.id.fragmentSettOwner, fragSett, "R.id.fragmentSettList");

			ft.commit();				
			
			
			// The container stays hidden after the add, so nothing shows before a display mode is
			// chosen.
			settOwner.setVisibility(View.INVISIBLE);
			
			
		}
		
		
		
		
		// Built the same way as the settings fragment, inside the background container.
		if (fragBgrList == null)
		{
			if (LOGGING)
			{
				Log.i("App", "create fragBgrList");
			}
			fragBgrList = new FragmentBgroundList();
			
			bgrListCallBack = new FragmentBgroundListFrag1EventCallBack();

			fragBgrList.SetEventHandler(bgrListCallBack);		
		
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			ft.add(R.id.fragmentBgrListOwner, fragBgrList, "R.id.fragmentBgrList");

			ft.commit();				
			
			
			bgrListOwner.setVisibility(View.INVISIBLE);
			
			
		}
		
		
		// Built last, inside the category container. The three fragments are added in the order
		// settings, backgrounds, categories.
		if (fragCatList == null)
		{
			if (LOGGING)
			{
				Log.i("App", "create fragCatList");
			}
			fragCatList = new FragmentCategoryList();
			
			catListCallBack = new FragmentCategoryListFrag1EventCallBack();

			fragCatList.SetEventHandler(catListCallBack);		
		
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			ft.add(R.id.fragmentCatListOwner, fragCatList, "R.id.fragmentCatList");

			ft.commit();				
			
			
			catListOwner.setVisibility(View.INVISIBLE);
			
			
		}
		
			
		
		// Must run before SetMode, which sets the images of the buttons bound here.
		CreateObjects();	
		
		// Overrides the LIST mode that CreateObjects just applied with the saved one.
		this.SetMode(this.LoadMode());
		
		
		
		favsMan = new FavsManager(this);
		
		
		// Restores the panel that was saved in onPause.
		LoadSettings();
		
		SetCreating(false);
		
		
		// Stopping first means a service still running from an earlier launch is stopped before
		// startService is called again.
		StopService();		
		StartService();
	}//end of method
	
	
	/**
	 * Any exception from stopService is logged, not thrown.
	 */
	public void StopService()
	{
		try
		{
			Intent intent = new Intent(this, ServiceNewBground.class);
			stopService(intent);
		}
		catch (Exception e)
		{
			LogError(e);
		}	
	}
	
	
	/**
	 * Any exception from startService is logged, not thrown.
	 */
	public void StartService()
	{
		try
		{		
			Intent intent = new Intent(this, ServiceNewBground.class);
			startService(intent);
		}
		catch (Exception e)
		{
			LogError(e);
		}	
	}
	
	
	public FavsManager GetFavs()
	{
		return favsMan;
	}
	
	
	/**
	 * Return the fragments created in onCreate. The return value is null before onCreate has run.
	 */
	public FragmentSett GetSettFrag()
	{
		return fragSett;
	}//end of method
	
	
	
	public FragmentCategoryList GetCatFrag()
	{
		return fragCatList;
	}//end of method
	
	
	public FragmentBgroundList GetBgrFrag()
	{
		return fragBgrList;
	}//end of method
	
	
	/**
	 * Called from onPause. commit writes the preference synchronously before returning.
	 */
	private void SaveMode()
	{
		SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.putString(KEY_CATEGORY_MODE, mode.toString());
		edit.commit();
		
		Log("Save mode: " + mode); //$NON-NLS-1$
	}//end of method
	
	
	/**
	 * Compares the stored text with each ViewMode's text. A missing or unrecognised value falls
	 * back to LIST, so a stored value matching none of the three modes loads as LIST.
	 */
	private ViewMode LoadMode()
	{
		SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		String m = prefs.getString(KEY_CATEGORY_MODE, ViewMode.LIST.toString());
		
		
		Log("Found mode: " + m); //$NON-NLS-1$
		
		ViewMode mode = ViewMode.LIST;
		if (m != null && m.equals(ViewMode.LIST.toString()))
		{
			Log("Returning list..."); //$NON-NLS-1$
			mode = ViewMode.LIST;
		}
		else if (m != null && m.equals(ViewMode.LIST_2.toString()))
		{
			Log("Returning list_2..."); //$NON-NLS-1$
			mode = ViewMode.LIST_2;
		}
		else if (m != null && m.equals(ViewMode.GRID.toString()))
		{
			Log("Returning grid..."); //$NON-NLS-1$
			mode = ViewMode.GRID;
		}
		
		return mode;
	}//end of method
	
	
	
	
	/**
	 * Forwards the mode to each list fragment unless that fragment is in APP row mode, and forces
	 * its row mode to CAT first. It then highlights the matching toolbar button. Exceptions, such
	 * as those from buttons that are not yet bound, are only logged.
	 */
	public void SetMode(ViewMode m)
	{
		try
		{
			Log("Setting mode: " + m); //$NON-NLS-1$
			
			mode = m;
			
			
			if (fragCatList != null)
			{
				Log("Setting frag list cat mode..."); //$NON-NLS-1$
				if (fragCatList.GetRowMode() != ListRowMode.APP)
				{
					
					fragCatList.SetRowMode(ListRowMode.CAT);
					fragCatList.SetMode(m);
				}//end of if
			}//end of if
			
			if (fragBgrList != null)
			{
				Log("Setting frag list bgr mode..."); //$NON-NLS-1$
				if (fragBgrList.GetRowMode() != ListRowMode.APP)
				{
					
					fragBgrList.SetRowMode(ListRowMode.CAT);
					fragBgrList.SetMode(m);
				}//end of if
			}//end of if
			
			// Exactly one of the three buttons gets its _active image. The other two get their
			// plain images.
			if (mode == ViewMode.LIST)
			{
				listBtn.setImageResource(R.drawable.list_button_active);
				list2Btn.setImageResource(R.drawable.grid_button);
				gridBtn.setImageResource(R.drawable.grid2_button);
			}
			else if(mode == ViewMode.LIST_2)
			{
				listBtn.setImageResource(R.drawable.list_button);
				list2Btn.setImageResource(R.drawable.grid_button_active);
				gridBtn.setImageResource(R.drawable.grid2_button);
			}
			else if (mode == ViewMode.GRID)
			{
				listBtn.setImageResource(R.drawable.list_button);
				list2Btn.setImageResource(R.drawable.grid_button);
				gridBtn.setImageResource(R.drawable.grid2_button_active);
			}
		}
		catch (Exception e)
		{
			LogError(e);
		}
	}//end of method
	
	
	
	
	public ViewMode GetMode()
	{
		return mode;
	}//end of method
	
	
	
	
	/**
	 * Only one dialog exists at a time. A second call while it is showing does nothing.
	 */
	public void ShowProgDialog()
	{
		if (prog == null)
		{
			prog = new ProgressDialog(this);
			prog.setMessage("Loading data..."); //$NON-NLS-1$
			prog.setTitle("Application Data"); //$NON-NLS-1$
			prog.show();
		}
	}//end of method
	
	
	
	/**
	 * Clearing the field lets the next ShowProgDialog create a new dialog.
	 */
	public void HideProgDialog()
	{
		if (prog != null)
		{
			prog.dismiss();
			prog = null;
		}
	}//end of method
	
	
	/**
	 * The stored text goes through SetDisplayMode(String). Unrecognised text changes nothing,
	 * leaving displayMode at CAT and all three containers INVISIBLE.
	 */
	private void LoadSettings()
	{
		// The panel shown when the activity last paused comes back; ProcessOrientation then
		// applies the orientation's rules to it once the lists have loaded.
		SetDisplayMode(LoadDisplayMode());
	}//end of method
	
	
	
	/**
	 * Looks up each toolbar view once and attaches the shared click handler to each button. The
	 * null guards make a repeat call harmless.
	 */
	private void CreateObjects()
	{
		
		if (mmCnt == null)
		{
			mmCnt = new MenuCentralControl(this);
		}
		
		if (mmClick == null)
		{
			mmClick = new ActivityCategoryClickHandler(this);
		}
		
		if (backBtn == null)
		{
			backBtn = (ImageButton)this.findViewById(R.id.backBtn);
			backBtn.setOnClickListener(mmClick);
		}
		
		if (backBtnBar == null)
		{
			backBtnBar = (LinearLayout)this.findViewById(R.id.backBtnBar);
		}
		
		if (listBtn == null)
		{
			listBtn = (ImageButton)this.findViewById(R.id.listBtn);
			listBtn.setOnClickListener(mmClick);
		}
		
		if (listBtnBar == null)
		{
			listBtnBar = (LinearLayout)this.findViewById(R.id.listBtnBar);
		}
		
		if (list2Btn == null)
		{
			list2Btn = (ImageButton)this.findViewById(R.id.list2Btn);
			list2Btn.setOnClickListener(mmClick);
		}
		
		if (list2BtnBar == null)
		{
			list2BtnBar = (LinearLayout)this.findViewById(R.id.list2BtnBar);
		}
		
		if (gridBtn == null)
		{
			gridBtn = (ImageButton)this.findViewById(R.id.gridBtn);
			gridBtn.setOnClickListener(mmClick);
		}//end of if
		
		if (gridBtnBar == null)
		{
			gridBtnBar = (LinearLayout)this.findViewById(R.id.gridBtnBar);
		}//end of if
		
		if (menuBtn == null)
		{
			menuBtn = (ImageButton)this.findViewById(R.id.menuBtn);
			menuBtn.setOnClickListener(mmClick);
		}//end of if
		
		
		if (subTitle == null)
		{
			subTitle = (TextView)this.findViewById(R.id.textViewCat);
		}
		
		// Highlights the list button by default. onCreate then replaces this with the saved mode.
		this.SetMode(ViewMode.LIST);
	}//end of method
	
	
	public void HideSubTitle()
	{
		if (subTitle != null)
		{
			subTitle.setVisibility(View.GONE);
		}
	}//end of method
	
	
	/**
	 * Sets the text and makes the subtitle visible. The no-argument overload shows the subtitle
	 * with whatever text it already has.
	 */
	public void ShowSubTitle(String s)
	{
		if (subTitle != null)
		{
			subTitle.setText(s);
			subTitle.setVisibility(View.VISIBLE);
		}
	}//end of method
	
	
	public void ShowSubTitle()
	{
		if (subTitle != null)
		{
			subTitle.setVisibility(View.VISIBLE);
		}
	}//end of method
	
	
	
	/**
	 * Changes the text only, leaving visibility as it is.
	 */
	public void SetSubTitle(String s)
	{
		if (subTitle != null)
		{
			subTitle.setText(s);
		}
	}//end of method
	
	
	
	/**
	 * Applies the five show flags. Hidden buttons use GONE so they take no space. There is no null
	 * check, so CreateObjects must have bound the buttons first.
	 */
	public void UpdateVisibility()
	{
		if (showBackBtn == true)
		{
			backBtn.setVisibility(View.VISIBLE);
			backBtnBar.setVisibility(View.VISIBLE);
		}
		else
		{
			backBtn.setVisibility(View.GONE);
			backBtnBar.setVisibility(View.GONE);
		}
		
		
		if (showListBtn == true)
		{
			listBtn.setVisibility(View.VISIBLE);
			listBtnBar.setVisibility(View.VISIBLE);
		}
		else
		{
			listBtn.setVisibility(View.GONE);
			listBtnBar.setVisibility(View.GONE);
		}
		
		
		if (showList2Btn == true)
		{
			list2Btn.setVisibility(View.VISIBLE);
			list2BtnBar.setVisibility(View.VISIBLE);
		}
		else
		{
			list2Btn.setVisibility(View.GONE);
			list2BtnBar.setVisibility(View.GONE);
		}
		
		
		if (showGridBtn == true)
		{
			gridBtn.setVisibility(View.VISIBLE);
			gridBtnBar.setVisibility(View.VISIBLE);
		}
		else
		{
			gridBtn.setVisibility(View.GONE);
			gridBtnBar.setVisibility(View.GONE);
		}
		
		
		if (showMenuBtn == true)
		{
			menuBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			menuBtn.setVisibility(View.GONE);
		}
		
	}//end of method

	
	/**
	 * Detaches the shared click handler from the back, list, grid and menu buttons, then drops
	 * those references along with mmClick and mmCnt. Called from onDestroy.
	 */
	private void DestroyObjects()
	{
		mmClick = null;
		
		if (backBtn != null)
		{
			backBtn.setOnClickListener(null);
		}
		backBtn = null;
		
		
		if (listBtn != null)
		{
			listBtn.setOnClickListener(null);
		}
		listBtn = null;
		
		
		if (gridBtn != null)
		{
			gridBtn.setOnClickListener(null);
		}//end of if
		gridBtn = null;
		
		if (menuBtn != null)
		{
			menuBtn.setOnClickListener(null);
		}//end of if
		menuBtn = null;
		
		mmCnt = null;
		
		
	}//end of method
	
	

	/**
	 * The first read is only for the log line and always uses the non-singleton default. The
	 * returned read uses AppConfig's singleton id as its default when SINGLETON is on.
	 */
	public String LoadSelectedCatId()
	{
		
		SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		String _id = prefs.getString(KEY_CATEGORIES_SELECTED, DEFAULT_CATEGORY_ID);
		
		Log("Loading selected cat id: " + _id);
		
		if (!AppConfig.SINGLETON)
		{
			return prefs.getString(KEY_CATEGORIES_SELECTED, DEFAULT_CATEGORY_ID);
		}
		else
		{
			return prefs.getString(KEY_CATEGORIES_SELECTED, AppConfig.SINGLETON_CATEGORY_ID);
		}
	}
	
	
	
	/**
	 * A stored name wins. Otherwise the default depends on AppConfig.SINGLETON.
	 */
	public String LoadSelectedCatName()
	{
		SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		if (!AppConfig.SINGLETON)
		{
			return prefs.getString(KEY_CATEGORIES_SELECTED_NAME, DEFAULT_CATEGORY_NAME);
		}
		else
		{
			return prefs.getString(KEY_CATEGORIES_SELECTED_NAME, AppConfig.SINGLETON_CATEGORY_NAME);
		}
	}
	
	
	
	
	/**
	 * Unlike the other category loaders, the fallback here does not depend on SINGLETON.
	 */
	public String LoadSelectedCatCount()
	{
		SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		return prefs.getString(KEY_CATEGORIES_SELECTED_COUNT, DEFAULT_CATEGORY_COUNT);
	}
	
	

	/**
	 * The background loaders below all follow the same rule. A stored value wins; otherwise the
	 * DEFAULT_BGROUND field is used when SINGLETON is off, and the matching
	 * AppConfig.SINGLETON_BGROUND value when it is on.
	 */
	public String LoadSelectedBgrId()
	{
		SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		if (!AppConfig.SINGLETON)
		{
			return prefs.getString(KEY_BGROUND_SELECTED_ID, DEFAULT_BGROUND_ID);
		}
		else
		{
			return prefs.getString(KEY_BGROUND_SELECTED_ID, AppConfig.SINGLETON_BGROUND_ID);
		}
	}
	
	
	public String LoadSelectedBgrRowId()
	{
		SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		if (!AppConfig.SINGLETON)
		{
			return prefs.getString(KEY_BGROUND_SELECTED_ROW_ID, DEFAULT_BGROUND_ROW_ID);
		}
		else
		{
			return prefs.getString(KEY_BGROUND_SELECTED_ROW_ID, AppConfig.SINGLETON_BGROUND_ROW_ID);
		}		
	}

	
	
	public String LoadSelectedBgrName()
	{
		SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		
		if (!AppConfig.SINGLETON)
		{
			return prefs.getString(KEY_BGROUND_SELECTED_NAME, DEFAULT_BGROUND_NAME);
		}
		else
		{
			return prefs.getString(KEY_BGROUND_SELECTED_NAME, AppConfig.SINGLETON_BGROUND_NAME);
		}
	}
	
	
	
	public String LoadSelectedBgrVersion()
	{
		SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		
		if (!AppConfig.SINGLETON)
		{
			return prefs.getString(KEY_BGROUND_SELECTED_VERSION, DEFAULT_BGROUND_VERSION);
		}
		else
		{
			return prefs.getString(KEY_BGROUND_SELECTED_VERSION, AppConfig.SINGLETON_BGROUND_VERSION);
		}
	}
	
	
	
	public String LoadSelectedBgrDownloads()
	{
		SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);		
		
		if (!AppConfig.SINGLETON)
		{
			return prefs.getString(KEY_BGROUND_SELECTED_DOWNLOADS, DEFAULT_BGROUND_DOWNLOADS);
		}
		else
		{
			return prefs.getString(KEY_BGROUND_SELECTED_DOWNLOADS, AppConfig.SINGLETON_BGROUND_DOWNLOADS);
		}
	}
	
	
	
	
	public String LoadSelectedBgrRating()
	{
		SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		
		
		if (!AppConfig.SINGLETON)
		{
			return prefs.getString(KEY_BGROUND_SELECTED_RATING, DEFAULT_BGROUND_RATING);
		}
		else
		{
			return prefs.getString(KEY_BGROUND_SELECTED_RATING, AppConfig.SINGLETON_BGROUND_RATING);
		}
	}
	

	
	
	
	
	/**
	 * Saves the panel state actually applied, which may be BGR even after a CAT request. Called
	 * from onPause.
	 */
	public void SaveDisplayMode()
	{
		SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.putString(KEY_DISPLAY_MODE, displayMode.toString());
		edit.commit();
	}
	
	
	
	/**
	 * Returns the saved text, or CAT's text when nothing has been saved yet.
	 */
	public String LoadDisplayMode()
	{
		SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		return prefs.getString(KEY_DISPLAY_MODE, FragMode.CAT.toString());
	}
	
	
	
	/**
	 * Builds a title from the name and count. For example, name "Cars", id "12" and count "40"
	 * give "Cars: 40 Images", or "Cars Images" under SINGLETON. A null name or id gives an empty
	 * string. For ids other than the three special ones, count must not be null.
	 */
	public String CatNamePlusImagesTitle(String name, String catId, String count)
	{
		String ret = ""; //$NON-NLS-1$
		if (name != null && catId != null)
		{
			// Special category ids show the raw count
			if (catId.equals("-10") || catId.equals("-11") || catId.equals("-6")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{
				ret = name + ": " + count; //$NON-NLS-1$
			}
			else
			{
				// A count of "0" or "-1" gives an empty title rather than showing that number.
				if (count.equals("0") || count.equals("-1")) //$NON-NLS-1$ //$NON-NLS-2$
				{
					ret = ""; //$NON-NLS-1$
				}
				else
				{
					if (!AppConfig.SINGLETON)
					{
						ret = name + ": " + count + " Images"; //$NON-NLS-1$ //$NON-NLS-2$
					}
					else
					{
						ret = name + " Images"; //$NON-NLS-1$
					}
				}
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Gives the count text alone. For example, id "12" with count "40" gives "40 Image(s)", while
	 * a special id returns the count unchanged. The name is not used in the result, but it must be
	 * non-null for any text to be built.
	 */
	public String CatNamePlusImages(String name, String catId, String count)
	{
		String ret = ""; //$NON-NLS-1$
		if (name != null && catId != null)
		{
			// Special category ids show the raw count
			if (catId.equals("-10") || catId.equals("-11") || catId.equals("-6")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{
				ret = count;				
			}
			else
			{
				if (count.equals("0") || count.equals("-1")) //$NON-NLS-1$ //$NON-NLS-2$
				{
					ret = ""; //$NON-NLS-1$
				}				
				else
				{
					ret = count + " Image(s)"; //$NON-NLS-1$
				}
			}
		}
		
		return ret;
	}
	
	
	
	/**
	 * Replaces the object that onCreateOptionsMenu and onOptionsItemSelected delegate to.
	 */
	public void SetMenuCentralControl(MenuCentralControl mcc)
	{
		mmCnt = mcc;
	}//end of method
	
	
	public MenuCentralControl GetMenuCentralControl()
	{
		return mmCnt;
	}//end of method
	
	
	public void SetInflater(LayoutInflater infl)
	{
		inflater = infl;
	}//end of method
	
	
	public LayoutInflater GetInflater()
	{
		return inflater;
	}//end of method
	
	
	/**
	 * Replaces the stored context, which onKeyDown uses for its toasts.
	 */
	public void SetContext(Context cnt)
	{
		context = cnt;
	}//end of method
	
	
	public Context GetContext()
	{
		return context;
	}//end of method
	
	
	public void SetResources(Resources r)
	{
		res = r;
	}//end of method
	
	
	public Resources GetResources()
	{
		return res;
	}//end of method
	
	

	
	
	public void SetHandler(Handler h)
	{
		handler = h;
	}//end of method
	
	public Handler GetHandler()
	{
		return handler;
	}//end of method
	
	
	
	public void SetCreating(boolean b)
	{
		creating = b;
	}
	
	public boolean GetCreating()
	{
		return creating;
	}
	
	
	public void SetDestroying(boolean b)
	{
		destroying = b;
	}//end of method
	
	public boolean GetDestroying()
	{
		return destroying;
	}//end of method
	
	
	
	public void SetPausing(boolean b)
	{
		pausing = b;
	}//end of method
	
	public boolean GetPausing()
	{
		return pausing;
	}//end of method
	
	
	public void SetIgnoreClicks(boolean b)
	{
		ignoreClicks = b;
	}//end of method
	
	
	public boolean GetIgnoreClicks()
	{
		return ignoreClicks;
	}//end of method
	
	
	
	
	
	/**
	 * Takes effect at once through UpdateVisibility, so the buttons must already be bound. The
	 * other SetShow setters work the same way.
	 */
	public void SetShowBackBtn(boolean b)
	{
		showBackBtn = b;
		UpdateVisibility();
	}//end of method
	
	public boolean GetShowBackBtn()
	{
		return showBackBtn;
	}//end of method
	
	
	public void SetShowMenuBtn(boolean b)
	{
		showMenuBtn = b;
		UpdateVisibility();
	}//end of method
	
	
	public boolean GetShowMenuBtn()
	{
		return showMenuBtn;
	}//end of method
	
	
	
	public void SetShowListBtn(boolean b)
	{
		showListBtn = b;
		UpdateVisibility();
	}//end of method
	
	public boolean GetShowListBtn()
	{
		return showListBtn;
	}//end of method
	
	
	public void SetShow2ListBtn(boolean b)
	{
		showList2Btn = b;
		UpdateVisibility();
	}
	
	public boolean GetShowList2Btn()
	{
		return showList2Btn;
	}//end of method
	
	
	
	public void SetShowGridBtn(boolean b)
	{
		showGridBtn = b;
		UpdateVisibility();
	}//end of method
	
	public boolean GetShowGridBtn()
	{
		return showGridBtn;
	}//end of method
	
	
	/**
	 * Replaces the reference only. No click handler is attached, and UpdateVisibility will toggle
	 * the new button alongside the existing backBtnBar.
	 */
	public void SetBackBtn(ImageButton ib)
	{
		backBtn = ib;
	}//end of method
	
	
	public ImageButton GetBackBtn()
	{
		return backBtn;
	}//end of method
	
	
	public void SetListBtn(ImageButton ib)
	{
		listBtn = ib;
	}//end of method
	
	
	public ImageButton GetListBtn()
	{
		return listBtn;
	}//end of method
	
	
	
	public void SetList2Btn(ImageButton ib)
	{
		list2Btn = ib;
	}//end of method
	
	
	public ImageButton GetList2Btn()
	{
		return list2Btn;
	}//end of method
	
	
	public void SetGridBtn(ImageButton ib)
	{
		gridBtn = ib;
	}//end of method
	
	
	public ImageButton GetGridBtn()
	{
		return gridBtn;
	}//end of method
	
	
	public void SetMenuBtn(ImageButton ib)
	{
		menuBtn = ib;
	}//end of method
	
	
	public ImageButton GetMenuBtn()
	{
		return menuBtn;
	}//end of method
	
	
	
	/**
	 * Keeps isPortrait as the opposite of the value given.
	 */
	public void SetIsLandscape(boolean b)
	{
		isLandscape = b;
		if (isLandscape == true)
		{
			isPortrait = false;
		}
		else
		{
			isPortrait = true;
		}
	}//end of method
	
	public boolean GetIsLandscape()
	{
		return isLandscape;
	}//end of method
	
	
	
	/**
	 * Keeps isLandscape as the opposite of the value given.
	 */
	public void SetIsPortrait(boolean b)
	{
		isPortrait = b;
		
		if (isPortrait == true)
		{
			isLandscape = false;
		}
		else
		{
			isLandscape = true;
		}
	}//end of method
	
	
	public boolean GetIsPortrait()
	{
		return isPortrait;
	}//end of method
	
	
	
	/**
	 * Changes only the combined flag. ProcessOrientation reads isLarge and isXLarge, so this does
	 * not change the landscape layout.
	 */
	public void SetIsLargeOrXlarge(boolean b)
	{
		isLargeOrXlarge = b;		
	}//end of method
	
	
	public boolean GetIsLargeOrXlarge()
	{
		return isLargeOrXlarge;
	}//end of method
	
	
	
	/**
	 * While an error dialog is open, further messages are dropped until its OK button or
	 * HideErrorDialog clears the field.
	 */
	public void ShowErrorDialog(String msg)
	{
		if (alert == null)
		{
			// Built on the activity rather than the stored application context, because an Android
			// dialog needs an activity window to show in.
			alert = new AlertDialog.Builder(ActivityCategory.this).create();
			alert.setTitle("Error!");
			
			
			alert.setMessage(msg);
			
	        
			
			alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", 
			new DialogInterface.OnClickListener() 
			{ 
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// Clearing the field lets the next ShowErrorDialog call open a new dialog.
					alert = null;
				} 
	        }); 
	        
			
	        alert.setIcon(R.drawable.icon_diag);
			
			alert.show();
		}
	}//end of method
	
	
	/**
	 * Dismisses any open error dialog and clears the field, so the next message can be shown.
	 */
	public void HideErrorDialog()
	{
		if (alert != null)
		{
			alert.dismiss();
			alert = null;
		}
	}//end of method
	
	
	
	/**
	 * Marks pausing before super runs, pauses ads when present, then saves both modes so the next
	 * onCreate can restore them.
	 */
	@Override
	public void onPause()
	{
		SetPausing(true);		
		super.onPause();
		
		
		if (mmgAdListener != null)
		{
			mmgAdListener.Pause();
		}
		
		
		this.SaveDisplayMode();
		this.SaveMode();		
	}//end of method
	
	
	/**
	 * Clears the pausing flag and resumes ads when the listener exists.
	 */
	@Override
	public void onResume()
	{
		SetPausing(false);
		super.onResume();
		
		
		if (mmgAdListener != null)
		{
			mmgAdListener.Resume();
		}		
	}//end of method
	
	
	/**
	 * destroying is set first, so code that checks it during teardown already sees true.
	 * Afterwards the progress dialog is closed, button handlers are detached and ads are
	 * destroyed.
	 */
	@Override
	public void onDestroy()
	{
		SetDestroying(true);
		super.onDestroy();
		HideProgDialog();
		DestroyObjects();
		
		if (mmgAdListener != null)
		{
			mmgAdListener.Destroy();
		}
	}//end of method
	
	
	
	/**
	 * Reads the current orientation from the resources. Because both orientation flags start
	 * false, the first call always lays the screen out.
	 */
	public void ProcessOrientation()
	{
		ProcessOrientation(getResources().getConfiguration().orientation);
	}
	
	
	
	/**
	 * GONE rather than INVISIBLE, so a hidden panel gives its space in the row to the visible
	 * ones.
	 */
	public void HideCatList()
	{
		if (catListOwner != null)
		{
			catListOwner.setVisibility(View.GONE);
		}
	}//end of method
	
	
	public void HideBgroundList()
	{
		if (bgrListOwner != null)
		{
			bgrListOwner.setVisibility(View.GONE);
		}		
	}//end of method
	
	
	public void HideSett()
	{
		if (settOwner != null)
		{
			settOwner.setVisibility(View.GONE);
		}		
	}//end of method
	

	
	
	/**
	 * Shows and hides containers for the requested mode and ignores null. CAT_BGR_SET shows all
	 * three panels but hides none, so the caller must already have hidden the category panel where
	 * it is not wanted. ProcessOrientation does this by hiding everything first.
	 */
	public void SetDisplayMode(FragMode m)
	{
		if (LOGGING)
		{
			Log.i("App", "SetDisplayMode: " + m);
		}
		
		if (m != null)
		{
			displayMode = m;
			
			if (m == FragMode.CAT)
			{				
				// Under SINGLETON there is no category panel, so a CAT request shows the
				// backgrounds and is stored as BGR.
				if (AppConfig.SINGLETON)
				{
					HideSett();
					HideCatList();
					ShowBgroundList();
					displayMode = FragMode.BGR;
				}
				else
				{
					HideSett();
					HideBgroundList();
					ShowCatList();								
				}
			}
			else if (m == FragMode.BGR)
			{
				HideSett();
				HideCatList();
				ShowBgroundList();								
			}
			else if (m == FragMode.CAT_BGR_SET)
			{
				// Under SINGLETON the category list is hidden, and only backgrounds and settings
				// share the row.
				if (AppConfig.SINGLETON)
				{
					if (LOGGING)
					{
						Log.i("App", "SetDisplayMode: CAT_BGR_SET Singleton");
					}
					
					HideCatList();
					ShowBgroundList();
					ShowSett();
				}
				else
				{
					if (LOGGING)
					{
						Log.i("App", "SetDisplayMode: CAT_BGR_SET NOT Singleton");
					}
					ShowCatList();
					ShowBgroundList();
					ShowSett();
				}
			}
			else if (m == FragMode.SET)
			{
				HideBgroundList();				
				HideCatList();
				ShowSett();
			}			
		}
	}//End of method
	
	
	
	/**
	 * Same as SetDisplayMode, except that CAT_BGR_SET collapses to the background list alone and
	 * is stored as BGR. This suits layouts that show one panel at a time.
	 */
	public void SetDisplayModeNoAll(FragMode m)
	{
		if (m != null)
		{
			displayMode = m;
			if (m == FragMode.CAT)
			{			
				if (AppConfig.SINGLETON)
				{
					HideSett();
					HideCatList();
					ShowBgroundList();
					displayMode = FragMode.BGR;
				}
				else
				{
					HideSett();
					HideBgroundList();
					ShowCatList();								
				}
			}
			else if (m == FragMode.BGR)
			{
				HideSett();
				HideCatList();
				ShowBgroundList();								
			}
			else if (m == FragMode.CAT_BGR_SET)
			{
				HideSett();								
				HideCatList();
				ShowBgroundList();
				displayMode = FragMode.BGR;
			}
			else if (m == FragMode.SET)
			{
				HideBgroundList();				
				HideCatList();
				ShowSett();
			}			
		}
	}//End of method
	
	
	
	
	public FragMode GetDisplayMode()
	{
		return displayMode;
	}//end of method
	
	
	
	/**
	 * Maps saved text to a mode. Text that matches no FragMode leaves the panels and displayMode
	 * unchanged.
	 */
	public void SetDisplayMode(String dm)
	{
		if (dm != null)
		{
			if (dm.equals(FragMode.CAT.toString()))
			{
				SetDisplayMode(FragMode.CAT);
			}
			else if (dm.equals(FragMode.BGR.toString()))
			{
				SetDisplayMode(FragMode.BGR);
			}
			else if (dm.equals(FragMode.CAT_BGR_SET.toString()))
			{
				SetDisplayMode(FragMode.CAT_BGR_SET);
			}
			else if (dm.equals(FragMode.SET.toString()))
			{
				SetDisplayMode(FragMode.SET);
			}
		}
	}//end of method	
	
	
	
	/**
	 * Delegates to SetDisplayMode(FragMode) but maps CAT_BGR_SET text to BGR itself, so the result
	 * matches SetDisplayModeNoAll.
	 */
	public void SetDisplayModeNoAll(String dm)
	{
		if (dm != null)
		{
			if (dm.equals(FragMode.CAT.toString()))
			{
				SetDisplayMode(FragMode.CAT);
			}
			else if (dm.equals(FragMode.BGR.toString()))
			{
				SetDisplayMode(FragMode.BGR);
			}
			else if (dm.equals(FragMode.CAT_BGR_SET.toString()))
			{
				SetDisplayMode(FragMode.BGR);
				displayMode = FragMode.BGR;
			}
			else if (dm.equals(FragMode.SET.toString()))
			{
				SetDisplayMode(FragMode.SET);
			}
		}
	}//end of method		
	
	

	/**
	 * Makes the category container visible when it exists. The two methods below do the same for
	 * the background and settings containers.
	 */
	public void ShowCatList()
	{		
		if (catListOwner != null)
		{
			
			Log("ShowCatList Not NULL");
			catListOwner.setVisibility(View.VISIBLE);		
		}//end of if
		else
		{
			Log("ShowCatList IS NULL");
		}
	}//end of method
	

	
	
	public void ShowBgroundList()
	{
		if (bgrListOwner != null)
		{			
			Log("ShowBgroundList Not NULL");
			bgrListOwner.setVisibility(View.VISIBLE);		
		}//end of if		
	}//end of method
	
	
	
	public void ShowSett()
	{
		if (settOwner != null)
		{
			Log("ShowSett Not NULL");
			settOwner.setVisibility(View.VISIBLE);		
		}//end of if				
	}//end of method
	
	
	
	
	
	
	/**
	 * Acts only when the orientation differs from the stored flags, so repeated calls in one
	 * orientation do nothing. Each relayout hides all three panels, then chooses between the full
	 * three-panel mode and a single panel. Orientations other than landscape and portrait are
	 * ignored.
	 */
	@SuppressLint("NewApi")
	private void ProcessOrientation(int orientation)
	{
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			Log("ProcessOrientation - LandScape");
			
			if (GetIsLandscape() == false)
			{
				Log("ProcessOrientation - LandScape AAA");
				
				HideSubTitle();
				
				if (fragRow != null)
				{
					fragRow.setOrientation(LinearLayout.HORIZONTAL);
				}
				
				SetIsLandscape(true);
				
				HideCatList();
				HideBgroundList();
				HideSett();
				
				// && binds tighter than ||, so this reads as large OR (platform is RIM AND not
				// RIM_Q10). The extra-large branch below uses the same platform test.
				if (isLarge || MmgAppSettings.PLATFORM == MmgPlatforms.RIM && !MmgAppSettings.RIM_Q10)
				{
					Log("ProcessOrientation - Large");
					SetDisplayMode(FragMode.CAT_BGR_SET);
				}//end of if
				else
				{
					if (isXLarge || MmgAppSettings.PLATFORM == MmgPlatforms.RIM && !MmgAppSettings.RIM_Q10)
					{
						Log("ProcessOrientation - Extra Large");
						SetDisplayMode(FragMode.CAT_BGR_SET);
					}//end of if
					else
					{
						Log("ProcessOrientation - Other");
						// Phones and other screen sizes keep one panel in landscape. A saved
						// CAT_BGR_SET becomes BGR here.
						SetDisplayModeNoAll(GetDisplayMode());
					}//end of else					
				}//end of else
			}//end of if
		}// end of if
		else if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			Log("ProcessOrientation - Portrait");
			
			if (GetIsPortrait() == false)
			{
				ShowSubTitle();
				
				if (fragRow != null)
				{
					fragRow.setOrientation(LinearLayout.VERTICAL);
				}
				
				SetIsPortrait(true);
				HideCatList();
				HideBgroundList();
				HideSett();
				
				// For example, turning a large tablet from landscape, where displayMode is
				// CAT_BGR_SET, to portrait shows only the background list.
				SetDisplayModeNoAll(GetDisplayMode());
			}
		
		}//end of else
	}//end of method
	
	
	
	
	
	/**
	 * In portrait, Back steps from SET to BGR to CAT and then finishes; under SINGLETON it
	 * finishes from BGR. In landscape it always finishes, since all panels may be on screen there.
	 */
	public void BackUpState()
	{
		if (GetIsPortrait())
		{
			if (GetDisplayMode() == FragMode.CAT)
			{
				finish();
			}
			else if (GetDisplayMode() == FragMode.BGR)
			{
				if (AppConfig.SINGLETON)
				{
					finish();
				}
				else
				{
					this.SetDisplayMode(FragMode.CAT);
					ShowSubTitle(this.getString(R.string.categories));
				}
			}
			else if (GetDisplayMode() == FragMode.SET)
			{
				this.SetDisplayMode(FragMode.BGR);
				this.ShowSubTitle(this.getString(R.string.bgrounds));
				// Refreshes the background panel's column title after switching back to it. The
				// fragment exists once onCreate has run.
				this.GetBgrFrag().UpdateBgroundColumnTitle();
			}
			
		}//end of if
		else
		{
			finish();
		}//end of else
	}//end of method
	
	
	
	/**
	 * Left empty so no default back behaviour, such as finishing, runs in addition to BackUpState.
	 */
	public void onBackPressed()
	{
		// Back is handled in onKeyDown
	}//end of method
	
	
	/**
	 * Returns true for Back and the three Shift shortcuts, marking those keys as handled. Every
	 * other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;		

		Log("Found keyCode: " + keyCode); //$NON-NLS-1$
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{		
			BackUpState();
		}//end of if		
		else if (keyCode == KeyEvent.KEYCODE_L && event.isShiftPressed())
		{
			// Shift+L: clear cached lists and the icon directories
			SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
			Editor edit = prefs.edit();
			edit.putLong("categoryListTime", 0); //$NON-NLS-1$
			edit.putString("categoryList", ""); //$NON-NLS-1$ //$NON-NLS-2$
			edit.putBoolean("bgroundListRecycleAll", true); //$NON-NLS-1$
			edit.commit();
			
			
			Toast.makeText(context, "Cleared all cached lists.", Toast.LENGTH_LONG).show(); //$NON-NLS-1$
			
			
			Log("Delete files from the bgr dir."); //$NON-NLS-1$
			String path = MmgSd.GetRootPath(AppConfig.ROOT_DIR_BGR);
			// Empties the folder first because File.delete removes a directory only when it is
			// empty. This also removes the .nomedia marker, which CheckNoMediaFile writes again on
			// the next onCreate.
			MmgSd.ClearDir(path);
			
			File bgrFile = new File(path);
			bgrFile.delete();
			
			Toast.makeText(context, "Cleared icons from " + AppConfig.ROOT_DIR_BGR + ".", Toast.LENGTH_LONG).show(); //$NON-NLS-1$ //$NON-NLS-2$
			
			
			Log("Delete files from the cat dir."); //$NON-NLS-1$
			path = MmgSd.GetRootPath(AppConfig.ROOT_DIR_CAT);
			MmgSd.ClearDir(path);
			
			File catFile = new File(path);
			catFile.delete();
			
			Toast.makeText(context, "Cleared icons from " + AppConfig.ROOT_DIR_CAT + ".", Toast.LENGTH_LONG).show(); //$NON-NLS-1$ //$NON-NLS-2$
			
			
			path = MmgSd.GetRootPath(AppConfig.ROOT_DIR_THUMB);
			MmgSd.ClearDir(path);
			
			File thumbFile = new File(path);
			thumbFile.delete();
			
			Toast.makeText(context, "Cleared icons from " + AppConfig.ROOT_DIR_THUMB + ".", Toast.LENGTH_LONG).show(); //$NON-NLS-1$ //$NON-NLS-2$			
		}
		else if (keyCode == KeyEvent.KEYCODE_A && event.isShiftPressed())
		{
			// Shift+A: clear the app icon directory
			String path = MmgSd.GetRootPath(AppConfig.ROOT_DIR_APP);
			// Unlike Shift+L, this keeps the folder itself.
			MmgSd.ClearDir(path);
			
			Toast.makeText(context, "Cleared icons from " + AppConfig.ROOT_DIR_APP + ".", Toast.LENGTH_LONG).show(); //$NON-NLS-1$ //$NON-NLS-2$				
		}
		else if (keyCode == KeyEvent.KEYCODE_G && event.isShiftPressed())
		{
			// Shift+G: show the total size of the cached icons
			if (MmgSd.CheckSdOn(AppConfig.ROOT_DIR_BGR))
			{
				// The total is an int, so cached files adding up to more than about 2 GB would
				// overflow and show a negative size.
				int total = 0;
				// The total is shown only when CheckSdOn succeeds for the background folder.
				// Otherwise no toast appears.
				File[] files = MmgSd.GetRootFile(AppConfig.ROOT_DIR_BGR).listFiles();  
				// listFiles returns null for a folder that Shift+L deleted; it counts as empty.
				for (int i = 0; files != null && i < files.length; i++)
				{
					total += files[i].length();
				}//end of for
				
				files = MmgSd.GetRootFile(AppConfig.ROOT_DIR_CAT).listFiles();
				for (int i = 0; files != null && i < files.length; i++)
				{
					total += files[i].length();
				}//end of for
				
				files = MmgSd.GetRootFile(AppConfig.ROOT_DIR_THUMB).listFiles();
				for (int i = 0; files != null && i < files.length; i++)
				{
					total += files[i].length();
				}//end of for
				
				// Reports the sum of the three folders in bytes. Subfolders count only their own
				// entry size, because the loops do not recurse.
				Toast.makeText(context, "Total icon size: " + total + " bytes.", Toast.LENGTH_LONG).show(); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;			
	}//end of method
	
	
	
	
	/**
	 * When the activity handles this change itself instead of being recreated, the flags from the
	 * previous orientation are still set, so ProcessOrientation sees a change and lays the screen
	 * out again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		ProcessOrientation(newConfig.orientation);
	}//end of method
		
	
	
	/**
	 * Delegates to mmCnt, which onCreate always sets. DestroyObjects clears it again.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
	{
		return mmCnt.CreateOptionsMenu(menu);
	}//end of method
	
	
		
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	return mmCnt.OptionsItemSelected(item);
    }//end of method
    


    /**
     * Calling super lets the support library pass results on to the fragment that made the
     * request.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		super.onActivityResult(requestCode, resultCode, data);
	}//end of method

	
}//end of class
