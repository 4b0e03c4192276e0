/*
 * Robolectric tests for the new-backgrounds service and the banner ad listener. The service tests
 * cut ServiceNewBgroundWorkerThread.SHORT_SLEEP so its worker loops fast, then check notifications
 * and shared preferences. The ad tests shorten MmgAdMobListener's refresh delays and reach the
 * listener by reflection or build it directly. They then step the main looper with Screen.Idle so
 * work posted from refresh tasks runs. Tests change several static fields, so Restore puts them
 * back after each test. RefreshTasksRunSideBySide runs before each test and sends AsyncTask work
 * to a pool whose active count the tests read.
 */
package com.pelrirel.mmg3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.google.android.gms.ads.AdView;
import com.pelrirel.ads.MmgAdMobListener;
import com.pelrirel.app.MmgAppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class ServiceAndAdsTest {

	/**
	 * The tests compare lastMessage with this value; seeding lastMessage with it makes a check
	 * find nothing newer.
	 */
	private static final String NEWEST = "2026-12-01 09:00"; // the stand-in's newest posting date

	/** Runs the ad refresh tasks; its active count is the number of refreshes waiting. */
	private ThreadPoolExecutor refreshes;

	/**
	 * Runs before every test. A cached pool gives each task its own thread, so a refresh sleeping
	 * through its delay holds one active thread.
	 */
	@Before
	public void RefreshTasksRunSideBySide() {
		// AsyncTask's serial executor would hold each refresh behind an earlier one's 30 s wait.
		refreshes = (ThreadPoolExecutor) Executors.newCachedThreadPool();
		// Robolectric's paused AsyncTask shadow then hands executed tasks to this pool instead of
		// its own executor.
		ShadowPausedAsyncTask.overrideExecutor(refreshes);
	}

	/**
	 * Tests set these statics to short delays or other modes; resetting them here keeps one test's
	 * values out of the next.
	 */
	@After
	public void Restore() {
		// 1000 * 60 * 60 ms is one hour per worker loop.
		ServiceNewBgroundWorkerThread.SHORT_SLEEP = 1000 * 60 * 60;
		MmgAdMobListener.AD_ADMOB_REFRESH_MS = 30000;
		MmgAdMobListener.AD_AMAZON_REFRESH_MS = 30000;
		MmgAdMobListener.START_MODE = 0;
		// Trial mode is on unless a test turns it off.
		MmgAppSettings.TRIAL = true;
	}

	private static NotificationManager Notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Runs the service with one-millisecond loops, so it asks every 24 ms, for the given time. */
	private static void RunService(long ms) throws InterruptedException {
		// Set before create, so the worker thread loops every millisecond from the start.
		ServiceNewBgroundWorkerThread.SHORT_SLEEP = 1;
		ServiceController<ServiceNewBground> service = Robolectric.buildService(ServiceNewBground.class).create();
		// The worker runs on its own thread, so real sleeping, not looper idling, lets it loop.
		Thread.sleep(ms);
		service.destroy();
		// A short pause after destroy gives the worker time to stop before the caller asserts or
		// runs it again.
		Thread.sleep(50);
	}

	/**
	 * mmgAdListener is private, so it is read by reflection to get the listener the activity
	 * created.
	 */
	private static MmgAdMobListener Listener(ActivityCategory app) throws Exception {
		Field f = ActivityCategory.class.getDeclaredField("mmgAdListener");
		f.setAccessible(true);
		return (MmgAdMobListener) f.get(app);
	}

	private static boolean Shows(View layout) {
		return layout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Launching must start the service. A date newer than lastMessage must then post notification
	 * 100 once, store the date and clear the category cache.
	 */
	@Test
	public void NewBackgroundsServiceNotifiesOnceForANewDate() throws Exception {
		ActivityCategory app = Screen.Launch();
		assertEquals(ServiceNewBground.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Seeds a category cache with a nonzero time so the test can see the service clear it.
		BrowseTest.Prefs().edit().putString("categoryList", "8,Fantasy,4").putLong("categoryListTime", 1).commit();

		// At one check per 24 ms, 600 ms gives about 25 checks, yet exactly one notification is
		// expected.
		RunService(600);
		assertEquals(1, shadowOf(Notifications()).size());
		Notification note = shadowOf(Notifications()).getNotification(100);
		assertEquals("New Backgrounds Available!", shadowOf(note).getContentText());
		assertEquals(ActivityCategory.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(NEWEST, BrowseTest.Prefs().getString("lastMessage", null));
		// The service is expected to blank the cached list, set its time to 0 and delete the
		// cached cat_8.png icon.
		assertEquals("", BrowseTest.Prefs().getString("categoryList", null));
		assertEquals(0, BrowseTest.Prefs().getLong("categoryListTime", -1));
		assertFalse(new java.io.File(com.pelrirel.app.MmgSd.GetRootPath(AppConfig.ROOT_DIR_CAT), "cat_8.png").exists());

		// With lastMessage now the newest date, a second run must post nothing.
		Notifications().cancelAll();
		RunService(300);
		assertEquals(0, shadowOf(Notifications()).size());
	}

	@Test
	public void TheServiceWaitsADayAndIgnoresADateItHasSeen() throws Exception {
		// An older saved date, which a completed check would replace.
		BrowseTest.Prefs().edit().putString("lastMessage", "2026-01-01 00:00").commit();
		ServiceNewBgroundWorkerThread.SHORT_SLEEP = 1;
		ServiceController<ServiceNewBground> service = Robolectric.buildService(ServiceNewBground.class).create();
		Thread.sleep(5); // fewer than 24 loops: not asked yet
		assertEquals("2026-01-01 00:00", BrowseTest.Prefs().getString("lastMessage", null));
		service.destroy();

		// The saved date equals the newest one, so a check finds nothing new and must leave the
		// seeded category list alone.
		BrowseTest.Prefs().edit().putString("lastMessage", NEWEST).putString("categoryList", "8,Fantasy,4").commit();
		RunService(300);
		assertEquals(0, shadowOf(Notifications()).size());
		assertEquals("8,Fantasy,4", BrowseTest.Prefs().getString("categoryList", null));

		// A check that fails is no new date either.
		Screen.SetService(false);
		// The finally block brings the service back even if the run throws, so later tests still
		// reach it.
		try {
			RunService(300);
		} finally {
			Screen.SetService(true);
		}
		assertEquals(0, shadowOf(Notifications()).size());
		// After a failed check, lastMessage and the category cache keep their values.
		assertEquals(NEWEST, BrowseTest.Prefs().getString("lastMessage", null));
		assertEquals("8,Fantasy,4", BrowseTest.Prefs().getString("categoryList", null));
	}

	@Test
	public void TrialBannerChangesNetworkAfterALoadAndFollowsTheActivity() throws Exception {
		// Each network's first refresh comes after 300 ms, the later ones after 30 s.
		MmgAdMobListener.AD_ADMOB_REFRESH_MS = 300;
		MmgAdMobListener.AD_AMAZON_REFRESH_MS = 300;
		ActivityController<ActivityCategory> controller = Robolectric.buildActivity(ActivityCategory.class).setup();
		ActivityCategory app = controller.get();
		View admob = app.findViewById(R.id.ad_view);
		View amazon = app.findViewById(R.id.amz_ad_view);
		// In the trial the ad container is expected on screen.
		assertTrue(app.findViewById(R.id.mainAdVert).isShown());

		MmgAdMobListener ads = Listener(app);
		boolean sawAdmob = false, sawAmazon = false;
		// Polls up to 150 rounds of 20 ms, about 3 s. It records whether each network was ever
		// shown alone with the matching adMode.
		for (int i = 0; i < 150 && !(sawAdmob && sawAmazon); i++) {
			sawAdmob |= Shows(admob) && !Shows(amazon) && ads.adMode == MmgAdMobListener.AD_MODE_ADMOB;
			sawAmazon |= Shows(amazon) && !Shows(admob) && ads.adMode == MmgAdMobListener.AD_MODE_AMAZON;
			Screen.Idle(20);
		}
		// admob-amz names both networks, so the listener starts on AdMob and switches after each
		// load.
		assertEquals("admob-amz", ads.sett);
		assertTrue(MmgAdMobListener.SWITCH);
		assertTrue(sawAdmob);
		assertTrue(sawAmazon);

		// Pause and resume must reach the listener. Destroy is checked last because it ends the
		// activity.
		controller.pause();
		assertTrue(ads.paused);
		controller.resume();
		assertFalse(ads.paused);
		controller.pause().stop().destroy();
		assertTrue(ads.destroyed);
	}

	@Test
	public void AdsStartedOfflineLoadWhenTheActivityComesBackOnline() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager net = shadowOf(cm);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Removing both network infos makes the device look offline before the activity starts.
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		ActivityController<ActivityCategory> controller = Robolectric.buildActivity(ActivityCategory.class).setup();
		MmgAdMobListener ads = Listener(controller.get());
		// sett stays empty until the ad setting arrives, so this waits up to about 1 s for it.
		for (int i = 0; i < 50 && ads.sett.isEmpty(); i++) {
			Screen.Idle(20);
		}
		Screen.Idle(100);
		// While offline, no load may be in progress.
		assertFalse(ads.loading);
		ads.sett = "amz"; // Amazon alone, so a load that comes in stays showing
		// Applies the setting as if it had just been fetched, setting START_MODE and SWITCH.
		ads.FinishCheckingAdSetting();

		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// Only this pause and resume is relied on to notice the restored network and start the
		// load.
		controller.pause().resume();
		Screen.Idle(300);
		assertTrue(Shows(controller.get().findViewById(R.id.amz_ad_view)));
		assertFalse(Shows(controller.get().findViewById(R.id.ad_view)));
		controller.pause().stop().destroy();
	}

	@Test
	public void ResumingDropsTheWaitingRefreshSoTheBannerKeepsOneLoop() throws Exception {
		ActivityController<ActivityCategory> controller = Robolectric.buildActivity(ActivityCategory.class).setup();
		MmgAdMobListener ads = Listener(controller.get());
		for (int i = 0; i < 50 && ads.sett.isEmpty(); i++) {
			Screen.Idle(20);
		}
		Screen.Idle(300);
		// Each refresh waiting out its delay holds a pool thread, so this count is the number of
		// refresh loops running now.
		int waiting = refreshes.getActiveCount();
		assertTrue(waiting > 0);

		// If resuming added a refresh without dropping the waiting one, the active count would
		// rise. An equal count 500 ms later shows the loops did not multiply.
		controller.pause().resume();
		Screen.Idle(500);
		assertEquals(waiting, refreshes.getActiveCount());
		controller.pause().stop().destroy();
	}

	@Test
	public void AdSettingsPickTheFirstNetworkAndSwitching() throws Exception {
		ActivityCategory app = Screen.Launch();
		MmgAdMobListener ads = Listener(app);
		// Expected cases: amz alone starts on Amazon (1) without switching. ADMOB in capitals
		// starts AdMob without switching. Either pair starts with its first name and switches.
		// Empty or unknown text starts on AdMob and switches.
		String[] setting = { "amz", "ADMOB", "amz-admob", "admob-amz", "", "banner" };
		int[] start = { 1, 0, 1, 0, 0, 0 };
		boolean[] switching = { false, false, true, true, true, true };
		for (int i = 0; i < setting.length; i++) {
			ads.sett = setting[i];
			ads.FinishCheckingAdSetting();
			// The setting is the assertion message, so a failure names its case.
			assertEquals(setting[i], start[i], MmgAdMobListener.START_MODE);
			assertEquals(setting[i], switching[i], MmgAdMobListener.SWITCH);
		}
		MmgAdMobListener.START_MODE = 0;
	}

	@Test
	public void BannerGoesToTheOtherNetworkOnLoadAndOnFailureWhenSwitching() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		LinearLayout admob = new LinearLayout(c);
		LinearLayout amazon = new LinearLayout(c);
		// Built directly with bare layouts, so the test drives the listener's callbacks itself.
		MmgAdMobListener ads = new MmgAdMobListener("am", new AdView(c), "amz", new AdLayout(c), c, admob, amazon);
		// Once the setting is in, every refresh waits its 30 s; each step below starts its own.
		for (int i = 0; i < 50 && ads.sett.isEmpty(); i++) {
			Screen.Idle(20);
		}
		Screen.Idle(100);

		for (boolean sw : new boolean[] { true, false }) {
			// A loaded AdMob banner shows; the next refresh is Amazon's when switching.
			MmgAdMobListener.SWITCH = sw;
			// loading is set as an in-flight load would leave it, before each callback.
			ads.loading = true;
			ads.onLoaded();
			assertEquals(MmgAdMobListener.AD_MODE_ADMOB, ads.adMode);
			assertTrue(Shows(admob) && !Shows(amazon));
			// With a zero Amazon delay, the refresh queued by this load runs within the next idle.
			// The Amazon layout then shows only if switching picked Amazon.
			MmgAdMobListener.AD_AMAZON_REFRESH_MS = 0;
			Screen.Idle(300);
			assertEquals(sw, Shows(amazon));
			// Restored so later refreshes wait again and stay out of the following steps.
			MmgAdMobListener.AD_AMAZON_REFRESH_MS = 30000;

			// A failed AdMob load goes straight to Amazon when switching, else tries AdMob again.
			ads.mmgAmzListener.onAdLoaded(null, new AdProperties());
			MmgAdMobListener.SWITCH = sw;
			ads.loading = true;
			// The listener is expected to clear loading at once, before the looper runs.
			ads.onFailedToLoad(3);
			assertFalse(ads.loading);
			Screen.Idle(100);
			assertEquals(sw ? MmgAdMobListener.AD_MODE_AMAZON : MmgAdMobListener.AD_MODE_ADMOB, ads.adMode);

			// A failed Amazon load goes to AdMob when switching.
			ads.loading = true;
			// An Amazon failure reported with null arguments.
			ads.mmgAmzListener.onAdFailedToLoad(null, null);
			Screen.Idle(100);
			assertEquals(sw ? MmgAdMobListener.AD_MODE_ADMOB : MmgAdMobListener.AD_MODE_AMAZON, ads.adMode);
		}
		// Stops the listener so its refresh loop does not outlive the test.
		ads.Destroy();
	}

	@Test
	public void TappingABackgroundShowsTheInterstitialOnlyInTheTrial() throws Exception {
		ActivityCategory app = Screen.Launch();
		// Outside the trial, a tap opens the settings with no dialog in between.
		MmgAppSettings.TRIAL = false;
		BrowseTest.Open(app, "Fantasy |");
		Screen.Tap(BrowseTest.Bgrs(app), 0);
		Screen.Idle(500);
		assertEquals(FragMode.SET, app.GetDisplayMode());
		assertNull(SettingsTest.Dialog());

		SettingsTest.Select("Fantasy |", "Chinese Dragon"); // which sees the "Ad" dialog
	}
}
