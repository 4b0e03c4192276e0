package com.pelrirel.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;

/**
 * Loads one Amazon interstitial on construction and shows it as soon as it loads.
 */
public class MmgAmzInterstitial implements AdListener {
	private String AMZ_AD_ID = "";
	private InterstitialAd iAd = null;
	private Activity cApp = null;
	private Context context = null;
	private boolean logging = false;
	private boolean testing = false;
	
	public MmgAmzInterstitial(Activity CApp, Context Cnt, boolean Logging, boolean Testing, String amzAdId)
	{
		AMZ_AD_ID = amzAdId;
		cApp = CApp;
		context = Cnt;
	    logging = Logging;
	    testing = Testing;
		
		// Logging and testing are set on AdRegistration before the ad is created and the key is
		// set.
		AdRegistration.enableLogging(logging);
		AdRegistration.enableTesting(testing);
		iAd = new InterstitialAd(cApp);
		iAd.setListener(this);
		
	    if(logging)
			Log.i("App", "Found amazon app id: " + AMZ_AD_ID);
	    
		try {
			AdRegistration.setAppKey(AMZ_AD_ID);
		} catch(IllegalArgumentException e) {
			if(logging)
				Log.e("App", "IllegalArgumentException thrown: " + e.toString());
			// With an invalid key no ad is requested, but the listener is already attached.
			return;
		}
		
		iAd.loadAd();
	}

	@Override
	public void onAdLoaded(Ad ad, AdProperties adProperties) {
	    // Shown immediately, so the interstitial appears whenever the load finishes, not at a
	    // chosen moment.
	    iAd.showAd();
	}

	@Override
	public void onAdFailedToLoad(Ad ad, AdError error) {
		// Ad request was not successful.
	}

	@Override
	public void onAdExpanded(Ad ad) {
		// Called when an ad has begun an action that opens another app,
	    // such as the App Store or web browser.
	}

	@Override
	public void onAdCollapsed(Ad ad) {
		// Called when an ad that had been expanded is about to return to its previous size.
	}

	@Override
	public void onAdDismissed(Ad ad) {
	    // Called when the interstitial ad is dismissed or closed.
	}
}
