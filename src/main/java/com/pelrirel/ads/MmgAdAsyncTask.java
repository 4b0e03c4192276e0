/*
 * Waits on a background thread for the shared refresh delay, then, unless the listener is paused
 * or destroyed, posts a refresh of one ad network to the listener's handler thread. The first
 * parameter picks the network: "0" for AdMob, "1" for Amazon; any other value does nothing.
 */
package com.pelrirel.ads;

import android.os.AsyncTask;

public class MmgAdAsyncTask extends AsyncTask<String, Integer, Long> {
	
	public MmgAdMobListener mmgList = null;
	
	public MmgAdAsyncTask(MmgAdMobListener MmgList) {
		mmgList = MmgList;
	}

	@Override
	protected Long doInBackground(String... params) {
		try {
			if (params[0].equals("0"))
			{	
				if (MmgAdMobListener.AD_ADMOB_REFRESH_MS > 0)
			        Thread.sleep(MmgAdMobListener.AD_ADMOB_REFRESH_MS);
				if (mmgList.paused || mmgList.destroyed)
					return (long) -1;
				mmgList.GetHandler().post(new Runnable()
		        {
		  	      @Override
		  	      public void run()
		  	      {
		  	    	mmgList.RefreshAdMobAd();
		  	      }
		        });				
				// Reset to 30000 after every wait, so a zero set by Resume skips only one delay.
				MmgAdMobListener.AD_ADMOB_REFRESH_MS = 30000;
			}
			else if (params[0].equals("1"))
			{
				if (MmgAdMobListener.AD_AMAZON_REFRESH_MS > 0)
			        Thread.sleep(MmgAdMobListener.AD_AMAZON_REFRESH_MS);
				if (mmgList.paused || mmgList.destroyed)
					return (long) -1;
				mmgList.GetHandler().post(new Runnable()
		        {
		  	      @Override
		  	      public void run()
		  	      {
		  	    	mmgList.RefreshAmazonAd(); 
		  	      }
		        });
				MmgAdMobListener.AD_AMAZON_REFRESH_MS = 30000;
			}
		} catch (Exception e) {
		}
		return null;
	}
}
