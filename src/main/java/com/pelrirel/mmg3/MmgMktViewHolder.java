/*
 * Holds a row's three child views and the list position last bound to it, and is kept as the row's
 * tag.
 */
package com.pelrirel.mmg3;

import android.widget.ImageView;
import android.widget.TextView;

public class MmgMktViewHolder {
	public ImageView appIcon = null; 
	public TextView appNameTxt = null; 
	public TextView appDescTxt = null; 
	/**
	 * -1 until the adapter binds the row.
	 */
	public int pos = -1;
}
