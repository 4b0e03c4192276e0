/*
 * Shows a list of categories as either a ListView or a GridView, with a search box that feeds text
 * watchers for both and a column title. The host ActivityCategory is captured in onCreate and used
 * for dialogs, modes and navigation. onCreateView looks up the views and, when this instance is
 * the activity's category fragment, calls LoadEntries, which starts a worker thread with a fresh
 * image queue. LoadEntriesComplete clears the loading flags and runs orientation handling, which
 * calls RefreshList to rebuild both adapters from a copy of the entries; the RefreshDrawableState
 * methods set loaded bitmaps and drop their keys from the shared queue. A click resolves its row
 * through the view holder, then opens another screen, reloads the categories, or stores the
 * selection in shared preferences and loads backgrounds in the activity's other fragment.
 */
package com.pelrirel.mmg3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrirel.app.MmgAppSettings;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Serves as the item click listener for both the list and the grid, so onItemClick has to work out
 * which view the clicked row came from.
 */
public class FragmentCategoryList extends Fragment implements AdapterView.OnItemClickListener  {

	private boolean destroying = false;
	private boolean creating = false;
	private boolean pausing = false;
	/**
	 * While true, both LoadEntries overloads return without starting another worker thread;
	 * LoadEntriesComplete sets it back to false.
	 */
	private boolean loading = false;
	private boolean loadComplete = false;
	private boolean ignoreClicks = false;
	
	private Resources res = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	
	private Handler handler = null;
	private ListView lView = null;
	private GridView gView = null;
	private FrameLayout gViewMain = null;
	/**
	 * Row objects held as a private array copy; SetSelectedRowData casts each non-null element to
	 * FragmentCategoryListData.
	 */
	private Object[] entries = null;
	
	private ActivityCategory cApp = null;
	
	/**
	 * The setters keep listOn and gridOn opposite, so exactly one is true after any setter call.
	 */
	private boolean listOn = true;
	private boolean gridOn = false;
	
	private EditText searchTxt = null;
	private FragmentCategoryListTextWatcher listTxtWatch = null;
	private FragmentCategoryListScrollListener listScrollWatch = null;
	private FragmentCategoryListIconicAdapter listIconAdpt = null;
	
	private FragmentCategoryGridTextWatcher gridTxtWatch = null;
	private FragmentCategoryGridScrollListener gridScrollWatch = null;
	private FragmentCategoryGridIconicAdapter gridIconAdpt = null;
	
	/**
	 * Starts as LIST, but each RefreshList replaces it with the activity's mode.
	 */
	private ViewMode mode = ViewMode.LIST;
	private ListRowMode rowMode = ListRowMode.CAT;
	
	private FragmentCategoryListCallBack callBack = null;
	
	/**
	 * Both start false, so the first ProcessOrientation call takes its change branch whatever the
	 * orientation is.
	 */
	private boolean isLandscape = false;
	private boolean isPortrait = false;
	
	private View main = null;
	/**
	 * Pending image work keyed by string, replaced by a new table on each load; it stays null
	 * until LoadEntries first runs.
	 */
	private Hashtable<String, Object> queue = null;
	private ImageView searchImg = null;
	private LinearLayout searchMain = null;
	private TextView colTitle = null;
	
	private FragmentCategoryListData selectedRowData = null;
	
	private String logKey = "App";
	
	/**
	 * Stays false until onCreateView copies AppConfig.LOGGING, so log lines from onAttach and
	 * onCreate never print.
	 */
	private boolean LOGGING = false;
	
	/**
	 * Writes to the platform log under logKey only while LOGGING is true.
	 */
	private void Log(String msg) {
		if(LOGGING == true) {
			Log.i(logKey, msg);
		}
	}
	
	/**
	 * Prints the stack trace only while LOGGING is true, so with logging off, caught exceptions
	 * leave no trace.
	 */
	private void LogError(Exception ex) {
		if(LOGGING == true) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log("FragmentCategoryList onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		Log("FragmentCategoryList onAttach");
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle val) {
		// onAttach and onCreate run before this in the fragment lifecycle, which is why logging
		// only starts here.
		LOGGING = AppConfig.LOGGING;
		Log("FragmentCategoryList onCreateView");
		
		//views
		View main = inflater.inflate(R.layout.category_list_fragment, group, false);
		this.main = main;
		
		// The views are looked up in each new layout, so a view made again after the old one was
		// destroyed is the one that gets the adapters and the search.
		if(main != null) {
			lView = (ListView)main.findViewById(R.id.fragList);
		}
		if(main != null) {
			gView = (GridView)main.findViewById(R.id.fragGrid);
		}
		if(main != null) {
			gViewMain = (FrameLayout)main.findViewById(R.id.fragGridMain);
		}
		
		//text watcher
		if(main != null) {
			listTxtWatch = new FragmentCategoryListTextWatcher(lView);
		}
		if(main != null) {
			gridTxtWatch = new FragmentCategoryGridTextWatcher(gView);
		}

		//search controls
		if(main != null) {
			searchTxt = (EditText)main.findViewById(R.id.search_box);
			// Both watchers listen on the same box, so one piece of typed text reaches the list
			// and the grid.
			searchTxt.addTextChangedListener(gridTxtWatch);
			searchTxt.addTextChangedListener(listTxtWatch);
		}
		
		if(main != null) {
			searchImg = (ImageView)main.findViewById(R.id.search_img);
		}
		
		if(main != null) {
			searchMain = (LinearLayout)main.findViewById(R.id.searchMain);
		}
		
		if(main != null) {
			colTitle = (TextView)main.findViewById(R.id.col_title);
		}
		
		// cApp was set in onCreate, which runs before onCreateView; the load only starts when the
		// activity's category fragment is this instance.
		if(cApp.GetCatFrag().equals(this)) {
			cApp.GetCatFrag().LoadEntries();
		}

		return main;
	}
	
	@Override
	public void onCreate(Bundle savedInstance) {
		Log("FragmentCategoryList onCreate");

		super.onCreate(savedInstance);
		
		//Members
		this.SetCapp((ActivityCategory)this.getActivity());
		this.SetContext(this.getActivity());
		this.SetInflater(this.getActivity().getLayoutInflater());
		this.SetHandler(new Handler());
		this.SetResources(this.getActivity().getResources());

		//Objects & Settings
		this.LoadSettings();
		this.CreateObjects();
	}

	public FragmentCategoryListIconicAdapter GetIconicAdapter() {
		return listIconAdpt;
	}
	
	/**
	 * Returns false until the first RefreshList has created the list adapter.
	 */
	public boolean GetIconicAdapterIsScrolling()
	{
		if(listIconAdpt != null)
		{
			return listIconAdpt.GetScrolling();
		}
		else
		{
			return false;
		}
	}
	
	public Hashtable<String, Object> GetQueue() {
		return queue;
	}
	
	public GridView GetGridView() {
		return gView;
	}
	
	public ListView GetListView() {
		return lView;
	}
	
	/**
	 * The grid's FrameLayout is toggled along with it, so gViewMain must have been found whenever
	 * gView was.
	 */
	public void ShowGridView() {
		if(gView != null) {
			gView.setVisibility(View.VISIBLE);
			gViewMain.setVisibility(View.VISIBLE);
		} else {
			Log("List view is NULL");
		}
	}
	
	public void ShowListView() {
		if(lView != null) {
			lView.setVisibility(View.VISIBLE);
		} else {
			Log("List view is NULL");
		}
	}
	
	public void HideGridView() {
		if(gView != null) {
			gView.setVisibility(View.GONE);
			gViewMain.setVisibility(View.GONE);
		} else {
			Log("Grid view is NULL");
		}
	}
	
	public void HideListView() {
		if(lView != null) {
			lView.setVisibility(View.GONE);
		} else {
			Log("List view is NULL");
		}
	}

	/**
	 * LIST and LIST_2 show the list and hide the grid, GRID does the reverse, and any other value
	 * only updates the field.
	 */
	public void SetMode(ViewMode mode) {
		this.mode = mode;
		if(this.mode == ViewMode.LIST
				|| this.mode == ViewMode.LIST_2) {
			
			HideGridView();
			ShowListView();
			
			// The adapter is null before the first RefreshList; RefreshList then passes the mode
			// to each new adapter.
			if(listIconAdpt != null) {
				listIconAdpt.SetMode(mode);
			}
			
		} else if(this.mode == ViewMode.GRID) {
			HideListView();
			ShowGridView();
		}
	}
	
	public ViewMode GetMode() {
		return mode;
	}
	
	public void SetRowMode(ListRowMode nMode) {
		rowMode = nMode;
		if(listIconAdpt != null) {
			listIconAdpt.SetRowMode(nMode);
		}
	}
	
	public ListRowMode GetRowMode() {
		return rowMode;
	}
	
	public void ShowProgDialog() {
		if(cApp != null) {
			cApp.ShowProgDialog();
		}
	}
	
	public void HideProgDialog() {
		if(cApp != null) {
			cApp.HideProgDialog();
		}
	}
	
	/**
	 * Unlike the other three variants, this one removes the key even when the view or the bitmap
	 * is null; queue must already exist, or queue.size() throws.
	 */
	public synchronized void RefreshDrawableState(final View view, final Bitmap bmp, final String key) {
		if(view != null && bmp != null) {
			
			//bitmap
			if(view instanceof ImageView) {
				((ImageView)view).setImageBitmap(bmp);
			} else if(view instanceof ImageButton) {
				((ImageButton)view).setImageBitmap(bmp);
			}
			
			//visiblity
			view.setVisibility(View.VISIBLE);
		}
		
		if(key != null) {
			Log("Cleaning Up Position: " + key
					+ " Size: " + queue.size());
			if(queue.containsKey(key)){
				queue.remove(key);
			}
		}
	}
	
	/**
	 * Scales to a fixed 100 by 100 with filtering off, so a 400 by 300 bitmap is stretched to 100
	 * by 100 without keeping its aspect ratio. The key is removed only when the view and the
	 * bitmap are both non-null.
	 */
	public synchronized void RefreshDrawableStateScale(final View view, final Bitmap bmp, final String key) {
		if(view != null && bmp != null) {
			
			int width = 100;
			int height = 100;
			
			Bitmap nBmp = 
					Bitmap.createScaledBitmap(bmp, width, height, false);
			
			//bitmap
			if(view instanceof ImageView) {
				((ImageView)view).setImageBitmap(nBmp);
			} else if(view instanceof ImageButton) {
				((ImageButton)view).setImageBitmap(nBmp);
			}
			
			//visiblity
			view.setVisibility(View.VISIBLE);
			
			if(key != null) {
				Log("Cleaning Up Cat Id: " + key
						+ " Size: " + queue.size());
				if(queue.containsKey(key)){
					queue.remove(key);
				}
			}
		}
	}

	/**
	 * The key is taken from rowData.categoryId, so rowData must be non-null whenever the view and
	 * the bitmap are.
	 */
	public synchronized void RefreshDrawableState(final View view, final Bitmap bmp, final FragmentCategoryListData rowData) {
		if(view != null && bmp != null) {
			
			//bitmap
			if(view instanceof ImageView) {
				((ImageView)view).setImageBitmap(bmp);
			} else if(view instanceof ImageButton) {
				((ImageButton)view).setImageBitmap(bmp);
			}
			
			//visiblity
			view.setVisibility(View.VISIBLE);
			
			String key = rowData.categoryId;
			if(key != null) {
				Log("Cleaning Up Cat Id: " + key
						+ " Size: " + queue.size());
				if(queue.containsKey(key)){
					queue.remove(key);
				}
			}
		}
	}
	
	/**
	 * Combines the fixed 100 by 100 scaling with the row's categoryId as the queue key.
	 */
	public synchronized void RefreshDrawableStateScale(final View view, final Bitmap bmp, final FragmentCategoryListData rowData) {
		if(view != null && bmp != null) {
			
			int width = 100;
			int height = 100;
			
			Bitmap nBmp = 
					Bitmap.createScaledBitmap(bmp, width, height, false);
			
			//bitmap
			if(view instanceof ImageView) {
				((ImageView)view).setImageBitmap(nBmp);
			} else if(view instanceof ImageButton) {
				((ImageButton)view).setImageBitmap(nBmp);
			}
			
			//visiblity
			view.setVisibility(View.VISIBLE);
			
			String key = rowData.categoryId;
			
			if(key != null) {
				Log("Cleaning Up Cat Id: " + key
						+ " Size: " + queue.size());
				if( queue.containsKey(key) ){
					queue.remove(key);
				}
			}
		}
	}
	
	public void HideAllDialogs() {
		HideProgDialog();
		HideErrorDialog();
	}
	
	public void SetEventHandler(FragmentCategoryListCallBack nCallBack) {
		callBack = nCallBack;
	}
	
	public FragmentCategoryListCallBack GetEventHandler() {
		return callBack;
	}
	
	/**
	 * Only the list adapter is notified; the grid adapter is left as it is.
	 */
	public synchronized void RedrawList() {
		Log("RedrawList");
		
		if(listIconAdpt != null) {
			listIconAdpt.notifyDataSetChanged();
		}
		
		if(callBack != null) {
			callBack.CallBackRedraw(this);
		}
	}
	
	/**
	 * Builds new list and grid adapters, scroll listeners and click wiring on every call, dropping
	 * the previous adapters.
	 */
	public synchronized void RefreshList() {
		
		try {
			
			Log("RefreshList");
			
			HideAllDialogs();
			
			// Falls back to the inflated root, so main must be set; otherwise the exception is
			// caught below.
			if(lView == null) {
				lView = (ListView)main.findViewById(R.id.fragList);
			}

			if(lView != null) {
				
				Log("RefreshList lView is NOT null");
				
				// Each adapter gets its own copy of entries from GetEntries, so later SetEntries
				// calls are not seen until the next refresh.
				listIconAdpt =
						new FragmentCategoryListIconicAdapter(GetContext(), R.layout.category_list_fragment, GetEntries(), GetInflater(), this); 
				
				// listIconAdpt is already assigned at this point, so SetMode also passes the
				// activity's mode to the new adapter.
				SetMode( cApp.GetMode() );
				
				listIconAdpt.SetMode( mode );
				listIconAdpt.SetRowMode(rowMode);
				listScrollWatch = new FragmentCategoryListScrollListener(listIconAdpt, this);
				lView.setOnScrollListener(listScrollWatch);
				lView.setAdapter(listIconAdpt);
				lView.setClickable(true);
				lView.setItemsCanFocus(true);
				lView.setDividerHeight(0);
				lView.setDrawingCacheEnabled(false);
				lView.setFastScrollEnabled(false);
				lView.setAnimationCacheEnabled(false);
				lView.setScrollingCacheEnabled(false);
				lView.setOnItemClickListener(this);
				
			} else {
				Log("RefreshList lView IS null");
			}
			
			if(gView == null) {
				gView = (GridView)main.findViewById(R.id.fragGrid);
			}

			if(gView != null) {
				
				Log("RefreshList gView is NOT null");
				
				// The grid adapter gets a separate copy of the entries, so list and grid positions
				// are indexed independently.
				gridIconAdpt =
						new FragmentCategoryGridIconicAdapter(GetContext(), R.layout.category_list_fragment, GetEntries(), GetInflater(), this); 
				
				SetMode( cApp.GetMode() );
				
				gridScrollWatch = new FragmentCategoryGridScrollListener(gridIconAdpt, this);
				gView.setOnScrollListener(gridScrollWatch);
				gView.setAdapter(gridIconAdpt);
				gView.setClickable(true);
				gView.setDrawingCacheEnabled(false);
				gView.setFastScrollEnabled(false);
				gView.setAnimationCacheEnabled(false);
				gView.setScrollingCacheEnabled(false);
				gView.setOnItemClickListener(this);
				
			} else {
				Log("RefreshList gView IS null");
			}
		
		} catch(Exception ex) {
			LogError(ex);
		}
	
		if(callBack != null) {
			callBack.CallBackRefresh(this);
		}
	}
	
	/**
	 * Closes a load: it clears the loading flags so a new LoadEntries can start, then refreshes
	 * both views through orientation handling and restores the selected row.
	 */
	public synchronized void LoadEntriesComplete() {
		Log("LoadEntries");
		
		HideAllDialogs();
		
		loading = false;
		loadComplete = true;
		
		cApp.ProcessOrientation();
		// The fragment's ProcessOrientation always ends in RefreshList, which is what binds the
		// newly set entries to the views.
		this.ProcessOrientation();
		
		// In singleton mode this finds the configured category and, through SelectCategory, writes
		// it to preferences before the values below are read back.
		if(AppConfig.SINGLETON) {
			SetSelectedRowData(AppConfig.SINGLETON_CATEGORY_ID);
		}
		
		// Replaces any row picked above with a fresh object filled from the activity's
		// LoadSelectedCat getters, so the selection is not the row object found in entries.
		selectedRowData = new FragmentCategoryListData();
		selectedRowData.categoryCount = this.GetCapp().LoadSelectedCatCount();
		selectedRowData.categoryName = this.GetCapp().LoadSelectedCatName();
		selectedRowData.categoryId = this.GetCapp().LoadSelectedCatId();
		
		if(callBack != null) {
			callBack.CallBackStop(this);
		}
	}
	
	public boolean GetLoadComplete() {
		return loadComplete;
	}
	
	/**
	 * Starts a background load only when none is running; a repeated call during a load is
	 * ignored, and CallBackStart does not fire.
	 */
	public synchronized void LoadEntries() {
		
		if(loading == false) {
			
			if(callBack != null) {
				callBack.CallBackStart(this);
			}
			
			loadComplete = false;
			loading = true;
			
			// The new table, with an initial capacity of 50, discards any keys left over from an
			// earlier load.
			queue = new Hashtable<String, Object>(50);
			
			FragmentCategoryListWorkerThread lwt =
					new FragmentCategoryListWorkerThread(this, true);
			lwt.start();
		}
	}
	
	/**
	 * Same as the no-argument form, but passes the caller's refresh flag to the worker instead of
	 * true.
	 */
	public void LoadEntries(boolean refresh) {

		if(loading == false) {
			
			if(callBack != null) {
				callBack.CallBackStart(this);
			}
			
			loadComplete = false;
			loading = true;
			
			queue = new Hashtable<String, Object>(50);
			
			FragmentCategoryListWorkerThread lwt =
					new FragmentCategoryListWorkerThread(this, refresh);
			lwt.start();
		}
	}
	
	private void LoadSettings() {
		
	}
	
	private void CreateObjects() {
		
	}
	
	private void DestroyObjects() {
		
	}
	
	/**
	 * Keeps a shallow copy of the array; a null argument is ignored and leaves the old entries in
	 * place.
	 */
	public void SetEntries(Object[] newEntries) {
		if(newEntries != null) {
			entries = newEntries.clone();
		}
	}
	
	/**
	 * Returns a new shallow copy on each call, so callers cannot reorder the fragment's array.
	 */
	public Object[] GetEntries() {
		if(entries != null) {
			return entries.clone();
		} else {
			return null;
		}
	}
	
	public void SetInflater(LayoutInflater infl) {
		inflater = infl;
	}
	
	public LayoutInflater GetInflater() {
		return inflater;
	}
	
	public void SetContext(Context context) {
		this.context = context;
	}
	
	public Context GetContext() {
		return this.context;
	}
	
	public void SetResources(Resources res) {
		this.res = res;
	}
	
	public Resources GetResources() {
		return this.res;
	}
	
	public void SetHandler(Handler han) {
		handler = han;
	}
	
	public Handler GetHandler() {
		return handler;
	}
	
	public void SetCreating(boolean value) {
		creating = value;
	}
	
	public boolean GetCreating() {
		return creating;
	}
	
	public void SetDestroying(boolean value) {
		destroying = value;
	}
	
	public boolean GetDestroying() {
		return destroying;
	}

	public void SetCapp(ActivityCategory cApp) {
		this.cApp = cApp;
	}
	
	public ActivityCategory GetCapp() {
		return this.cApp;
	}
	
	public void SetPausing(boolean value) {
		pausing = value;
	}
	
	public boolean GetPausing() {
		return pausing;
	}
	
	public void SetIgnoreClicks(boolean value) {
		ignoreClicks = value;
	}
	
	public boolean GetIgnoreClicks() {
		return ignoreClicks;
	}
	
	public void ShowErrorDialog(String msg) {
		if(cApp != null) {
			cApp.ShowErrorDialog(msg);
		}
	}
	
	public void HideErrorDialog() {
		if(cApp != null) {
			cApp.HideErrorDialog();
		}
	}

	/**
	 * SetListOn(false) sets gridOn to true, and SetListOn(true) sets it to false.
	 */
	public void SetListOn(boolean value) {
		listOn = value;
		if(!listOn) {
			gridOn = true;
		} else {
			gridOn = false;
		}
	}
	
	public boolean GetListOn() {
		return listOn;
	}
    
    public void SetGridOn(boolean value) {
    	gridOn = value;
    	if(!gridOn) {
    		listOn = true;
    	} else {
    		listOn = false;
    	}
    }
    
    public boolean GetGridOn() {
    	return gridOn;
    }
    
    /**
     * SetIsLandscape(false) marks portrait, so the two flags never agree after a setter call.
     */
    public void SetIsLandscape(boolean value) {
    	isLandscape = value;
    	if(isLandscape) {
    		isPortrait = false;
    	} else {
    		isPortrait = true;
    	}
    }
    
    public boolean GetIsLandscape() {
    	return isLandscape;
    }
    
    public void SetIsPortrait(boolean value) {
    	isPortrait = value;
    	if(isPortrait) {
    		isLandscape = false;
    	} else {
    		isLandscape = true;
    	}
    }
    
    public boolean GetIsPortrait() {
    	return isPortrait;
    }
	
	@Override
	public void onPause() {
		// The flag is set before super.onPause so it is already true while the pause is handled.
		SetPausing(true);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		SetPausing(false);
		super.onResume();
	}
    
	@Override
	public void onDestroy() {
		Log("onDestroy=======");
		// destroying is set first, before dialogs are hidden, so GetDestroying is already true
		// during teardown.
		SetDestroying(true);
		HideProgDialog();
		DestroyObjects();
		super.onDestroy();
	}
	
	//View
	public void HideSearchBox() {
		if(searchMain != null) {
			searchMain.setVisibility(View.GONE);
		}
		if(searchImg != null) {
			searchImg.setVisibility(View.GONE);
		}
		if(searchTxt != null) {
			searchTxt.setVisibility(View.GONE);
		}
	}
	
	public void ShowSearchBox() {
		if(searchMain != null) {
			searchMain.setVisibility(View.VISIBLE);
		}
		if(searchImg != null) {
			searchImg.setVisibility(View.VISIBLE);
		}
		if(searchTxt != null) {
			searchTxt.setVisibility(View.VISIBLE);
		}
	}
	
	public void HideColumnTitle() {
		if(colTitle != null) {
			colTitle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the text and shows the title; the no-argument form shows whatever text is already
	 * there.
	 */
	public void ShowColumnTitle(String title) {
		if(colTitle != null) {
			colTitle.setText(title);
			colTitle.setVisibility(View.VISIBLE);
		}
	}
	
	public void ShowColumnTitle() {
		if(colTitle != null) {
			colTitle.setVisibility(View.VISIBLE);
		}
	}
	
	public void SetColumnTitle(String title) {
		if(colTitle != null) {
			colTitle.setText(title);
		}
	}

	/**
	 * Reads the current orientation from the fragment's resources and hands it to the private
	 * overload.
	 */
	public void ProcessOrientation() {
		int configOrientation = getResources().getConfiguration().orientation;
		ProcessOrientation(configOrientation);
	}
	
	private void ProcessOrientation(int configOrientation) {
		
		Log("ProcessOrientation FragCatList");
		
    	if (configOrientation == 
    			Configuration.ORIENTATION_LANDSCAPE) { 
    		// Views and flags change only when the orientation differs from the recorded one.
    		// Going from portrait to landscape hides the search box, shows the title and sets
    		// isLandscape; a second landscape call only refreshes. Orientation values other than
    		// landscape or portrait do nothing.
    		if(!GetIsLandscape()) {
        		//search view
        		HideSearchBox();
        		
        		//column title
        		ShowColumnTitle();
	    		SetIsLandscape(true);
    		}
    		RefreshList();
    	} else if(configOrientation == 
    			Configuration.ORIENTATION_PORTRAIT) {

    		if(!GetIsPortrait()) {
        		//search view
        		HideSearchBox();
        		
        		//column title
        		ShowColumnTitle();
	    		SetIsPortrait(true);
    		}
    		RefreshList();
    	}

	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        
        super.onConfigurationChanged(newConfig);
        
        Log("onConfigurationChanged===============");
        
        //Rotation
        this.ProcessOrientation(newConfig.orientation);
    }
    
    public FragmentCategoryListData GetSelectedRowData() {
		return selectedRowData;
	}
	
	/**
	 * Scans entries in order and selects the first row whose categoryId equals catId, skipping
	 * nulls. If nothing matches, or catId is null, the selection is unchanged.
	 */
	public void SetSelectedRowData(String catId) {
		
		if(entries != null) {
		
			for(int i=0; i < entries.length; i++) {
				
				if(entries[i] == null) {
					continue;
				}
				
				FragmentCategoryListData rowData = (FragmentCategoryListData)entries[i];
				
				if(rowData != null && rowData.categoryId != null) {
				
					if(rowData.categoryId.equals(catId)) {
						SelectCategory(rowData);
						break ;
					}
				}
			}
		}
	}
	
	public void SelectCategory(FragmentCategoryListData rowData) {
		
		// In singleton mode the row's name is overwritten in the shared entry object itself, so
		// list rows also see the configured name.
		if(AppConfig.SINGLETON) {
			rowData.categoryName = AppConfig.SINGLETON_CATEGORY_NAME;
		}
		
		selectedRowData = rowData;
		
		if(selectedRowData != null) {
			
			//Store
	    	final SharedPreferences prefManager = 
	    			cApp.getSharedPreferences(
	    					cApp.getPackageName(), Context.MODE_PRIVATE);
	    	// The three values are written under fixed keys to private preferences named after the
	    	// package; commit writes them before returning.
	    	SharedPreferences.Editor edit = prefManager.edit();
	    	
	    	edit.putString("categorySelectedCatId", selectedRowData.categoryId);
			edit.putString("categorySelectedCatName", selectedRowData.categoryName);
			edit.putString("categorySelectedCatCount", selectedRowData.categoryCount);
			
	    	edit.commit();
	    	
	    	Log("Set selected to " + selectedRowData.categoryName
	    			+ ", " + selectedRowData.categoryId);
		}
	}
	
	/**
	 * Ids -11 and -10 start another activity or a browser intent, -12 reloads the category rows,
	 * and any other id selects the row and loads its backgrounds. categoryId must be non-null, or
	 * the first equals call throws.
	 */
	public void ProcessItemClick(FragmentCategoryListData rowData) {
		
		Log("Found categoryId: " + rowData.categoryId);
		
		if(rowData.categoryId.equals("-11") == true) {
			Intent myIntent =
					new Intent(cApp, MmgMktAppList.class);
			cApp.startActivity(myIntent);
		} else if(rowData.categoryId.equals("-10") == true) {
	        Intent browserIntent =
	        		new Intent(Intent.ACTION_VIEW,
	        				Uri.parse(MmgAppSettings.ZAZZLE_URL));
	        cApp.startActivity(browserIntent);
	        
		} else if(rowData.categoryId.equals("-12") == true) {
			
			SetRowMode(ListRowMode.CAT);
			LoadEntries();
			
		} else {
			
			//Backgrounds
			SelectCategory(rowData);
			
			// Portrait switches the display mode to BGR after starting the background load, while
			// landscape sets CAT_BGR_SET first. If neither flag has been set yet, only the
			// selection is stored.
			if(GetIsPortrait()) {
	    		//Header
	    		Log("Row AAA");
	    		this.GetCapp().ShowSubTitle(getActivity().getString(R.string.bgrounds));
		    	this.GetCapp().GetBgrFrag().LoadEntries(true);
		    	this.GetCapp().GetBgrFrag().ShowColumnTitle(
		    			this.GetCapp().CatNamePlusImagesTitle(rowData.categoryName, rowData.categoryId, rowData.categoryCount));
		    	this.GetCapp().SetDisplayMode(FragMode.BGR);
		    	
			} else if(GetIsLandscape()) {
	    		//Backgrounds
	    		Log("Row BBB");
		    	this.GetCapp().SetDisplayMode(FragMode.CAT_BGR_SET);
	    		this.GetCapp().ShowSubTitle(getActivity().getString(R.string.bgrounds));
		    	this.GetCapp().GetBgrFrag().LoadEntries(true);
		    	this.GetCapp().GetBgrFrag().ShowColumnTitle(
		    			this.GetCapp().CatNamePlusImagesTitle(rowData.categoryName, rowData.categoryId, rowData.categoryCount));
			}
		}
	}
    
	/**
	 * Resolves the clicked row through the view holder in its tag. A row from the list is handled
	 * directly, a grid row is read again from the grid adapter, and any other tag resets to the
	 * category list. A null view does nothing.
	 */
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    	Log("onItemClick");
    	
    	//Row Clicked
    	if(view != null) {
		
			try {
		    	Object tag = view.getTag();
		    	if(tag instanceof FragmentCategoryListViewHolder) {
		    		
		    		final FragmentCategoryListViewHolder viewHolder =
		    				(FragmentCategoryListViewHolder)tag;
		    		
		    		// listIconAdpt must exist and viewHolder.pos must be within its entries;
		    		// otherwise the exception is caught below.
		    		Object listEntry = listIconAdpt.GetEntries()[viewHolder.pos];
		    		
		    		if(listEntry instanceof FragmentCategoryListData) {
		    			
		        		//List view
		        		//Data row
		    			FragmentCategoryListData rowData =
		    					(FragmentCategoryListData)listEntry;
		    			
		    			if(rowData != null) {
			    			Log("Row " + viewHolder.pos
			    					+ " was clicked."
			    					+ " CatId: " + rowData.categoryId
			    					+ " CatName: " + rowData.categoryName
			    					+ " CatCount: " + rowData.categoryCount);
			    			
			    			ProcessItemClick(rowData);
		    			}
		    			
		    		} else if(listEntry instanceof ArrayList<?>) {
		    			
		        		//Grid view
		    			listEntry = gridIconAdpt.GetEntries()[viewHolder.pos];
		    			
		    			FragmentCategoryListData rowData =
		    					(FragmentCategoryListData)listEntry;
		    			
		    			if(rowData != null) {
			    			Log("Row " + viewHolder.pos
			    					+ " was clicked."
			    					+ " CatId: " + rowData.categoryId
			    					+ " CatName: " + rowData.categoryName
			    					+ " CatCount: " + rowData.categoryCount);
			    			
			    			ProcessItemClick(rowData);
		    			}
		    			
		    		} else {
		    			
		    			//Reset to the category list

			    		SetRowMode(ListRowMode.CAT);
						// A mode of LIST, together with CAT rows and a reload, puts the fragment
						// back on the plain category list.
						SetMode(ViewMode.LIST);
			    		LoadEntries();
			    		
		    		}
		    		
		    	} else {
		    		
		    		//Reset to the category list
		    		
		    		SetRowMode(ListRowMode.CAT);
					SetMode(ViewMode.LIST);
		    		LoadEntries();
		    		
		    	}
	    	} catch(Exception ex) {
	    		LogError(ex);
	    	}
    	}
    }
    
}
