/*
 * Holds one category's id, name and count, all as strings, empty by default.
 */
package com.pelrirel.mmg3;

public class FragmentCategoryListData {
   public String categoryId = "";
   public String categoryName = "";
   public String categoryCount = "";
   
   public FragmentCategoryListData() {
   }
}
