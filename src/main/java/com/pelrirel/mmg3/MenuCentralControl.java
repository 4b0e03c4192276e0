/*
 * Builds the options menu for a host Activity and turns a chosen item into an action. An item may
 * open a help or feedback intent from MmgAppSettings, show the email-registration dialog, open the
 * in-app list of other apps, or view an external URL. Each integer constant is both the item id
 * when the menu is built and the switch label when an item is chosen, so the values must stay
 * distinct. Any error while launching is shown in an error dialog, which requires the host to be
 * an ActivityCategory.
 */
package com.pelrirel.mmg3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.pelrirel.app.MmgAppSettings;
import com.pelrirel.mkt.MmgRegisterEmail;

public class MenuCentralControl {
	private String logKey = "App";
	private boolean LOGGING = false;
	
	private Activity cApp = null;
	
	/**
	 * Reused by each selection; it holds only the intent most recently launched.
	 */
	private Intent myIntent = null;
	
	/**
	 * Menu item ids. SETTINGS is handled on selection but never added to the menu.
	 */
	public static final int FULL_VERSION = 0;
    public static final int SETTINGS = 1;
    public static final int FACEBOOK = 2;
    public static final int TWITTER = 3;
    public static final int FEEDBACK = 4;
    public static final int WEB = 5;
    public static final int HELP = 6;
    public static final int EMAIL_LIST = 7;
    public static final int MORE_APPS = 8;
	
	public MenuCentralControl(Activity CApp) {
		LOGGING = AppConfig.LOGGING;
		cApp = CApp;
	}
	
	private void Log(String s) {
		if (LOGGING) { Log.i(logKey, s); }
	}
	
	private void LogError(Exception e) {
		if (LOGGING) { e.printStackTrace(); }
	}
	
	public boolean CreateOptionsMenu(Menu menu) {
		Log("CreateOptionsMenu");
		
		// Clearing first lets this run again without duplicating items.
		menu.clear();
		
		// The full-version item appears only in trial builds.
		if (MmgAppSettings.TRIAL) {
			menu.add(0, FULL_VERSION, 0, R.string.full_version).setIcon(R.drawable.icon_sm);
		}
		
		menu.add(0, MORE_APPS, 0, R.string.moreApps).setIcon(R.drawable.icon_sm);								
		menu.add(0, FACEBOOK, 0, R.string.facebook).setIcon(R.drawable.fb);
		menu.add(0, TWITTER, 0, R.string.twitter).setIcon(R.drawable.tw);		
		menu.add(0, WEB, 0, R.string.web).setIcon(R.drawable.web);
		menu.add(0, FEEDBACK, 0, R.string.feedback).setIcon(R.drawable.email);		
		menu.add(0, HELP, 0, R.string.help).setIcon(R.drawable.help);
		menu.add(0, EMAIL_LIST, 0, R.string.emailList).setIcon(R.drawable.icon_sm);		
				
		// Returning true makes Android show the menu.
		return true;
	}
	
	public boolean OptionsItemSelected(MenuItem item) {
		Log("OptionsItemSelected");
		Log("onOptionsItemSelected");
		 
		try {
			// Each handled id returns true. Ids not listed fall through to return false so Android
			// can process them elsewhere.
			switch (item.getItemId()) {
			case SETTINGS:
				return true;
			case HELP:
				myIntent = MmgAppSettings.GetSupportIntent(cApp);
				cApp.startActivity(myIntent);	
				return true;
			case FEEDBACK:
				myIntent = MmgAppSettings.GetFeedbackIntent(cApp);
				cApp.startActivity(myIntent);					
				return true;		
			case EMAIL_LIST:
				MmgRegisterEmail.ShowRegisterEmailDialog(cApp, R.drawable.icon_diag);
				return true;
			case MORE_APPS:				
				myIntent = new Intent(cApp, MmgMktAppList.class);
				cApp.startActivity(myIntent);
	    		return true;
			case FULL_VERSION:
				myIntent = new Intent(Intent.ACTION_VIEW);
	        	myIntent.setData(Uri.parse(MmgAppSettings.GetFullVersionUrl(cApp)));
	        	cApp.startActivity(myIntent);
	        	return true;
			case FACEBOOK:
				myIntent = new Intent(Intent.ACTION_VIEW);
	        	myIntent.setData(Uri.parse(MmgAppSettings.FACEBOOK_URL));
	        	cApp.startActivity(myIntent);
	        	return true;
			case TWITTER:
				myIntent = new Intent(Intent.ACTION_VIEW);
	        	myIntent.setData(Uri.parse(MmgAppSettings.TWITTER_URL));
	        	cApp.startActivity(myIntent);
	        	return true;
			case WEB:
				myIntent = new Intent(Intent.ACTION_VIEW);
	        	myIntent.setData(Uri.parse(MmgAppSettings.MMG_URL));
	        	cApp.startActivity(myIntent);
	        	return true;
			}
		} catch(Exception e) {
			// The error dialog is reached by casting the host to ActivityCategory; any other host
			// type makes this cast throw out of the method.
			LogError(e);
			((ActivityCategory)cApp).ShowErrorDialog("Could not process your request at this time.");
		}
		
		// Also reached after a caught error, so a failed launch reports the item as not handled.
		return false;
	}
}
