package com.pelrirel.mmg3;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.GridView;

public class FragmentCategoryGridTextWatcher implements TextWatcher
{
	private String 		logKey 	= "App";
	private boolean		LOGGING = false;
	private GridView		gv 		= null;
	
	public FragmentCategoryGridTextWatcher(GridView gridView)
	{
    	LOGGING = AppConfig.LOGGING;				// Logging status

		this.gv = gridView;
	}
	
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
	 * Monitors text entry to filter the category list based upon text entry
	 * from the user. Uses the grid view adapter's filter to do the filtering
	 */

	public void afterTextChanged(Editable s)
	{

	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		Log("onTextChanged Sequ: " + s);
		if (gv != null)
		{
			// Assumes the grid's adapter is an ArrayAdapter; another adapter type would fail at
			// the cast.
			ArrayAdapter<Object> adpt = (ArrayAdapter<Object>) gv.getAdapter();
	  		if (adpt != null)
	  		{
	  			// Filtering runs asynchronously, so this notify redraws the old entries; the
	  			// filtered list appears when publishResults notifies again.
	  			adpt.getFilter().filter(s);
				adpt.notifyDataSetChanged();
	  		}
		}
	}
}
