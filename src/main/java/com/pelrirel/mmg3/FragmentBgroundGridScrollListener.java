package com.pelrirel.mmg3;

import android.util.Log;
import android.widget.AbsListView;

/**
 * Tracks whether the grid is flinging so the adapter and workers can skip image work.
 */
public class FragmentBgroundGridScrollListener implements AbsListView.OnScrollListener{

	private FragmentBgroundGridIconicAdapter cApp = null;
	private FragmentBgroundList cat = null;
	// The last scroll state the grid reported.
	private int state = SCROLL_STATE_IDLE;
	
	//Logging
	private boolean LOGGING = false;
	private String logKey = "App";
	
	public FragmentBgroundGridScrollListener(FragmentBgroundGridIconicAdapter app, FragmentBgroundList Cat){
		LOGGING = AppConfig.LOGGING;
		cApp = app;
		cat = Cat;
	}

	private void Log(String s){
		if(LOGGING){
			Log.i(logKey, s);
		}
	}//Log
	
	private void LogError(Exception e){
		if(LOGGING){
			e.printStackTrace();
		}
	}//LogError
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A fling keeps the flag until the grid settles; any other scroll clears it.
		if(cApp.GetScrolling() && state != SCROLL_STATE_FLING){
			cApp.SetScrolling(false);
		}
	}//onScroll
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Cells passed during the fling were left as they were; the shown ones are bound now.
		if(cApp.GetScrolling() && scrollState != SCROLL_STATE_FLING){
			view.invalidateViews();
		}
		state = scrollState;
		// Only a fling counts as scrolling.
		if(scrollState == SCROLL_STATE_FLING){
			//Track Scrolling...
			cApp.SetScrolling(true);
		}else if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
			//Track Scrolling...
			cApp.SetScrolling(false);
		}else{
			//Track Scrolling...
			cApp.SetScrolling(false);
		}
		Log("Scrolling: "+cApp.GetScrolling());
	}//onScrollStateChanged
	
}//CLASS
