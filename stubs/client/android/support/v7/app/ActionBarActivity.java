/*
 * Stand-in for appcompat-v7's ActionBarActivity, which no registry reachable here serves: a
 * support-v4 FragmentActivity whose support action bar hands on to the platform's action bar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	/**
	 * The platform's action bar wrapped, or null when the window has none.
	 */
	public ActionBar getSupportActionBar() {
		android.app.ActionBar bar = getActionBar();
		if (bar == null) {
			return null;
		}
		return new ActionBar(bar);
	}
}
