/*
 * Groups one category row's image view and its name and count text views, plus the row position,
 * which is -1 until set.
 */
package com.pelrirel.mmg3;

import android.widget.ImageView;
import android.widget.TextView;

public class FragmentCategoryListViewHolder {
   public ImageView categoryImg = null;
   public TextView categoryNameTxt = null;
   public TextView categoryCountTxt = null;
   public int pos = -1;

   public FragmentCategoryListViewHolder() {
      categoryImg = null;
      categoryNameTxt = null;
      categoryCountTxt = null;
      pos = -1;
   }
}
