/*
 * Holds one row's icon view, name and count text views, and its position.
 */
package com.pelrirel.mmg3;

import android.widget.ImageView;
import android.widget.TextView;

/* Extracted ViewHolder class */
public class FragmentBgroundListViewHolder {

    public ImageView bgroundImg = null;
    public TextView  bgroundNameTxt = null;
    public TextView  bgroundCountTxt = null;
    /**
     * Starts at -1; the icon workers load nothing when handed position -1.
     */
    public int       pos = -1;
	
}
