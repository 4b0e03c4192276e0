/*
 * Declares four hooks, each taking the background list fragment; the Frag1 event subclass acts
 * only on stop, reloading the settings fragment.
 */
package com.pelrirel.mmg3;

/* Abstract class for callback */
public abstract class FragmentBgroundListCallBack extends Thread {

	public abstract void CallBackStart(FragmentBgroundList fgl);
	public abstract void CallBackStop(FragmentBgroundList fgl);
	public abstract void CallBackRedraw(FragmentBgroundList fgl);
	public abstract void CallBackRefresh(FragmentBgroundList fgl);
	
}
