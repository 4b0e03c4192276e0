package com.pelrirel.mmg3;

import android.util.Log;
import android.widget.AbsListView;

/**
 * Feeds the adapter's scrolling flag, which the icon worker threads read to skip posting bitmaps
 * during a fling.
 */
public class FragmentCategoryListScrollListener implements AbsListView.OnScrollListener {

   private FragmentCategoryListIconicAdapter cApp = null;
   private FragmentCategoryList cat = null;

   private boolean LOGGING = false;
   private String logKey = "App";

   public FragmentCategoryListScrollListener(FragmentCategoryListIconicAdapter app, FragmentCategoryList Cat) {
      LOGGING = AppConfig.LOGGING;

      cApp = app;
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
      
      // Any scroll callback clears the flag, so it holds true only until the next onScroll after a
      // fling starts.
      if(cApp.GetScrolling() == true) {
         cApp.SetScrolling(false);
      }      
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
      // 2, 1 and 0 are AbsListView's SCROLL_STATE_FLING, SCROLL_STATE_TOUCH_SCROLL and
      // SCROLL_STATE_IDLE.
      if(scrollState == 2) {
         // Fling in progress
         cApp.SetScrolling(true);
      }
      else if(scrollState == 1) {
         // Scrolling with a finger on the screen
         cApp.SetScrolling(false);
      }
      else {
         // Idle
         cApp.SetScrolling(false);
      }
      Log("Scrolling: " + cApp.GetScrolling());
   }

}
