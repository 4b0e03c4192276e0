/*
 * Robolectric tests for the options menu, the email-list dialog, the More Apps screen
 * MmgMktAppList with its icon loading and cache, the Shift-key cache commands, and MmgAppSettings'
 * choice of platform, trial and mail texts. Several of these settings are static fields that
 * outlive any activity, so setup clears MmgMktAppList.cApp and teardown restores the Google trial
 * build. Tests that need the service down turn it off inside try/finally, so it is back on for the
 * next step. Resources are faked by position so SetAppSettings can be fed chosen strings.
 */
package com.pelrirel.mmg3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelrirel.app.MmgAppSettings;
import com.pelrirel.app.MmgPlatforms;
import com.pelrirel.app.MmgSd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void NoAppListScreenYet() {
		// Cleared before each test so no screen left from an earlier test remains in the static.
		MmgMktAppList.cApp = null;
	}

	@After
	public void BackToTheGoogleTrialBuild() {
		// Restores the statics that tests change, so the next test starts from a Google trial
		// build.
		MmgAppSettings.PLATFORM = MmgPlatforms.GOOGLE;
		MmgAppSettings.TRIAL = true;
		MmgAppSettings.FULL_VERSION_URL_RIM = "";
	}

	/**
	 * Clicks the item by id and returns the activity it started, or null when it opened none.
	 */
	private static Intent Pick(ActivityCategory app, int item) {
		shadowOf(app).clickMenuItem(item);
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Polls for at most 40 × 100 ms until the list has an adapter, then waits 500 ms more for rows
	 * and icons.
	 */
	private static ActivityController<MmgMktAppList> MoreApps(Intent intent) throws Exception {
		ActivityController<MmgMktAppList> c = Robolectric.buildActivity(MmgMktAppList.class, intent).setup();
		for (int i = 0; i < 40 && ((ListView) c.get().findViewById(R.id.aList)).getAdapter() == null; i++) {
			Screen.Idle(100);
		}
		Screen.Idle(500);
		return c;
	}

	private static List<String> AppRows(MmgMktAppList screen) {
		ListView list = (ListView) screen.findViewById(R.id.aList);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(Screen.Texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	private static void Key(ActivityCategory app, int code) {
		// Shift is always held, since the cache commands are Shift-key combinations.
		app.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, KeyEvent.META_SHIFT_ON));
	}

	@Test
	public void OptionsMenuItemsOpenWhatTheySay() throws Exception {
		ActivityCategory app = Screen.Launch();
		// A RoboMenu lets the test list the items without showing a real menu.
		Menu menu = new RoboMenu(app);
		app.onCreateOptionsMenu(menu);
		String[] titles = new String[menu.size()];
		for (int i = 0; i < menu.size(); i++) {
			titles[i] = menu.getItem(i).getTitle().toString();
		}
		assertArrayEquals(new String[] { "Full Version", "More Apps", "Facebook", "Twitter", "Web", "Feedback", "Help", "Email List" }, titles);

		// These four items each open their configured address with ACTION_VIEW.
		Map<Integer, String> views = new HashMap<Integer, String>();
		views.put(MenuCentralControl.FULL_VERSION, app.getString(R.string.googleUrl));
		views.put(MenuCentralControl.FACEBOOK, app.getString(R.string.facebookUrl));
		views.put(MenuCentralControl.TWITTER, app.getString(R.string.twitterUrl));
		views.put(MenuCentralControl.WEB, app.getString(R.string.mmgUrl));
		for (Map.Entry<Integer, String> e : views.entrySet()) {
			Intent i = Pick(app, e.getKey());
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals(e.getValue(), i.getDataString());
		}
		assertEquals("Fantasy Backgrounds Feedback Android", Pick(app, MenuCentralControl.FEEDBACK).getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Fantasy Backgrounds Support Android", Pick(app, MenuCentralControl.HELP).getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(MmgMktAppList.class.getName(), Pick(app, MenuCentralControl.MORE_APPS).getComponent().getClassName());
		// Email List shows a dialog instead of starting an activity, so nothing is returned.
		assertNull(Pick(app, MenuCentralControl.EMAIL_LIST));
		assertEquals("Email List", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		MmgAppSettings.TRIAL = false;
		// Building the same menu again with TRIAL off leaves out Full Version.
		app.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(MenuCentralControl.FULL_VERSION));
	}

	@Test
	public void EmailListSendsTheGivenAddressAndRefusesAnEmptyOne() throws Exception {
		ActivityCategory app = Screen.Launch();
		shadowOf(app).clickMenuItem(MenuCentralControl.EMAIL_LIST);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Sign Up with an empty box shows a toast and sends no mail.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screen.Idle(100);
		assertEquals("Please enter your email address.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		shadowOf(app).clickMenuItem(MenuCentralControl.EMAIL_LIST);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(" fan@example.com ");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screen.Idle(100);
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@studio.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Please add fan@example.com to your email list."));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Package Name: com.pelrirel.mmg3"));
	}

	@Test
	public void MoreAppsListsThisPlatformsAppsOpensOneAndCloses() throws Exception {
		ActivityCategory app = Screen.Launch();
		MmgMktAppList screen = MoreApps(Pick(app, MenuCentralControl.MORE_APPS)).get();
		List<String> rows = AppRows(screen);
		assertEquals(3, rows.size());
		assertEquals("Space Backgrounds | Stars and planets for your screen.", rows.get(0));
		Screen.Idle(500);
		// App icons are cached by app id, as app_<id>.png.
		assertTrue(new File(MmgSd.GetRootPath(AppConfig.ROOT_DIR_APP), "app_101.png").isFile());

		ListView list = (ListView) screen.findViewById(R.id.aList);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://store.example/google/word_builder", open.getDataString());
		// The platform is read at click time, so changing it now gives the Nook shop action with
		// the address passed as an extra.
		MmgAppSettings.PLATFORM = MmgPlatforms.NOOK;
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		open = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.bn.sdk.shop.details", open.getAction());
		assertEquals("http://store.example/google/word_builder", open.getStringExtra("product_details_ean"));

		screen.findViewById(R.id.closeBtn).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void AnAppIconGoesOnlyToARowThatStillShowsThatApp() throws Exception {
		MmgMktAppList screen = MoreApps(new Intent()).get();
		ImageView kept = new ImageView(screen);
		ImageView recycled = new ImageView(screen);
		// Both views are tagged with position 0 before both workers load app 101's icon for
		// position 0.
		kept.setTag(Integer.valueOf(0));
		recycled.setTag(Integer.valueOf(0));
		new MmgMktAppIconWorkerThread("101", kept, 0, 300).start();
		new MmgMktAppIconWorkerThread("101", recycled, 0, 300).start();
		// Lets both workers start before one view is retagged; the idle wait then runs their
		// posted results.
		Thread.sleep(100);
		recycled.setTag(Integer.valueOf(1)); // scrolled: the row now shows the next app
		Screen.Idle(1000);
		assertTrue(kept.getDrawable() != null);
		assertNull(recycled.getDrawable());
	}

	@Test
	public void MoreAppsRetriesWhenTheServiceIsOutOfReach() throws Exception {
		MmgMktAppList screen;
		Screen.SetService(false);
		try {
			screen = MoreApps(new Intent()).get();
			// The service is unreachable, so the list holds a single row that retries when tapped.
			assertEquals("No Apps Found | No apps found for this platform.", AppRows(screen).get(0));
		} finally {
			Screen.SetService(true);
		}
		ListView list = (ListView) screen.findViewById(R.id.aList);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Screen.Idle(1000);
		assertEquals(3, AppRows(screen).size());
	}

	@Test
	public void AppListIsCachedForFourteenDays() throws Exception {
		// appList entries are backtick-separated fields, and a 13-day-old cache is still used.
		BrowseTest.Prefs().edit().putString("appList", "9`Cached App`From the cache`http://store.example/cached")
				.putLong("appListTime", System.currentTimeMillis() - 13L * 24 * 60 * 60 * 1000).commit();
		assertEquals("Cached App | From the cache", AppRows(MoreApps(new Intent()).get()).get(0));

		// Clearing cApp makes the next MoreApps build the list again; at 14 days the cache expires
		// and is rewritten from the service.
		MmgMktAppList.cApp = null;
		BrowseTest.Prefs().edit().putLong("appListTime", System.currentTimeMillis() - 14L * 24 * 60 * 60 * 1000).commit();
		assertEquals("Space Backgrounds | Stars and planets for your screen.", AppRows(MoreApps(new Intent()).get()).get(0));
		assertTrue(BrowseTest.Prefs().getString("appList", "").startsWith("101`Space Backgrounds`"));
	}

	@Test
	public void ShiftKeysClearAndMeasureTheCaches() throws Exception {
		ActivityCategory app = Screen.Launch();
		BrowseTest.Open(app, "Fantasy |");
		MoreApps(new Intent());
		File bgr = new File(MmgSd.GetRootPath(AppConfig.ROOT_DIR_BGR), "bgr_2186.png");
		File appIcon = new File(MmgSd.GetRootPath(AppConfig.ROOT_DIR_APP), "app_101.png");
		assertTrue(bgr.isFile());
		assertTrue(appIcon.isFile());

		Key(app, KeyEvent.KEYCODE_G);
		// G shows the cache size in a toast; the test keeps only its digits to compare later.
		long before = Long.parseLong(ShadowToast.getTextOfLatestToast().replaceAll("\\D", ""));
		Key(app, KeyEvent.KEYCODE_L);
		assertEquals("Cleared icons from " + AppConfig.ROOT_DIR_THUMB + ".", ShadowToast.getTextOfLatestToast());
		// Five toasts have been shown in total by this point.
		assertEquals(1 + 4, ShadowToast.shownToastCount());
		assertFalse(bgr.getParentFile().exists());
		assertFalse(new File(MmgSd.GetRootPath(AppConfig.ROOT_DIR_CAT), "cat_8.png").exists());
		assertEquals("", BrowseTest.Prefs().getString("categoryList", null));
		assertEquals(0, BrowseTest.Prefs().getLong("categoryListTime", -1));
		// Besides deleting the files, L empties the category cache, zeroes its time and sets the
		// recycle-all flag for background lists.
		assertTrue(BrowseTest.Prefs().getBoolean("bgroundListRecycleAll", false));
		Key(app, KeyEvent.KEYCODE_G);
		long after = Long.parseLong(ShadowToast.getTextOfLatestToast().replaceAll("\\D", ""));
		assertTrue(after < before);

		// L leaves app icons alone; A is the key that clears them.
		assertTrue(appIcon.isFile());
		Key(app, KeyEvent.KEYCODE_A);
		assertEquals("Cleared icons from " + AppConfig.ROOT_DIR_APP + ".", ShadowToast.getTextOfLatestToast());
		assertFalse(appIcon.exists());
	}

	/** Resources whose strings are the given values, by position: the ids passed are 1 to 15. */
	private static Resources Strings(final String... values) {
		// Built on the real assets so everything except getString works as usual.
		Resources real = RuntimeEnvironment.getApplication().getResources();
		return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
			@Override
			public String getString(int id) {
				return values[id - 1];
			}
		};
	}

	private static void Set(String trial, String google, String amazon, String rim, String nook) {
		// Ids 1 to 15 map to these strings in order; values 7 to 11 and 14 are what the checks
		// below expect back.
		MmgAppSettings.SetAppSettings(Strings("mmg", trial, google, amazon, rim, nook, "g", "a", "pb", "z10", "n", "tw", "fb", "zz", "name"),
				1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
	}

	@Test
	public void AppSettingsPickThePlatformAndTrialAndItsFullVersionAddress() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Trial "TRUE" counts as true, and with Google and Amazon both true, Google is picked.
		Set("TRUE", "true", "true", "false", "false");
		assertEquals(MmgPlatforms.GOOGLE, MmgAppSettings.PLATFORM);
		assertTrue(MmgAppSettings.TRIAL);
		assertEquals("g", MmgAppSettings.GetFullVersionUrl(screen));
		assertEquals("zz", MmgAppSettings.ZAZZLE_URL);

		// "yes" does not count as true, so trial is off.
		Set("yes", "True", "true", "true", "false");
		assertEquals(MmgPlatforms.AMAZON, MmgAppSettings.PLATFORM);
		assertFalse(MmgAppSettings.TRIAL);
		assertEquals("a", MmgAppSettings.GetFullVersionUrl(screen));

		Set("false", "false", "false", "false", "true");
		assertEquals(MmgPlatforms.NOOK, MmgAppSettings.PLATFORM);
		assertEquals("n", MmgAppSettings.GetFullVersionUrl(screen));
		// With every platform flag false the choice still lands on NOOK.
		Set("false", "false", "false", "false", "false");
		assertEquals(MmgPlatforms.NOOK, MmgAppSettings.PLATFORM);

		// With RIM and Nook both true, RIM is picked.
		Set("false", "false", "false", "true", "true");
		assertEquals(MmgPlatforms.RIM, MmgAppSettings.PLATFORM);
		// Each entry gives a screen size, the address it should pick and the device line the
		// feedback mail should name.
		String[][] rim = { { "w1024dp-h600dp", "pb", "Device: Playbook" }, { "w720dp-h720dp", "z10", "Device: Q10" }, { "w768dp-h1280dp", "z10", "Device: Z10" } };
		for (String[] r : rim) {
			RuntimeEnvironment.setQualifiers(r[0]);
			// Cleared each round so the address is worked out again for the new device instead of
			// reused.
			MmgAppSettings.FULL_VERSION_URL_RIM = "";
			Activity device = Robolectric.buildActivity(Activity.class).setup().get();
			assertEquals(r[0], r[1], MmgAppSettings.GetFullVersionUrl(device));
			assertTrue(r[0], MmgAppSettings.GetFeedbackIntent(device).getStringExtra(Intent.EXTRA_TEXT).contains(r[2]));
		}
		assertTrue(MmgAppSettings.RIM_Z10);
	}

	@Test
	public void MailIntentsNameThePlatformTrialAndExtra() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		Set("true", "false", "true", "false", "false");
		Intent feedback = MmgAppSettings.GetFeedbackIntent(screen);
		assertEquals("message/rfc822", feedback.getType());
		String text = feedback.getStringExtra(Intent.EXTRA_TEXT);
		// Platform and trial follow the package name on separate lines; no Device line appears off
		// RIM.
		assertTrue(text.contains("Package Name: com.pelrirel.mmg3\nPlatform: AMAZON\nTrial: true\n"));
		assertFalse(text.contains("Device:"));

		Set("false", "true", "false", "false", "false");
		text = MmgAppSettings.GetSupportIntent(screen, "cache size 12").getStringExtra(Intent.EXTRA_TEXT);
		// The extra text comes after two blank lines under an "Extra Info:" heading.
		assertTrue(text.contains("Platform: GOOGLE\nTrial: false\n\n\nExtra Info:\ncache size 12\n"));
		assertArrayEquals(new String[] { "support@studio.example" }, MmgAppSettings.GetSupportIntent(screen).getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
