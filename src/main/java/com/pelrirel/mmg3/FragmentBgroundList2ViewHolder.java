package com.pelrirel.mmg3;

import android.widget.ImageView;
import android.widget.TextView;

/* ViewHolder class for a two column row */
public class FragmentBgroundList2ViewHolder {

    public ImageView leftCategoryImg = null;
    public ImageView rightCategoryImg = null;
    public TextView  leftName = null;
    public TextView  rightName = null;
    /**
     * Holds -1 until assigned; one position covers both the left and right cells of the row.
     */
    public int       pos = -1;
	
}
