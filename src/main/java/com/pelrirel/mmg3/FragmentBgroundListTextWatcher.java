package com.pelrirel.mmg3;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/* Custom Watcher for text input and lists */
public class FragmentBgroundListTextWatcher implements TextWatcher {

	private boolean LOGGING = false;
	private String logKey   = "App";
	private ListView lv     = null;
	
	public FragmentBgroundListTextWatcher(ListView Lv) { 
		
		/* Turn on logging if we're running in debug mode */
		LOGGING = AppConfig.LOGGING; 
		
		/* Save value */
		lv = Lv;
		
	}
	
	private void Log(String s)  { if (LOGGING) Log.i(logKey, s); }
	@SuppressWarnings("unused") private void LogErr(Exception e) { if (LOGGING) e.printStackTrace(); }
	
	@Override public void afterTextChanged(Editable s) { }

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@SuppressWarnings("unchecked")
	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
	    
		Log("onTextChanged Sequ: " + s);
		
		/* Make sure the our list container has been initalize. */
		if (lv != null)
			{
			
			/* Get list adapter */
			ArrayAdapter<Object> adpt = (ArrayAdapter<Object>) lv.getAdapter();
	     
			/* Remove filter and run search */
			if (adpt != null)
			{
				// Filtering runs asynchronously, so this notify refreshes the old data before the
				// filter results are published.
				adpt.getFilter().filter(s);
				adpt.notifyDataSetChanged();
			}
			}
		
	} 
	
}
