package com.pelrirel.mmg3;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Filters the list's adapter live as the search text changes.
 */
public class FragmentCategoryListTextWatcher implements TextWatcher {

   private boolean LOGGING = false;
   private String logKey = "App";
   private ListView lv = null;

   public FragmentCategoryListTextWatcher(ListView Lv) {
      LOGGING = AppConfig.LOGGING;

      lv = Lv;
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
   public void afterTextChanged(Editable arg0) {
   }

   @Override
   public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
         int arg3) {
   }

   @Override
   public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      Log("onTextChanged Sequ: " + arg0);

      if(lv != null) {
         @SuppressWarnings("unchecked")
         ArrayAdapter<Object> adpt = (ArrayAdapter<Object>)lv.getAdapter();
         if(adpt != null) {
            adpt.getFilter().filter(arg0);
            adpt.notifyDataSetChanged();
         }
      }
   }

}
