/*
 * Handles Amazon banner callbacks by writing into the shared MmgAdMobListener: it clears its
 * loading flag, sets adMode on success and swaps which of the two layouts is visible. Each
 * callback schedules the next step by posting to that listener's handler instead of calling it in
 * place. The static SWITCH decides whether that next step goes to AdMob or stays with Amazon. On a
 * failure, a live connection starts ads again through a Start method, while no connection goes to
 * the matching request runner.
 */
package com.pelrirel.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;

/**
 * The Amazon side of MmgAdMobListener: a loaded Amazon banner is shown in place of the AdMob one,
 * and the next refresh or retry goes to AdMob when switching is on.
 */
public class MmgAmzListener implements AdListener
{
	public LinearLayout amAdViewL = null;
	public LinearLayout amzAdViewL = null;
	public MmgAdMobListener mmgAdListener = null;
	public Context context = null;
	
	public MmgAmzListener(LinearLayout AmAdViewL, LinearLayout AmzAdViewL, MmgAdMobListener MmgAdListener, Context Ctxt)
	{
		amAdViewL = AmAdViewL;
		amzAdViewL = AmzAdViewL;
		mmgAdListener = MmgAdListener;
		context = Ctxt;
	}
	
	@Override
	public void onAdLoaded(Ad ad, AdProperties adProperties)
	{
		// Cleared first, so the flag is already down by the time the posted step runs.
		mmgAdListener.loading = false;
		mmgAdListener.adMode = MmgAdMobListener.AD_MODE_AMAZON;
		amzAdViewL.setVisibility(View.VISIBLE);
		// GONE, unlike INVISIBLE, also frees the AdMob layout's space, so only the Amazon banner
		// takes room.
		amAdViewL.setVisibility(View.GONE);
		// With SWITCH on, the networks take turns: after an Amazon success the next request is
		// AdMob's.
		if (MmgAdMobListener.SWITCH) {
			mmgAdListener.handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					mmgAdListener.AdMobRequestRunner();
				}
			});
		} else {
			mmgAdListener.handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					mmgAdListener.AmazonRequestRunner();
				}
			});
		}
	}
	
	@Override
	public void onAdFailedToLoad(Ad ad, AdError error)
	{
		mmgAdListener.loading = false;
		// A failure while connected restarts ads at once; without a connection it goes to the
		// request runner instead.
		if (mmgAdListener.isConnected()) {
			if (MmgAdMobListener.SWITCH) {
				mmgAdListener.handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						mmgAdListener.StartAdMobAds();
					}
				});
			} else {
				mmgAdListener.handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						mmgAdListener.StartAmazonAds();
					}
				});
			}
		} else {
			if (MmgAdMobListener.SWITCH) {
				mmgAdListener.handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						mmgAdListener.AdMobRequestRunner();
					}
				});
			} else {
				mmgAdListener.handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						mmgAdListener.AmazonRequestRunner();
					}
				});
			}
		}
	}
	
	/**
	 * Expand, collapse and dismiss change no shared state.
	 */
	@Override
	public void onAdExpanded(Ad ad)
	{
	}
	
	@Override
	public void onAdCollapsed(Ad ad)
	{
	}
	
	@Override
	public void onAdDismissed(Ad ad)
	{
	}
}//CLASS
