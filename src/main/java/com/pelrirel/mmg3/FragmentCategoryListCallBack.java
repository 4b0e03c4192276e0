/*
 * Abstract Thread subclass declaring four hooks (start, stop, redraw and refresh), each handed the
 * FragmentCategoryList it concerns.
 */
package com.pelrirel.mmg3;

public abstract class FragmentCategoryListCallBack extends Thread {
   public abstract void CallBackStart(FragmentCategoryList fgl);
   public abstract void CallBackStop(FragmentCategoryList fgl);
   public abstract void CallBackRedraw(FragmentCategoryList fgl);
   public abstract void CallBackRefresh(FragmentCategoryList fgl);
}
