/*
 * On every text change, filters the adapter of the given ListView by the typed text.
 */
package com.pelrirel.mmg3;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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
   public void afterTextChanged(Editable s) {
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count,
         int after) {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      Log("onTextChanged Sequ: " + s);

      if(lv != null) {
         // The list's adapter must be an ArrayAdapter, or this cast throws ClassCastException. A
         // null list or adapter makes each change a no-op.
         @SuppressWarnings("unchecked")
         ArrayAdapter<Object> adpt = (ArrayAdapter<Object>)lv.getAdapter();
         if(adpt != null) {
            // The Filter runs asynchronously and publishes its own result; notifyDataSetChanged
            // here signals observers right away with the current data.
            adpt.getFilter().filter(s);
            adpt.notifyDataSetChanged();
         }
      }
   }

}
