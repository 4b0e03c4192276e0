/*
 * Shows one set of background rows both as a list and as a grid, with a single search box whose
 * text goes to a watcher on each view. The host ActivityCategory, taken in onCreate, supplies
 * titles, dialogs, the view mode and shared preferences. LoadEntries clears the image queue and
 * starts a FragmentBgroundListWorkerThread. LoadEntriesComplete ends the load and, for landscape
 * or portrait, reaches RefreshList, which builds new list and grid adapters from copies of the
 * stored entries. The RefreshDrawableState methods put a bitmap on a view and drop its key from
 * the queue, and a row click saves the choice to preferences and loads the settings fragment.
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

import com.pelrirel.ads.MmgAmzInterstitial;
import com.pelrirel.app.MmgAppSettings;

import java.util.ArrayList;
import java.util.Hashtable;

public class FragmentBgroundList extends Fragment implements AdapterView.OnItemClickListener {

    
    /* System */
    private boolean LOGGING = false;
    private String logKey = "App";
    private boolean destroying = false;
    private boolean creating = false;
    private boolean pausing = false;
    /**
     * Blocks a second LoadEntries while one is running; only LoadEntriesComplete sets it back to
     * false.
     */
    private boolean loading = false;
    private boolean loadComplete = false;
    /**
     * Only stored and returned through its accessors; onItemClick does not read it.
     */
    private boolean ignoreClicks = false;
    
    
    /* Generic */
    private Resources res = null;
    private Context context = null;
	private LayoutInflater inflater = null;
    private Handler handler = null;
    private ListView lView = null;
    private GridView gView = null;
    private FrameLayout gViewMain = null;
    /**
     * Holds row objects: FragmentBgroundListData, and onItemClick also handles an ArrayList.
     * SetEntries and GetEntries clone the array, which copies the slots but shares the row
     * objects.
     */
    private Object [] entries = null;
    private ActivityCategory cApp = null;
    /**
     * listOn and gridOn are kept opposite by their setters.
     */
    private boolean listOn = true;
    private boolean gridOn = false;
    private EditText searchTxt = null;
    private FragmentBgroundListTextWatcher listTxtWatch = null;
    private FragmentBgroundListScrollListener listScrollWatch = null;
    private FragmentBgroundListIconicAdapter listIconAdpt = null;
    private FragmentBgroundGridIconicAdapter gridIconAdpt = null;
    private FragmentBgroundGridScrollListener gridScrollWatch = null;
    private FragmentBgroundGridTextWatcher gridTxtWatch = null;
    private ViewMode mode = ViewMode.LIST;
    private ListRowMode rowMode = ListRowMode.CAT;
    private FragmentBgroundListCallBack callBack = null;
    /**
     * Both orientation flags start false, so the first ProcessOrientation call in either
     * orientation runs the branch that hides the search box.
     */
    private boolean isLandscape = false;
    private boolean isPortrait = false;
    private View main = null;
    /**
     * Keys are row ids (bgroundId or categoryId). The queue is null until LoadEntries runs, so the
     * refresh methods that log its size need a load to have started first.
     */
    private Hashtable<String, Object> queue = null;
    
    private ImageView searchImg = null;
    private LinearLayout searchMain = null;
    private TextView colTitle = null;
    
    private FragmentBgroundListData selectedRowData = null;
    
    
    /**
     * LOGGING is false until onCreateView copies AppConfig.LOGGING, so the log line in onCreate,
     * which runs first, is never written.
     */
    private void Log(String msg){
		if(LOGGING){
    		Log.i(logKey, msg);
    	}			
	}
	
	private void LogError(Exception e){
		if(LOGGING){
			e.printStackTrace();
		}			
	}
    
    public void onActivityCreated(Bundle savedInstanceState){
    	Log("FragmentBgroundList onActivityCreated");
    	super.onActivityCreated(savedInstanceState);
    }
    
    public void onAttach(Activity activity){
    	Log("FragmentBgroundList onAttach");
    	super.onAttach(activity);
    }
    
    /**
     * Views are looked up in each new layout, and the text watchers are made for them, so a view
     * made again after the old one was destroyed is the one that gets the adapters and the search.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LOGGING = AppConfig.LOGGING;
        Log("FragmentBgroundList onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view =  inflater.inflate(R.layout.category_list_fragment, container, false);
        main = view;
        if(main != null){
              lView = (ListView)main.findViewById(R.id.fragList);
        }
        if(main != null){
              gView = (GridView)main.findViewById(R.id.fragGrid);
        }
        if(main != null){
        	gViewMain = (FrameLayout)main.findViewById(R.id.fragGridMain);
        }
        if(main != null){
        	listTxtWatch = new FragmentBgroundListTextWatcher(lView);
        }
        if(main != null){
        	gridTxtWatch = new FragmentBgroundGridTextWatcher(gView);
        }
        if(main != null){
            searchTxt = (EditText)main.findViewById(R.id.search_box);
            // Both watchers sit on the same EditText, so each keystroke reaches the list watcher
            // and the grid watcher.
            searchTxt.addTextChangedListener(gridTxtWatch);
            searchTxt.addTextChangedListener(listTxtWatch);
        }
        if(main != null){
        	searchImg = (ImageView)main.findViewById(R.id.search_img);
        }
        if(main != null){
        	searchMain = (LinearLayout)main.findViewById(R.id.searchMain);
        }
        if(main != null){
        	colTitle = (TextView)main.findViewById(R.id.col_title);
        	// Fills the title text without making it visible. This needs cApp, which onCreate sets
        	// before onCreateView runs.
        	UpdateBgroundColumnTitleHidden();
        }
        
        return view;
    }
    
    /**
     * Reads the saved category id, name and count from the host, formats them with
     * CatNamePlusImagesTitle, then sets the title and makes it visible. The hidden variant below
     * only sets the text.
     */
    public void UpdateBgroundColumnTitle() {
		if(colTitle != null){
			String categoryId = "";
			String categoryName = "";
			String categoryCount = "";
			
			categoryId = cApp.LoadSelectedCatId();
			categoryName = cApp.LoadSelectedCatName();
			categoryCount = cApp.LoadSelectedCatCount();
			
			String title = cApp.CatNamePlusImagesTitle(categoryName, categoryId, categoryCount);
			ShowColumnTitle(title);
		}
	}
    
    public void UpdateBgroundColumnTitleHidden() {
		if(colTitle != null){
			String categoryId = "";
			String categoryName = "";
			String categoryCount = "";
			
			categoryId = cApp.LoadSelectedCatId();
			categoryName = cApp.LoadSelectedCatName();
			categoryCount = cApp.LoadSelectedCatCount();
			
			String title = cApp.CatNamePlusImagesTitle(categoryName, categoryId, categoryCount);
			colTitle.setText(title);
		}
	}

    public void onCreate(Bundle savedInstanceState){
    	Log("FragmentBgroundList onCreate");
    	super.onCreate(savedInstanceState);
    	// The host activity must be an ActivityCategory; any other host makes this cast throw.
    	this.SetCapp((ActivityCategory)getActivity());
    	this.SetContext(getActivity());
		this.SetInflater(getActivity().getLayoutInflater());
		// The Handler binds to the looper of the thread running onCreate, so posts to it run
		// there.
		this.SetHandler(new Handler());
		this.SetResources(getActivity().getResources());
		LoadSettings();
		CreateObjects();    
    }
    
    public FragmentBgroundListIconicAdapter GetIconicAdapter(){
    	return listIconAdpt;
    }
    
    /**
     * Returns false when RefreshList has not yet built a list adapter.
     */
    public boolean GetIconicAdapterIsScrolling(){
    	if(listIconAdpt != null){
    		return listIconAdpt.GetScrolling();
    	}else{
    		return false;
    	}
    }
    
    public Hashtable<String, Object> GetQueue(){
    	return queue;
    }
    
    public GridView GetGridView(){
    	return gView;
    }
    
    public ListView GetListView(){
    	return lView;
    }	
    
    /**
     * The grid and its surrounding frame change visibility together. The null check covers only
     * gView, so gViewMain must have been found whenever gView was.
     */
    public void ShowGridView(){
    	if(gView != null){
    		gView.setVisibility(View.VISIBLE);
    		gViewMain.setVisibility(View.VISIBLE);
    	}else{
    		Log("FragBgr Grid view is NULL");
    	}
    }
    
    public void ShowListView(){
    	if(lView != null){
    		lView.setVisibility(View.VISIBLE);
    	}else{
    		Log("FragBgr List view is NULL");
    	}
    }
    
    public void HideGridView(){
    	if(gView != null){
    		gView.setVisibility(View.GONE);
    		gViewMain.setVisibility(View.GONE);
    	}else{
    		Log("FragBgr Grid view is NULL");
    	}
    }
    
    public void HideListView(){
    	if(lView != null){
    		lView.setVisibility(View.GONE);
    	}else{
    		Log("FragBgr List view is NULL");
    	}
    }
    
    /**
     * LIST and LIST_2 both show the list and pass the mode to the list adapter. GRID only swaps
     * visibility. Any other value just updates the field.
     */
    public void SetMode(ViewMode newMode){
    	this.mode = newMode;
    	
    	if(mode == ViewMode.LIST || mode == ViewMode.LIST_2){
    		this.HideGridView();
    		this.ShowListView();
    		if(listIconAdpt != null){
    			listIconAdpt.SetMode(newMode);
    		}
    	}else if(mode == ViewMode.GRID){
    		this.HideListView();
    		this.ShowGridView();
    	}
    }
    
    public ViewMode GetMode(){
    	return this.mode;
    }
    
    /**
     * Stored so that RefreshList can apply it to list adapters built later.
     */
    public void SetRowMode(ListRowMode newMode){
    	this.rowMode = newMode;
    	if(listIconAdpt != null){
    		listIconAdpt.SetRowMode(newMode);
    	}
    }
    
    public ListRowMode GetRowMode(){
    	return this.rowMode;
    }
    
    public void ShowProgDialog(){
    	if(cApp != null){
    		cApp.ShowProgDialog();
    	}
    }
    
    public void HideProgDialog(){
    	if(cApp != null){
    		cApp.HideProgDialog();
    	}
    }
    
    /**
     * The bitmap is applied only when both the view and the bitmap exist. The key is removed
     * whether or not a bitmap arrived, unlike the other three overloads, which clean up only after
     * setting one.
     */
    public synchronized void RefreshDrawableState(View view, Bitmap bmp, String key){
    	if(view != null){
    		if(bmp != null){
		    	if(view instanceof ImageView){
		    		((ImageView)view).setImageBitmap(bmp);
		    	}else if(view instanceof ImageButton){
		    		((ImageButton)view).setImageBitmap(bmp);
		    	}
		    	
		    	view.setVisibility(View.VISIBLE);
    		}
    	}
	    	
    	if(key != null){
    		Log("FragBgr Cleaning Up Position: " + key + " Size: " + queue.size());
    		if(queue.containsKey(key)){
    			queue.remove(key);
    		}
    	}
    }
    
    /**
     * Scales to a fixed 100x100 without filtering. For example, a 640x480 bitmap is stretched to a
     * square. The key stays in the queue when the bitmap is null.
     */
    public synchronized void RefreshDrawableStateScale(View view, Bitmap bmp, String key){
    	if(view != null){
	    	if(bmp != null){
		    	int width = 100;
				int height = 100;
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmp, width, height, false);
		
		    	if(view instanceof ImageView){
		    		((ImageView)view).setImageBitmap(resizedBitmap);
		    	}else if(view instanceof ImageButton){
		    		((ImageButton)view).setImageBitmap(resizedBitmap);
		    	}
		    	
		    	view.setVisibility(View.VISIBLE);
	    	
		    	if(key != null){
	    			Log("Cleaning Up Cat Id: " + key + " Size: " + queue.size());
	    			if(queue.containsKey(key)){
	    				queue.remove(key);
	    			}
		    	}
	    	}
	    }
    }
    
    /**
     * The key comes from rowData.bgroundId, so rowData must be non-null whenever a bitmap is
     * given.
     */
    public synchronized void RefreshDrawableState(View view, Bitmap bmp, FragmentBgroundListData rowData){
    	if(view != null){
    		if(bmp != null){
		    	if(view instanceof ImageView){
		    		((ImageView)view).setImageBitmap(bmp);
		    	}else if(view instanceof ImageButton){
		    		((ImageButton)view).setImageBitmap(bmp);
		    	}
		    	
		    	view.setVisibility(View.VISIBLE);
		    	
		    	String key = rowData.bgroundId;
		    	if(key != null){
		    		Log("Cleaning Up Cat Id: " + key + " Size: " + queue.size());
		    		if(queue.containsKey(key)){
		    			queue.remove(key);
		    		}
		    	}
    		}
	    	
	    }
    }
    
    /**
     * The category-row variant: it scales like the overload above and takes its key from
     * rowData.categoryId.
     */
    public synchronized void RefreshDrawableStateScale(View view, Bitmap bmp, FragmentCategoryListData rowData){
    	if(view != null){
    		if(bmp != null){
		    	int width = 100;
				int height = 100;
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmp, width, height, false);
		
		    	if(view instanceof ImageView){
		    		((ImageView)view).setImageBitmap(resizedBitmap);
		    	}else if(view instanceof ImageButton){
		    		((ImageButton)view).setImageBitmap(resizedBitmap);
		    	}
		    	
		    	view.setVisibility(View.VISIBLE);
	    	
		    	String key = rowData.categoryId;
	    		if(key != null){
	    			Log("Cleaning Up Cat Id: " + key + " Size: " + queue.size());
	    			if(queue.containsKey(key)){
	    				queue.remove(key);
	    			}
	    		}
    		}
	    }
    }
    
    public void HideAllDialogs(){
    	HideProgDialog();
    	HideErrorDialog();
    }
    
    public void SetEventHandler(FragmentBgroundListCallBack cb){
    	this.callBack = cb;
    }
    
    public FragmentBgroundListCallBack GetEventHandler(){
    	return this.callBack;
    }
    
    /**
     * Only the list adapter is told to rebind its rows; the grid adapter is left as it is before
     * the redraw callback fires.
     */
    public synchronized void RedrawList(){
    	Log("FragBgr RedrawList");
    	// force redrawing of list
		if(listIconAdpt != null){
			listIconAdpt.notifyDataSetChanged();
		}
		
		if(callBack != null){
			callBack.CallBackRedraw(this);
		}
    }
    
    /**
     * Each call replaces both adapters and scroll listeners with new ones built from fresh copies
     * of the entries. Any exception is only logged, and CallBackRefresh still runs afterwards.
     */
    public synchronized void RefreshList(){ 
    	try{
    		Log("FragBgr RefreshList");
    		HideAllDialogs();
			// Finds the list again when onCreateView did not. This needs main, so the fragment's
			// view must already exist.
			if(lView == null){
	    		  lView = (ListView)main.findViewById(R.id.fragList);
	    	}  
			if(lView != null){		// ********** LIST VIEW *********
				Log("FragBgr RefreshList lView is NOT null");
				listIconAdpt = new FragmentBgroundListIconicAdapter(this.GetContext(), 
	        			R.layout.category_list_fragment, this.GetEntries(), 
	        			this.GetInflater(), this);
				// Takes the host's mode first, so visibility matches it before the adapter is
				// given this.mode.
				SetMode(cApp.GetMode());
	        	listIconAdpt.SetMode(this.mode);
	        	listIconAdpt.SetRowMode(this.rowMode);
	        	// The scroll listener is tied to the adapter just built, so a new listener is made
	        	// for each new adapter.
	        	listScrollWatch = new FragmentBgroundListScrollListener(listIconAdpt, this);
	        	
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
			}
			if(gView == null){		// ********** GRID VIEW ********** 
	    		  gView = (GridView)main.findViewById(R.id.fragGrid);
	    	}  
			if(gView != null){
				Log("RefreshList gView is NOT null");
				gridIconAdpt = new FragmentBgroundGridIconicAdapter(this.GetContext(), 
	        			R.layout.category_list_fragment, this.GetEntries(), 
	        			this.GetInflater(), this);
				// Applies the host mode a second time, repeating the list or grid visibility
				// switch.
				SetMode(cApp.GetMode());
				
				gridScrollWatch = new FragmentBgroundGridScrollListener(gridIconAdpt, this);
								
				gView.setOnScrollListener(gridScrollWatch);
				gView.setAdapter(gridIconAdpt);
				gView.setClickable(true);
				gView.setDrawingCacheEnabled(false);
				gView.setFastScrollEnabled(false);
				gView.setAnimationCacheEnabled(false);
				gView.setScrollingCacheEnabled(false);
				gView.setOnItemClickListener(this);
			}
    	}catch(Exception e){
    		LogError(e);
    	}
		if(callBack != null){
			callBack.CallBackRefresh(this);
		}
    }
    
    /**
     * Clears loading before the orientation steps so that the next LoadEntries call is accepted.
     * For landscape or portrait, ProcessOrientation then calls RefreshList, which puts the newly
     * loaded entries into the adapters.
     */
    public synchronized void LoadEntriesComplete(){
    	Log("LoadEntriesComplete");
    	HideAllDialogs();
    	loading = false;
    	loadComplete = true;
    	this.cApp.ProcessOrientation();
    	ProcessOrientation();
    	
    	if(callBack != null){
			callBack.CallBackStop(this);
		}
    }
    
    public boolean GetLoadComplete(){
    	return loadComplete;
    }
    
    /* Reloads entries on a worker thread, showing the selected category title first */
    public synchronized void LoadEntries(){
    	if(!loading){
    		if(callBack != null){
    			callBack.CallBackStart(this);
    		}
    		loadComplete = false;
    		loading = true;
    		// Gives each load a new, empty queue with an initial capacity of 50, so keys left over
    		// from the previous load are dropped.
    		queue = new Hashtable<String, Object>(50); // only reset when new data is loaded
    		
    		// Uses the category fragment's selected row so the heading appears before the worker
    		// thread finishes. With no selected row, the title is left as it was.
    		FragmentCategoryList f = this.GetCapp().GetCatFrag();
    		FragmentCategoryListData rowData = f.GetSelectedRowData();
    		
    		if(rowData != null){
    			Log("Selected Row Data is not NULL");
    			GetCapp().GetBgrFrag().ShowColumnTitle(GetCapp().CatNamePlusImagesTitle(rowData.categoryName, rowData.categoryId, rowData.categoryCount));
    		}
    		
    		// Always asks the worker to reset; the overload below lets the caller choose.
    		FragmentBgroundListWorkerThread lwt = new FragmentBgroundListWorkerThread(this, true);
    		lwt.start();
    	}
    }
    
    /**
     * Unlike the no-argument version, this one is not synchronized and does not set the column
     * title before starting the worker.
     */
    public void LoadEntries(boolean reset){
    	Log("FragBgr Call LoadEntries");
    	if(!loading){
    		Log("LoadEntries AAA");
    		if(callBack != null){
    			callBack.CallBackStart(this);
    		}
    		loadComplete = false;
    		loading = true;
    		queue = new Hashtable<String, Object>(50); // only reset when new data is loaded
    		
    		FragmentBgroundListWorkerThread lwt = new FragmentBgroundListWorkerThread(this, reset);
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
	 * A null array is ignored and the previous entries stay. For example, SetEntries(null) after a
	 * load keeps the old rows.
	 */
	public void SetEntries(Object[] e) {
		if(e != null){
			this.entries = e.clone();
		}
	}
	
	/**
	 * Each call returns a new array. RefreshList calls it twice, so the list and grid adapters
	 * hold separate arrays of the same row objects.
	 */
	public Object[] GetEntries() {
		if(this.entries != null){
			return this.entries.clone();
		}else{
			return null;
		}
	}
   
    public void SetInflater(LayoutInflater i){
    	this.inflater = i;
    }
    
    public LayoutInflater GetInflater(){
    	return this.inflater;
    }
    
    public void SetContext(Context c){
    	this.context = c;
    }
    
    public Context GetContext(){
    	return this.context;
    }
    
    public void SetResources(Resources r){
    	this.res = r;
    }
    
    public Resources GetResources(){
    	return this.res;
    }
    
    public void SetHandler(Handler h){
    	this.handler = h;
    }
    
    public Handler GetHandler(){
    	return this.handler;
    }
    
    public void SetCreating(boolean value) {
		this.creating = value;
	}

	public boolean GetCreating() {
		return creating;
	}

	public void SetDestroying(boolean value) {
		this.destroying = value;
	}

	public boolean GetDestroying() {
		return destroying;
	}
    
	public void SetCapp(ActivityCategory value) {
		this.cApp = value;
	}

	public ActivityCategory GetCapp() {
		return this.cApp;
	}
	
	public void SetPausing(boolean value) {
		this.pausing = value;
	}

	public boolean GetPausing() {
		return this.pausing;
	}

	public void SetIgnoreClicks(boolean value) {
		this.ignoreClicks = value;
	}

	public boolean GetIgnoreClicks() {
		return ignoreClicks;
	}
	
	public void ShowErrorDialog(String msg){
    	if(cApp != null){
    		cApp.ShowErrorDialog(msg);
    	}
    }
    
    public void HideErrorDialog(){
    	if(cApp != null){
    		cApp.HideErrorDialog();
    	}
    }
    
    /**
     * For example, SetListOn(false) makes gridOn true, so exactly one of the two flags is set
     * after either setter.
     */
    public void SetListOn(boolean value){
    	this.listOn = value;
    	if(!listOn){
    		this.gridOn = true;
    	}else{
    		this.gridOn = false;
    	}
    }
    public boolean GetListOn(){
    	return this.listOn;
    }
    
    public void SetGridOn(boolean value){
    	this.gridOn = value;
    	if(!gridOn){
    		this.listOn = true;
    	}else{
    		this.listOn = false;
    	}
    }
    public boolean GetGridOn(){
    	return this.gridOn;
    }
    
    /**
     * The orientation setters keep isLandscape and isPortrait opposite in the same way as the list
     * and grid flags.
     */
    public void SetIsLandscape(boolean value){
    	this.isLandscape = value;
    	if(isLandscape){
    		this.isPortrait = false;
    	}else{
    		this.isPortrait = true;
    	}
    }
    public boolean GetIsLandscape(){
    	return this.isLandscape;
    }
    
    public void SetIsPortrait(boolean value){
    	this.isPortrait = value;
    	if(isPortrait){
    		this.isLandscape = false;
    	}else{
    		this.isLandscape = true;
    	}
    }
    public boolean GetIsPortrait(){
    	return this.isPortrait;
    }
    
    public void onPause() {  
    	SetPausing(true);
        super.onPause();
    }
    
    public void onResume() {  
    	SetPausing(false);
        super.onResume();
    }
    
    /**
     * Marks the fragment as destroying before dialogs are hidden, so GetDestroying reports true
     * while teardown runs.
     */
    public void onDestroy() {  
    	Log("onDestroy=======");
        SetDestroying(true);
        HideProgDialog();
        DestroyObjects();
        super.onDestroy();
    }
    
    /**
     * Hides the container, the icon and the text field, checking each one separately because any
     * of them may not have been found.
     */
    public void HideSearchBox(){
    	if(searchMain != null){
    		searchMain.setVisibility(View.GONE);
    	}
    	if(searchImg != null){
    		searchImg.setVisibility(View.GONE);
    	}
    	if(searchTxt != null){
    		searchTxt.setVisibility(View.GONE);
    	}
    }
    
    public void ShowSearchBox(){
    	if(searchMain != null){
    		searchMain.setVisibility(View.VISIBLE);
    	}
    	if(searchImg != null){
    		searchImg.setVisibility(View.VISIBLE);
    	}
    	if(searchTxt != null){
    		searchTxt.setVisibility(View.VISIBLE);
    	}
    }
    
    public void HideColumnTitle(){
    	if(colTitle != null){
    		colTitle.setVisibility(View.GONE);
    	}
    }
    
    public void ShowColumnTitle(String title){
    	if(colTitle != null){
    		colTitle.setText(title);
    		colTitle.setVisibility(View.VISIBLE);
    	}
    }
    
    public void ShowColumnTitle(){
    	if(colTitle != null){
    		colTitle.setVisibility(View.VISIBLE);
    	}
    }
    
    public void SetColumnTitle(String title){
    	if(colTitle != null){
    		colTitle.setText(title);
    	}
    }
    
    /**
     * Reads the orientation from the fragment's current configuration and hands it to the private
     * overload.
     */
    public void ProcessOrientation(){
    	ProcessOrientation(this.getResources().getConfiguration().orientation);
    }
    
    /**
     * Only the first switch into an orientation hides the search box, shows the title and records
     * the new orientation, but RefreshList runs on every landscape or portrait call. For example,
     * a second portrait call skips the block and still rebuilds the adapters. Any other
     * orientation value does nothing.
     */
    private void ProcessOrientation(int orientation){
    	Log("onConfigurationChanged===============");
    	if(orientation == Configuration.ORIENTATION_LANDSCAPE){
    		Log("onConfigurationChanged===============AAA");
        	if(!this.GetIsLandscape()){
        		Log("onConfigurationChanged===============AAA-1");
                	// hide top buttons
                	HideSearchBox();
                	ShowColumnTitle();
                	this.SetIsLandscape(true);
        	}
            RefreshList();
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
        	Log("onConfigurationChanged===============BBB");
        	if(!this.GetIsPortrait()){
        		Log("onConfigurationChanged===============BBB-1");
        			// hide top buttons
                	HideSearchBox();
                	ShowColumnTitle();
                	this.SetIsPortrait(true);
        	}
            RefreshList();
        }
    }

    /**
     * Android calls this only when the activity is declared to handle configuration changes
     * itself; otherwise the activity is recreated and this is not called.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ProcessOrientation(newConfig.orientation);
    }
    
    public FragmentBgroundListData GetSelectedRowData(){
    	return this.selectedRowData;
    }
    
    /**
     * Scans from the start and selects the first row whose bgroundId equals the argument. A null
     * argument never matches, and if nothing matches the previous selection is kept.
     */
    public void SetSelectedRowData(String bgroundId){
    	if(entries != null){
	    	for(int i = 0; i < entries.length; i++){
	    		if(entries[i] != null){
		    		FragmentBgroundListData rowData = (FragmentBgroundListData)entries[i];
		    		if(rowData != null){
		    			if(rowData.bgroundId != null){
		    				if(rowData.bgroundId.equals(bgroundId)){
		    					SelectBground(rowData);
		    					return;
		    				}
		    			}
		    		}
	    		}
	    	}
    	}
    }
    
    /**
     * A null row clears the field but leaves the preference values from the last selection. commit
     * writes synchronously on the calling thread, into the private preference file named after the
     * package.
     */
    public void SelectBground(FragmentBgroundListData rd){
    	selectedRowData = rd;
    	if(selectedRowData != null){
    		// save selection into prefs
    	    SharedPreferences prefs = cApp.getSharedPreferences(cApp.getPackageName(),Activity.MODE_PRIVATE);
    	    SharedPreferences.Editor editor = prefs.edit();
    	    editor.putString("bgroundSelectedBgrId", selectedRowData.bgroundId);
    	    editor.putString("bgroundSelectedBgrRowId", selectedRowData.bgroundRowId);
    	    editor.putString("bgroundSelectedBgrName", selectedRowData.bgroundName);
    	    editor.putString("bgroundSelectedBgrVersion", selectedRowData.bgroundVersion);
    	    editor.putString("bgroundSelectedBgrDownloads", selectedRowData.bgroundDownloads);
    	    editor.putString("bgroundSelectedBgrRating", selectedRowData.bgroundRating);	
    	    editor.commit();
    	}
    }
    
    /**
     * The id "-12" is only logged, and "-10" opens the URL constant with ACTION_VIEW. Any other id
     * selects the row; in portrait it switches the host to FragMode.SET and loads settings with
     * true, and in landscape it loads settings with false.
     */
    public void ProcessItemClick(FragmentBgroundListData rowData){
    	Log("ProcessItemClick");
		if(rowData.bgroundId != null && rowData.bgroundId.equals("-12")){
    		Log("ProcessItemClick-AAA");
		}else if(rowData.bgroundId.equals("-10")){
			// call zazzle url
			// Start default URL app to open URL
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			myIntent.setData(Uri.parse(MmgAppSettings.ZAZZLE_URL));
			cApp.startActivity(myIntent);
		}else{
			
			// An MmgAmzInterstitial is constructed only when MmgAppSettings.TRIAL is true, and
			// this happens before the selection is saved.
			if(MmgAppSettings.TRIAL == true){
				new MmgAmzInterstitial(getActivity(), this.GetContext(), AppConfig.LOGGING, false, AppConfig.AMZ_AD_ID);
			}
			
			Log("ProcessItemClick-BBB");
			SelectBground(rowData);
			if(GetIsPortrait()){
				Log("ProcessItemClick-CCC");
				GetCapp().ShowSubTitle(getActivity().getString(R.string.bgroundSett));
				GetCapp().GetSettFrag().Load(true);
				
				GetCapp().SetDisplayMode(FragMode.SET);
				
			}else{
				Log("ProcessItemClick-DDD");
				GetCapp().GetSettFrag().Load(false);
			}
		}
    }

	/**
	 * The clicked row is found through the view's FragmentBgroundListViewHolder.pos, not the
	 * position argument, and a view without such a tag is ignored. Any exception is only logged,
	 * so the click is then dropped.
	 */
	public void onItemClick(AdapterView<?> a, View v, int position,
			long id) {
		Log("onItemClick");
		if(v != null){
			try{
				Object objToCast = v.getTag();
				FragmentBgroundListViewHolder vh = null;
				if(objToCast instanceof FragmentBgroundListViewHolder){
					vh = (FragmentBgroundListViewHolder)objToCast;
				}else{
					return;
				}
				
				// Always looks up the list adapter first, even when the click came from the grid.
				// This needs RefreshList to have built listIconAdpt.
				Object obj = listIconAdpt.GetEntries()[vh.pos];
				
				if(obj instanceof FragmentBgroundListData){
					FragmentBgroundListData rowData = (FragmentBgroundListData)obj;
					// A null id or the id "-1" makes the click reload the entries instead of
					// selecting the row.
					if(rowData != null && rowData.bgroundId != null && (!rowData.bgroundId.equals("-1"))){
		    			// ********* SELECT ITEM
		    			Log("Row was clicked: " +  "Id:" + rowData.bgroundId + " Name:"
								+ rowData.bgroundName + " Downloads:" + rowData.bgroundDownloads
								+ " Rating:" + rowData.bgroundRating
								+ " RowId:" + rowData.bgroundRowId
								+ " Version:" + rowData.bgroundVersion);
						ProcessItemClick(rowData);
		    		}else{
						LoadEntries();
					}
				}else if(obj instanceof ArrayList){
					obj =  gridIconAdpt.GetEntries()[vh.pos];
					FragmentBgroundListData rowData = (FragmentBgroundListData)obj;
					if(rowData != null && rowData.bgroundId != null && (!rowData.bgroundId.equals("-1"))){
		    			// ********* SELECT ITEM
		    			Log("Row was clicked: " +  "Id:" + rowData.bgroundId + " Name:"
								+ rowData.bgroundName + " Downloads:" + rowData.bgroundDownloads
								+ " Rating:" + rowData.bgroundRating
								+ " RowId:" + rowData.bgroundRowId
								+ " Version:" + rowData.bgroundVersion);

						ProcessItemClick(rowData);
		    		}else{
						LoadEntries();
					}
				}
			}catch(Exception e){
				LogError(e);
			}
		} 
	}
}
