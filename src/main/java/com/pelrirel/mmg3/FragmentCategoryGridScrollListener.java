package com.pelrirel.mmg3;

import android.util.Log;
import android.widget.AbsListView;

/**
 * Scroll listener for the category grid view
 */

public class FragmentCategoryGridScrollListener implements AbsListView.OnScrollListener
{
    /**
     * The grid adapter whose scrolling flag this listener drives.
     */
    private FragmentCategoryGridIconicAdapter	adapter		= null;
    private FragmentCategoryList					cat			= null;
    // The last scroll state the grid reported.
    private int								state		= SCROLL_STATE_IDLE;
    private boolean             		LOGGING 	= false;
    private String 						logKey 		= "App";

	public FragmentCategoryGridScrollListener(FragmentCategoryGridIconicAdapter Adapter, FragmentCategoryList Cat)
	{
    	LOGGING = AppConfig.LOGGING;				// Logging status
    	this.adapter	= Adapter;
    	this.cat	= Cat;
	}
	
	/**
	 * Logging method with log statements
	 * @param s
	 */
	
	private void Log(String s)
	{
		if (LOGGING)
			Log.i(logKey, s);
	} 
	
	/**
	 * Logging method with exception statements 
	 */
	
	private void LogError(Exception e)
	{
		if (LOGGING)
			e.printStackTrace();
	}

    /**
     * Event handler for when scrolling occurs during a list view's page render 
     */
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
    	// A fling keeps the flag until the grid settles; any other scroll clears it.

    	if (adapter.GetScrolling() && state != SCROLL_STATE_FLING)
    	{
    		adapter.SetScrolling(false);
    	}
	}

    /**
     * Keeps track of the scroll state. Only a fling counts as scrolling.
     */
	
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Cells passed during the fling were left as they were; the shown ones are bound now.
		if (adapter.GetScrolling() && scrollState != SCROLL_STATE_FLING)
		{
			view.invalidateViews();
		}
		state = scrollState;
		// Only a fling pauses icon loading in getView; touch scrolling and idle both resume normal
		// binding.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
		{
			adapter.SetScrolling(true);
		}
		else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
		{
			adapter.SetScrolling(false);
		}
		else
		{	
			adapter.SetScrolling(false);
		}
		Log("Scrolling: " + adapter.GetScrolling());
	}
}
