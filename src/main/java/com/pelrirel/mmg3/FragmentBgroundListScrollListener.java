package com.pelrirel.mmg3;

import android.util.Log;
import android.widget.AbsListView;

// ===================================================
// Scroll Listener Class
// ===================================================
public class FragmentBgroundListScrollListener implements AbsListView.OnScrollListener {

	/* Data and GUI members */
	private FragmentBgroundListIconicAdapter adapter    = null;
	private FragmentBgroundList              bgr        = null;
	/* The last scroll state the list reported */
	private int                              state      = SCROLL_STATE_IDLE;

	/* private variables */
	private boolean LOGGING = false;
	private String logKey = "App";
	
	/* Constructor */
	public FragmentBgroundListScrollListener(FragmentBgroundListIconicAdapter Adapter, FragmentBgroundList Bgr) { 
		
		/* Setup logging */
		LOGGING = AppConfig.LOGGING;
		
		/* Save application */
		adapter = Adapter;
		bgr     = Bgr;
		
	}
	
	/* Logging Method */
	private void Log(String s) { if (LOGGING) Log.i(logKey, s); }

	/* Log Error Method */
	private void LogError(Exception e) { if (LOGGING) e.printStackTrace(); }
	
	/* On Scroll Method */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		/* A fling keeps the flag until the list settles; any other scroll clears it */
		if (adapter.GetScrolling() && state != SCROLL_STATE_FLING) 
			adapter.SetScrolling(false);
		
	}

	/* On Scroll State Changed Method */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		/* Rows passed during the fling were left as they were; the shown ones are bound now */
		if (adapter.GetScrolling() && scrollState != SCROLL_STATE_FLING)
			view.invalidateViews();
		state = scrollState;
		
		/* Test state */
		if (scrollState == SCROLL_STATE_FLING)
			adapter.SetScrolling(true);
		else if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
			adapter.SetScrolling(false);
		else
			adapter.SetScrolling(false);
		
		Log("Scrolling: " + adapter.GetScrolling());
        
	}
	
}
