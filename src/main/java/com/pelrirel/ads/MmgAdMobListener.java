/*
 * Runs an ad rotation between AdMob and Amazon. A Start*Ads call begins one load, and the load's
 * outcome (onLoaded or onFailedToLoad) picks the next network. A *RequestRunner then launches an
 * MmgAdAsyncTask that sleeps and posts Refresh*Ad back onto the handler to begin the next load.
 * SWITCH decides whether the cycle alternates networks or stays on one, and START_MODE decides
 * which network starts; both are static, as are the refresh delays, so every instance shares them.
 * The loading flag keeps a second load from starting while one is pending, and paused or destroyed
 * stop the cycle at the task's next check.
 */
package com.pelrirel.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class MmgAdMobListener
{
	/**
	 * Delay in ms that the refresh task sleeps before the next AdMob load; Resume sets it to 0 for
	 * one cycle and the task puts it back to 30000.
	 */
	public static volatile int AD_ADMOB_REFRESH_MS = 30000;
	public static volatile int AD_AMAZON_REFRESH_MS = 30000;
	public static boolean SWITCH = true;
	public static final boolean LOGGING = false;
	public static final int AD_TIMEOUT_AMAZON = 20000;
	public static int START_MODE = 0; // 0-AdMob, 1-Amazon
	public static final int MAX_FAKE_AD_ERRORS = 2; 
	public static final int AD_MODE_ADMOB = 0;
	public static final int AD_MODE_AMAZON = 1;

	
	public String amKey = null;
	public AdView amAdView = null;
	public AdLayout amzAdView = null;
	public AdRequest.Builder amAdRequestBuilder = null;
	public Context context = null;
	public String amzKey = null;
		
	public LinearLayout amAdViewL = null;
	public LinearLayout amzAdViewL = null;
	public Handler handler = null;
	public int adMode = AD_MODE_ADMOB;
	public boolean fakeFailedAd = false;
	/**
	 * With fakeFailedAd set, RefreshAdMobAd counts up from this value; starting at
	 * MAX_FAKE_AD_ERRORS makes the very first refresh a simulated failure.
	 */
	public int fakeFailedAdCount = MAX_FAKE_AD_ERRORS;
	public MmgAmzListener mmgAmzListener = null;
	public AdTargetingOptions amzOpt = null;
	
	public MmgAdAsyncTask mmgAsync = null;
	// Read by the refresh task's thread.
	public volatile boolean paused = false;
	public volatile boolean destroyed = false;
	/**
	 * Set while a load is pending and cleared by onLoaded and onFailedToLoad; Start*Ads returns at
	 * once while it is set.
	 */
	public boolean loading = false;
	public String sett = "";

	public MmgAdMobListener(String AmKey, AdView AmAdView, String AmzKey, AdLayout AmzAdView, Context Ctxt, LinearLayout AmAdViewL, LinearLayout AmzAdViewL) {
		try
		{
			// Handler() binds to the constructing thread's Looper, so the constructor must run on
			// a thread that has one, and every posted step runs there.
			handler = new Handler(); 
			context = Ctxt;
			MmgAdSettingsWorkerThread trd = new MmgAdSettingsWorkerThread(this);
			trd.start();
			amKey = AmKey;
		    amAdView = AmAdView;
		    amzKey = AmzKey;
		    amzAdView = AmzAdView;
		    amzAdView.setTimeout(AD_TIMEOUT_AMAZON);
		    amzOpt = new AdTargetingOptions().enableGeoLocation(false);
		    context = Ctxt;
		    amAdViewL = AmAdViewL;
		    amzAdViewL = AmzAdViewL;
		    AdRegistration.setAppKey(amzKey);
		    mmgAmzListener = new MmgAmzListener(amAdViewL, amzAdViewL, this, context);
		    amzAdView.setListener(mmgAmzListener);
		    amAdRequestBuilder = new AdRequest.Builder();
		    amAdView.setAdListener(new AdListener() {
			    @Override
			    public void onAdLoaded() {
					MmgAdMobListener.this.onLoaded();
			    }
			    @Override
				public void onAdFailedToLoad(int errorcode) {
			    	MmgAdMobListener.this.onFailedToLoad(errorcode);
				}
		      });
		    StartListening();
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Handler GetHandler() {
		return handler;
	}

	/**
	 * Applies sett to START_MODE and SWITCH. If the constructor's load is still pending, the
	 * loading guard turns StartListening into a no-op, and only the new SWITCH affects later
	 * cycles.
	 */
	public void FinishCheckingAdSetting() {
		ProcessSettings(sett);
		StartListening();
	}
	
	private void StartListening() {
		if (START_MODE == AD_MODE_ADMOB) {
			StartAdMobAds();
		} else {
			StartAmazonAds();
		}
	}

	/**
	 * Matches case-insensitively: "amz" and "admob" pick one network with no switching, and
	 * "amz-admob" starts with Amazon and alternates. "admob-amz" or any other value, including the
	 * initial empty sett, starts with AdMob and alternates.
	 */
	private void ProcessSettings(String sett) {
		String val = sett.toLowerCase(Locale.ENGLISH);
		if (val.equals("amz")) {
			START_MODE = AD_MODE_AMAZON;
			SWITCH = false;
		} else if (val.equals("admob")) {
			START_MODE = AD_MODE_ADMOB;
			SWITCH = false;
		} else if (val.equals("amz-admob")) {
			START_MODE = AD_MODE_AMAZON;
			SWITCH = true;
		} else if (val.equals("admob-amz")) {
			START_MODE = AD_MODE_ADMOB;
			SWITCH = true;
		} else {
			START_MODE = AD_MODE_ADMOB;
			SWITCH = true;
		}
	}

    /**
     * Checks only the mobile and Wi-Fi networks; a null NetworkInfo, as on a device without that
     * radio, counts as down, while CONNECTING counts as up.
     */
    public final synchronized boolean isConnected() {
        ConnectivityManager cn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cn
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return (mobile != null && (mobile.getState() == NetworkInfo.State.CONNECTED || mobile
                .getState() == NetworkInfo.State.CONNECTING))
                || (wifi != null && (wifi.getState() == NetworkInfo.State.CONNECTED || wifi
                        .getState() == NetworkInfo.State.CONNECTING));
    }
	
	/**
	 * Online, the next load starts at once, on Amazon when SWITCH is set and otherwise on AdMob
	 * again; offline, it goes through a request runner, which itself starts nothing while the
	 * device is still offline.
	 */
	public void onFailedToLoad(int errorcode) {
		loading = false;
		if (this.isConnected()) {
			if (SWITCH) {
				handler.post(new Runnable()
		        {
		  	      @Override
		  	      public void run()
		  	      {
		  	    	MmgAdMobListener.this.StartAmazonAds();
		  	      }
		         });
			} else {
				handler.post(new Runnable()
		        {
		  	      @Override
		  	      public void run()
		  	      {
		  	    	MmgAdMobListener.this.StartAdMobAds();
		  	      }
		         });
			}
		} else {
			if (SWITCH) {
				handler.post(new Runnable()
		        {
		  	      @Override
		  	      public void run()
		  	      {
		  	    	MmgAdMobListener.this.AmazonRequestRunner();
		  	      }
		         });
			} else {
				handler.post(new Runnable()
		        {
		  	      @Override
		  	      public void run()
		  	      {
		  	    	MmgAdMobListener.this.AdMobRequestRunner();
		  	      }
		         });
			}
		}
	}
	
	/**
	 * Wired to the AdMob listener, so it shows the AdMob layout, hides the Amazon one, and
	 * schedules the next refresh through a delayed runner on the network SWITCH selects.
	 */
	public void onLoaded() {
		loading = false;
		adMode = AD_MODE_ADMOB;
		amAdViewL.setVisibility(View.VISIBLE);
		amzAdViewL.setVisibility(View.GONE);
		if (SWITCH) {
			handler.post(new Runnable()
	        {
	  	      @Override
	  	      public void run()
	  	      {
	  	    	MmgAdMobListener.this.AmazonRequestRunner();
	  	      }
	         });
		} else {
			handler.post(new Runnable()
	        {
	  	      @Override
	  	      public void run()
	  	      {
	  	    	MmgAdMobListener.this.AdMobRequestRunner();
	  	      }
	         });
		}
	}
	
	public void RefreshAdMobAd() {
		// Optionally simulate an AdMob failure every few refreshes to force a switch
		if (fakeFailedAd) {
			// Example: the count starts at 2, so refresh 1 makes it 3, resets it to 0 and fails;
			// refreshes 2 and 3 load normally (count 1, 2); refresh 4 fails again.
			fakeFailedAdCount++;
			if (fakeFailedAdCount > MAX_FAKE_AD_ERRORS) {
				fakeFailedAdCount = 0;
				onFailedToLoad(0);
				return;
			}
		}
		StartAdMobAds();
	}
	
	public void RefreshAmazonAd() {
		StartAmazonAds();	
	}
	
	/**
	 * Starts the delayed refresh only when online; each call replaces mmgAsync, so Resume can
	 * cancel only the latest task.
	 */
	public void AdMobRequestRunner() {
		if (this.isConnected()) {
			mmgAsync = new MmgAdAsyncTask(this);
			mmgAsync.execute("0");
		}
	}
	
	public void AmazonRequestRunner() {
		if (this.isConnected()) {
			mmgAsync = new MmgAdAsyncTask(this);
			mmgAsync.execute("1");
		}
	}

	public void Destroy() {
		// Set first so that a task waking from its sleep posts no refresh; each cleanup call has
		// its own try, so one failure does not skip the rest.
		destroyed = true;
		if (amAdView != null) {
			try {
				amAdView.removeAllViews();
			} catch(Exception ex) {}
			try {
				amAdView.destroy();
			}  catch(Exception ex) {}
		}
		if (amzAdView != null) {
			try {
				amzAdView.removeAllViews();
			} catch(Exception ex) {}
			try {
				amzAdView.destroy();
			}  catch(Exception ex) {}
		}
	}
	
	public void Pause() {
		// The cycle stops at the waiting task's next check, since the task then posts nothing.
		paused = true;
	}
	
	public void Resume() {
		if (paused) {
			// Refresh right away on the next request after resuming
			AD_ADMOB_REFRESH_MS = 0;
			AD_AMAZON_REFRESH_MS = 0;
			paused = false;
			// The refresh still waiting from before the pause is dropped, so only the loads
			// started here go on refreshing.
			if (mmgAsync != null) {
				// cancel(true) interrupts the task's sleep; the exception is caught inside the
				// task, which ends without posting.
				mmgAsync.cancel(true);
			}
			StartListening();
		}
	}
	
	public void StartAdMobAds()
	{
		if (loading)
			return;
		if (this.isConnected()) {
			// Pending only while a load is really under way; offline nothing comes back to clear it.
			loading = true;
			amAdRequestBuilder = new AdRequest.Builder();
			amAdView.loadAd(amAdRequestBuilder.build());
		} else {
		    handler.post(new Runnable()
		    {
		      @Override
		      public void run()
		      {
		    	  MmgAdMobListener.this.AdMobRequestRunner();
		      }
		     });
		}
	}

	public void StartAmazonAds()
	{
		if (loading)
			return;
		if (this.isConnected()) {
			loading = true;
			amzAdView.loadAd(amzOpt);
		} else {
		    handler.post(new Runnable()
		    {
		      @Override
		      public void run()
		      {
		    	  MmgAdMobListener.this.AmazonRequestRunner();
		      }
		     });
		}
	}
}
