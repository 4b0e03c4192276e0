package com.pelrirel.mmg3;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one row that shows two categories side by side.
 */
public class FragmentCategoryList2ViewHolder {

	public ImageView leftCategoryImg = null; //Category Image
	public ImageView rightCategoryImg = null; //Category Image
	
	public TextView leftName = null; //Category Name
	public TextView rightName = null; //Category Name
	
	/**
	 * -1 until a row position is assigned.
	 */
	public int pos = -1; //Position
	
}
