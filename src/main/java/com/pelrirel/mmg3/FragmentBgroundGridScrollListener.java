package com.pelrirel.mmg3;

import android.util.Log;
import android.widget.AbsListView;

/**
 * Tracks whether the grid is flinging so the adapter and workers can skip image work.
 */
public class FragmentBgroundGridScrollListener implements AbsListView.OnScrollListener{

	private FragmentBgroundGridIconicAdapter adapter = null;
	private FragmentBgroundList bgr = null;
	// The last scroll state the grid reported.
	private int state = SCROLL_STATE_IDLE;
	
	//Logging
	private boolean LOGGING = false;
	private String logKey = "App";
	
	public FragmentBgroundGridScrollListener(FragmentBgroundGridIconicAdapter Adapter, FragmentBgroundList Bgr){
		LOGGING = AppConfig.LOGGING;
		adapter = Adapter;
		bgr = Bgr;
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
		if(adapter.GetScrolling() && state != SCROLL_STATE_FLING){
			adapter.SetScrolling(false);
		}
	}//onScroll
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Cells passed during the fling were left as they were; the shown ones are bound now.
		if(adapter.GetScrolling() && scrollState != SCROLL_STATE_FLING){
			view.invalidateViews();
		}
		state = scrollState;
		// Only a fling counts as scrolling.
		if(scrollState == SCROLL_STATE_FLING){
			//Track Scrolling...
			adapter.SetScrolling(true);
		}else if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
			//Track Scrolling...
			adapter.SetScrolling(false);
		}else{
			//Track Scrolling...
			adapter.SetScrolling(false);
		}
		Log("Scrolling: "+adapter.GetScrolling());
	}//onScrollStateChanged
	
}//CLASS
