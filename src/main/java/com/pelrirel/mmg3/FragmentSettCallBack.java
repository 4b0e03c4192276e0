/*
 * Abstract Thread subclass whose subclasses supply four lifecycle hooks, each given the
 * FragmentSett it concerns.
 */
package com.pelrirel.mmg3;

public abstract class FragmentSettCallBack extends Thread {
	public abstract void CallBackRefresh(FragmentSett fgl); 
	public abstract void CallBackRedraw(FragmentSett fgl);	
	public abstract void CallBackStart(FragmentSett fgl);	
	public abstract void CallBackStop(FragmentSett fgl);
}
