/*
 * Narrows the items shown in a GridView as text is typed, handing each new text to the grid
 * adapter's filter. Only onTextChanged acts; the other two callbacks do nothing.
 */
package com.pelrirel.mmg3;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.GridView;

public class FragmentBgroundGridTextWatcher implements TextWatcher {

	private String logKey = "App";
	private boolean LOGGING = false;
	private GridView gv = null;
	
	public FragmentBgroundGridTextWatcher( GridView gridView)
	{
		// The flag is read once here, so later changes to AppConfig.LOGGING do not affect this
		// watcher.
		this.LOGGING = AppConfig.LOGGING;

		gv = gridView;
	}
	
	private void Log( String msg ) {
	    if ( LOGGING ) Log.i( logKey, msg );
		
	}
	private void LogError( Exception ex ) {
		if ( LOGGING ) ex.printStackTrace();		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log( "onTextChanged Sequ: " + s ); 
		// With no grid or no adapter, typing is ignored.
		if (gv != null) {
			ArrayAdapter<Object> adpt  = (ArrayAdapter<Object>)gv.getAdapter();
			if (adpt != null) {
				// ArrayAdapter filtering runs in the background and publishes its results when it
				// finishes.
				adpt.getFilter().filter(s);
				adpt.notifyDataSetChanged();
			}			
		}
	}

}
