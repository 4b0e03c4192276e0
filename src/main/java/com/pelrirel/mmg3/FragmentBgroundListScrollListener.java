package com.pelrirel.mmg3;

import android.util.Log;
import android.widget.AbsListView;

// ===================================================
// Scroll Listener Class
// ===================================================
public class FragmentBgroundListScrollListener implements AbsListView.OnScrollListener {

	/* Data and GUI members */
	private FragmentBgroundListIconicAdapter cApp       = null;
	private FragmentBgroundList              cat        = null;
	/* The last scroll state the list reported */
	private int                              state      = SCROLL_STATE_IDLE;

	/* private variables */
	private boolean LOGGING = false;
	private String logKey = "App";
	
	/* Constructor */
	public FragmentBgroundListScrollListener(FragmentBgroundListIconicAdapter app, FragmentBgroundList Cat) { 
		
		/* Setup logging */
		LOGGING = AppConfig.LOGGING;
		
		/* Save application */
		cApp = app;
		cat  = Cat;
		
	}
	
	/* Logging Method */
	private void Log(String s) { if (LOGGING) Log.i(logKey, s); }

	/* Log Error Method */
	private void LogError(Exception e) { if (LOGGING) e.printStackTrace(); }
	
	/* On Scroll Method */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		/* A fling keeps the flag until the list settles; any other scroll clears it */
		if (cApp.GetScrolling() && state != SCROLL_STATE_FLING) 
			cApp.SetScrolling(false);
		
	}

	/* On Scroll State Changed Method */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		/* Rows passed during the fling were left as they were; the shown ones are bound now */
		if (cApp.GetScrolling() && scrollState != SCROLL_STATE_FLING)
			view.invalidateViews();
		state = scrollState;
		
		/* Test state */
		if (scrollState == SCROLL_STATE_FLING)
			cApp.SetScrolling(true);
		else if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
			cApp.SetScrolling(false);
		else
			cApp.SetScrolling(false);
		
		Log("Scrolling: " + cApp.GetScrolling());
        
	}
	
}
