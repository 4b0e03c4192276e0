/*
 * Stand-in for Amazon's banner view (ad services are not rebuilt here). It can be placed in layout
 * XML, shows a plain "Ad" placeholder, and reports every load to its listener as loaded.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdLayout extends FrameLayout implements Ad {

	private AdListener listener;

	public AdLayout(Context context) {
		this(context, null);
	}

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(179, 229, 252));
		TextView label = new TextView(context);
		label.setText("Ad (Amazon stand-in)");
		label.setTextColor(Color.BLACK);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTimeout(int timeoutMs) {
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean loadAd(AdTargetingOptions options) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdLoaded(AdLayout.this, new AdProperties());
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
