/*
 * Holds app-wide settings in static fields. SetAppSettings fills them from string resources,
 * GetFullVersionUrl returns the upgrade link for the detected platform, and the three intent
 * builders compose a support or feedback email. The store is chosen by the first of the Google,
 * Amazon, RIM and Nook flags whose resource reads "true"; if none does, PLATFORM keeps its
 * previous value, initially GOOGLE. On RIM, GetFullVersionUrl also records the device model from
 * the screen size for the email bodies.
 */
package com.pelrirel.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

public class MmgAppSettings
{
	public static boolean TRIAL = false;
	public static MmgPlatforms PLATFORM = MmgPlatforms.GOOGLE;
	public static String TWITTER_URL = "";
	public static String FACEBOOK_URL = "";
	public static String ZAZZLE_URL = "";
	public static String FULL_VERSION_URL_GOOGLE = "";
	public static String FULL_VERSION_URL_AMAZON = "";
	public static String FULL_VERSION_URL_RIM_PLAYBOOK = "";
	public static String FULL_VERSION_URL_RIM_Z10 = "";
	public static String FULL_VERSION_URL_RIM = "";
	public static String FULL_VERSION_URL_NOOK = "";
	public static String MMG_URL = "";
	public static String APP_NAME = "";
	/**
	 * Set only by GetFullVersionUrl on RIM, with at most one of the three true at a time.
	 */
	public static boolean RIM_PLAYBOOK = false;
	public static boolean RIM_Z10 = false;
	public static boolean RIM_Q10 = false;
	public static boolean NOOK_HD = false;
	
	/**
	 * Google and Amazon return their stored link directly; any platform value besides the four
	 * handled here returns a placeholder string.
	 */
	public static String GetFullVersionUrl(Activity cApp)
	{
		if (PLATFORM == MmgPlatforms.GOOGLE)
		{
			return FULL_VERSION_URL_GOOGLE;
		}
		else if (PLATFORM == MmgPlatforms.AMAZON)
		{
			return FULL_VERSION_URL_AMAZON;
		}
		else if (PLATFORM == MmgPlatforms.RIM)
		{
			// Measures the screen only while FULL_VERSION_URL_RIM is empty and stores the chosen
			// link there, so later calls skip the measurement unless that link is itself empty.
			// SetAppSettings never writes this field, so its initial empty value starts the first
			// measurement.
			if (FULL_VERSION_URL_RIM != null && FULL_VERSION_URL_RIM.equals(""))
			{
				WindowManager wm = cApp.getWindowManager();
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				// A 1024x600 screen in either orientation picks the Playbook link, 720x720 picks
				// the Z10 link with the Q10 flag, and any other size picks the Z10 link with the
				// Z10 flag; for example, 768x1280 falls to the last case.
				if ((dm.widthPixels == 1024 && dm.heightPixels == 600) || (dm.widthPixels == 600 && dm.heightPixels == 1024))
				{
					FULL_VERSION_URL_RIM = FULL_VERSION_URL_RIM_PLAYBOOK;
					RIM_PLAYBOOK = true;
					RIM_Z10 = false;
					RIM_Q10 = false;
				}
				else if ((dm.widthPixels == 720 && dm.heightPixels == 720) || (dm.widthPixels == 720 && dm.heightPixels == 720))
				{
					FULL_VERSION_URL_RIM = FULL_VERSION_URL_RIM_Z10;
					RIM_PLAYBOOK = false;
					RIM_Z10 = false;
					RIM_Q10 = true;
				}
				else
				{
					FULL_VERSION_URL_RIM = FULL_VERSION_URL_RIM_Z10;
					RIM_PLAYBOOK = false;
					RIM_Z10 = true;
					RIM_Q10 = false;
				}
			}
			return FULL_VERSION_URL_RIM;
		}
		else if (PLATFORM == MmgPlatforms.NOOK)
		{
			if (FULL_VERSION_URL_RIM != null && FULL_VERSION_URL_RIM.equals(""))
			{
				WindowManager wm = cApp.getWindowManager();
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				// Widths up to 768 pixels clear NOOK_HD and wider ones set it; for example, 600
				// gives false and 1920 gives true. The returned link is the same either way.
				if (dm.widthPixels <= 768)
				{
					NOOK_HD = false;
				}
				else
				{
					NOOK_HD = true;
				}
			}
			return FULL_VERSION_URL_NOOK;
		}
		else
		{
			return "not_configured_yet";
		}
	}
	
	/**
	 * Builds an ACTION_SEND email with the message/rfc822 type, which steers the chooser toward
	 * email apps. The body ends with the package name, platform, RIM model and trial state.
	 */
	public static Intent GetFeedbackIntent(Activity cApp)
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, cApp.getTitle() + " Feedback Android");
		String msg = "Dear Studio Team,\n\nFeedback or Question Here:\n\n\n\nThanks in Advance,\n\nStudio Team\n\n";
		msg += "Package Name: " + cApp.getPackageName() + "\n";
		if (PLATFORM == MmgPlatforms.AMAZON)
		{
			msg += "Platform: AMAZON\n";
		}
		else if (PLATFORM == MmgPlatforms.GOOGLE)
		{
			msg += "Platform: GOOGLE\n";
		}
		else if (PLATFORM == MmgPlatforms.NOOK)
		{
			msg += "Platform: NOOK\n";
		}
		else if (PLATFORM == MmgPlatforms.RIM)
		{
			msg += "Platform: RIM\n";
			// Before GetFullVersionUrl runs every RIM device is reported as Unknown.
			if (RIM_PLAYBOOK)
				msg += "Device: Playbook\n";
			else if (RIM_Z10)
				msg += "Device: Z10\n";
			else if (RIM_Q10)
				msg += "Device: Q10\n";
			else
				msg += "Device: Unknown\n";
		}
		msg += "Trial: " + TRIAL + "\n";
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
		return emailIntent;
	}

	/**
	 * Same layout as the feedback mail, with a support subject and opening.
	 */
	public static Intent GetSupportIntent(Activity cApp)
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, cApp.getTitle() + " Support Android");
		String msg = "Dear Studio Team,\n\nSupport question, how can we help you?\n\n\n\nThanks in Advance,\n\nStudio Team\n\n";
		msg += "Package Name: " + cApp.getPackageName() + "\n";
		if (PLATFORM == MmgPlatforms.AMAZON)
		{
			msg += "Platform: AMAZON\n";
		}
		else if (PLATFORM == MmgPlatforms.GOOGLE)
		{
			msg += "Platform: GOOGLE\n";
		}
		else if (PLATFORM == MmgPlatforms.NOOK)
		{
			msg += "Platform: NOOK\n";
		}
		else if (PLATFORM == MmgPlatforms.RIM)
		{
			msg += "Platform: RIM\n";
			if (RIM_PLAYBOOK)
				msg += "Device: Playbook\n";
			else if (RIM_Z10)
				msg += "Device: Z10\n";
			else if (RIM_Q10)
				msg += "Device: Q10\n";
			else
				msg += "Device: Unknown\n";
		}
		msg += "Trial: " + TRIAL + "\n";
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
		return emailIntent;
	}
	
	/**
	 * Adds extra after the trial line under an Extra Info heading; a null extra is written as the
	 * text null by string concatenation.
	 */
	public static Intent GetSupportIntent(Activity cApp, String extra)
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, cApp.getTitle() + " Support Android");
		String msg = "Dear Studio Team,\n\nSupport question, how can we help you?\n\n\n\nThanks in Advance,\n\nStudio Team\n\n";
		msg += "Package Name: " + cApp.getPackageName() + "\n";
		if (PLATFORM == MmgPlatforms.AMAZON)
		{
			msg += "Platform: AMAZON\n";
		}
		else if (PLATFORM == MmgPlatforms.GOOGLE)
		{
			msg += "Platform: GOOGLE\n";
		}
		else if (PLATFORM == MmgPlatforms.NOOK)
		{
			msg += "Platform: NOOK\n";
		}
		else if (PLATFORM == MmgPlatforms.RIM)
		{
			msg += "Platform: RIM\n";
			if (RIM_PLAYBOOK)
				msg += "Device: Playbook\n";
			else if (RIM_Z10)
				msg += "Device: Z10\n";
			else if (RIM_Q10)
				msg += "Device: Q10\n";
			else
				msg += "Device: Unknown\n";
		}
		msg += "Trial: " + TRIAL + "\n";
		msg += "\n\n";
		msg += "Extra Info:\n";
		msg += extra + "\n\n";
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
		return emailIntent;
	}
	
	/**
	 * Every parameter after res is a string resource id; res.getString throws if one is not found.
	 */
	public static void SetAppSettings(Resources res, int mmgUrl, int trial, int googleVer, int amazonVer, int rimVer, int nookVer, int googleUrl, int amazonUrl, int rimUrlPb, int rimUrlZ10, int nookUrl, int twitterUrl, int facebookUrl, int zazzleUrl, int appName)
	{
		// Platform flags are compared exactly, so only lowercase true matches, while the trial
		// flag is lowercased first and also accepts TRUE or True.
		if (res.getString(googleVer).equals("true"))
		{
			PLATFORM = MmgPlatforms.GOOGLE;
		}
		else if (res.getString(amazonVer).equals("true"))
		{
			PLATFORM = MmgPlatforms.AMAZON;
		}
		else if (res.getString(rimVer).equals("true"))
		{
			PLATFORM = MmgPlatforms.RIM;
		}
		else if (res.getString(nookVer).equals("true"))
		{
			PLATFORM = MmgPlatforms.NOOK;
		}
		
		if (res.getString(trial).toLowerCase(Locale.ENGLISH).equals("true"))
		{
			TRIAL = true;
		}
		else
		{
			TRIAL = false;
		}
		
		MMG_URL = res.getString(mmgUrl);
		FULL_VERSION_URL_GOOGLE = res.getString(googleUrl);
		FULL_VERSION_URL_AMAZON = res.getString(amazonUrl);
		// The RIM links are stored separately; FULL_VERSION_URL_RIM is filled from them later by
		// GetFullVersionUrl.
		FULL_VERSION_URL_RIM_PLAYBOOK = res.getString(rimUrlPb);
		FULL_VERSION_URL_RIM_Z10 = res.getString(rimUrlZ10);
		FULL_VERSION_URL_NOOK = res.getString(nookUrl);
		TWITTER_URL = res.getString(twitterUrl);
		FACEBOOK_URL = res.getString(facebookUrl);
		ZAZZLE_URL = res.getString(zazzleUrl);
		APP_NAME = res.getString(appName);
	}
}
