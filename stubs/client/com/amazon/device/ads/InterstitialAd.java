/*
 * Stand-in for Amazon's interstitial ad (ad services are not rebuilt here). A load reports loaded
 * to its listener; showing it opens a plain "Ad" dialog, and closing that reports dismissed.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

	private final Activity activity;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Activity activity) {
		this.activity = activity;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.onAdLoaded(InterstitialAd.this, new AdProperties());
				}
			}
		});
		return true;
	}

	public boolean showAd() {
		if (!loaded || activity.isFinishing()) {
			return false;
		}
		loaded = false;
		new AlertDialog.Builder(activity)
				.setTitle("Ad")
				.setMessage("Interstitial ad (Amazon stand-in)")
				.setNeutralButton("Close", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (listener != null) {
							listener.onAdDismissed(InterstitialAd.this);
						}
					}
				})
				.show();
		return true;
	}
}
