package com.pelrirel.mmg3;

import android.util.Log;
import android.widget.AbsListView;

/**
 * Feeds the adapter's scrolling flag, which the icon worker threads read to skip posting bitmaps
 * during a fling.
 */
public class FragmentCategoryListScrollListener implements AbsListView.OnScrollListener {

   private FragmentCategoryListIconicAdapter adapter = null;
   private FragmentCategoryList cat = null;
   // The last scroll state the list reported.
   private int state = SCROLL_STATE_IDLE;

   private boolean LOGGING = false;
   private String logKey = "App";

   public FragmentCategoryListScrollListener(FragmentCategoryListIconicAdapter Adapter, FragmentCategoryList Cat) {
      LOGGING = AppConfig.LOGGING;

      adapter = Adapter;
      cat = Cat;
   }

   private void Log(String s) {
      if(LOGGING) {
         Log.i(logKey, s);
      }
   }

   private void LogError(Exception e) {
      if(LOGGING) {
         e.printStackTrace();
      }
   }

   @Override
   public void onScroll(AbsListView view,
                        int firstVisibleItem,
                        int visibleItemCount,
                        int totalItemCount) {
      
      // A fling keeps the flag until the list settles; any other scroll clears it.
      if(adapter.GetScrolling() == true && state != SCROLL_STATE_FLING) {
         adapter.SetScrolling(false);
      }      
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
      // Rows passed during the fling were left as they were; the shown ones are bound now.
      if(adapter.GetScrolling() == true && scrollState != SCROLL_STATE_FLING) {
         view.invalidateViews();
      }
      state = scrollState;
      if(scrollState == SCROLL_STATE_FLING) {
         // Fling in progress
         adapter.SetScrolling(true);
      }
      else if(scrollState == SCROLL_STATE_TOUCH_SCROLL) {
         // Scrolling with a finger on the screen
         adapter.SetScrolling(false);
      }
      else {
         // Idle
         adapter.SetScrolling(false);
      }
      Log("Scrolling: " + adapter.GetScrolling());
   }

}
