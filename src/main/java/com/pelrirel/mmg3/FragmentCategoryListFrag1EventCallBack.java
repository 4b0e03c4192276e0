/*
 * Callback whose only working hook is CallBackStop. It reaches fgl.GetCapp().GetBgrFrag() and
 * calls LoadEntries(false) on it. The start, redraw and refresh hooks do nothing.
 */
package com.pelrirel.mmg3;

import android.util.Log;

public class FragmentCategoryListFrag1EventCallBack extends FragmentCategoryListCallBack {
   private boolean LOGGING = false;
   private String logKey = "App";

   public FragmentCategoryListFrag1EventCallBack() {
      LOGGING = AppConfig.LOGGING;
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

   public void CallBackStop(FragmentCategoryList fgl) {
      FragmentBgroundList l = fgl.GetCapp().GetBgrFrag();

      // With no such fragment there is nothing to reload, so the stop passes silently.
      if(l != null) {
         Log("Cat callback fired!");

         l.LoadEntries(false);
      }
   }

   @Override
   public void CallBackStart(FragmentCategoryList fgl) {
   }

   @Override
   public void CallBackRedraw(FragmentCategoryList fgl) {
   }

   @Override
   public void CallBackRefresh(FragmentCategoryList fgl) {
   }

}
