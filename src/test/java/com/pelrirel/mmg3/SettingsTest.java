/*
 * Robolectric tests for the background settings screen. They cover opening it from each list mode,
 * setting or saving the wallpaper in four sizes, service errors, rating and favorites. Screen is
 * used to launch, tap and read rows, and BrowseTest to open a category and read preferences.
 * Select, Click and Dialog are also used by other tests: Select reaches one background's settings,
 * Click presses a settings button and waits for its result dialog, and Dialog reads the topmost
 * alert's title. Expected sizes come from the display's short and long sides, so file names hold
 * in either orientation.
 */
package com.pelrirel.mmg3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.pelrirel.app.MmgSd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The settings panel; every settings button is looked up inside it.
	 */
	private static View Sett(ActivityCategory app) {
		return app.findViewById(R.id.fragmentSettOwner);
	}

	/** Opens the category and taps the background, as a user does, then closes the trial's ad. */
	static ActivityCategory Select(String category, String background) throws Exception {
		ActivityCategory app = Screen.Launch();
		BrowseTest.Open(app, category);
		// The row index comes from the shown texts, so the test does not depend on list order.
		Screen.Tap(BrowseTest.Bgrs(app), Screen.Find(BrowseTest.Bgrs(app), background));
		Screen.Idle(500);
		// In the trial, an interstitial titled Ad appears first. Dismissing it means later Dialog
		// calls see only the settings' own dialogs.
		assertEquals("Ad", Dialog());
		ShadowDialog.getLatestDialog().dismiss();
		return app;
	}

	/** Clicks the button and waits, up to 10 s, for a dialog other than "Preparing Image". */
	static void Click(ActivityCategory app, int id) throws InterruptedException {
		Sett(app).findViewById(id).performClick();
		// Waits up to 100 rounds of 100 ms. A missing dialog or the progress dialog keeps it
		// waiting, and it returns after the last round even if nothing came.
		for (int i = 0; i < 100; i++) {
			Screen.Idle(100);
			String d = Dialog();
			if (d != null && !d.equals("Preparing Image")) {
				break;
			}
		}
	}

	/** The title of the dialog showing on top, or null. */
	static String Dialog() {
		String title = null;
		// Dialogs shown later overwrite title, so the last showing AlertDialog wins. Other dialog
		// kinds are skipped.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d instanceof AlertDialog) {
				title = String.valueOf(shadowOf((AlertDialog) d).getTitle());
			}
		}
		return title;
	}

	private static int TabImage(ActivityCategory app) {
		// The resource id the heart button's drawable came from tells the add image from the
		// remove image.
		return shadowOf(((ImageButton) Sett(app).findViewById(R.id.heartBtn)).getDrawable()).getCreatedFromResId();
	}

	private static Bitmap Wallpaper() {
		// The system wallpaper the shadow recorded; null when nothing was set.
		return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM);
	}

	private static File Saved(String name, int w, int h) {
		// Saved images are named name_WxH.png in the final-images folder, for example Chinese
		// Dragon1_480x800.png.
		return new File(MmgSd.GetRootPath(AppConfig.ROOT_DIR_FIN), name + "_" + w + "x" + h + ".png");
	}

	private static int[] Screen(ActivityCategory app) {
		DisplayMetrics dm = new DisplayMetrics();
		app.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Short side first, so an 800x480 landscape display still gives {480, 800}.
		return new int[] { Math.min(dm.widthPixels, dm.heightPixels), Math.max(dm.widthPixels, dm.heightPixels) };
	}

	/** Small square, large square, portrait and landscape, from the screen's short and long sides. */
	private static int[][] Sizes(ActivityCategory app) {
		int[] s = Screen(app);
		// For a 480x800 screen this gives {480,480}, {800,800}, {480,800} and {800,480}, the same
		// order as the small, large, portrait and landscape buttons.
		return new int[][] { { s[0], s[0] }, { s[1], s[1] }, { s[0], s[1] }, { s[1], s[0] } };
	}

	@Test
	public void TappingABackgroundInEachViewModeOpensItsSettings() throws Exception {
		// Each mode gets a fresh launch, so one mode's selection does not carry into the next.
		for (int button : new int[] { R.id.listBtn, R.id.list2Btn, R.id.gridBtn }) {
			ActivityCategory app = Screen.Launch();
			BrowseTest.Open(app, "Fantasy |");
			app.findViewById(button).performClick();
			View bgrs = BrowseTest.Bgrs(app);
			// Rows in the list2 mode are opened through their left icon rather than a row click.
			if (button == R.id.list2Btn) {
				Screen.List(bgrs).getAdapter().getView(0, null, Screen.List(bgrs)).findViewById(R.id.iconLeft).performClick();
			} else {
				Screen.Tap(bgrs, 0);
			}
			Screen.Idle(800);

			assertEquals(FragMode.SET, app.GetDisplayMode());
			assertTrue(Sett(app).isShown());
			assertFalse(bgrs.isShown());
			assertEquals("Background Settings", Screen.Texts(app.findViewById(R.id.textViewCat)));
			assertEquals("2186", app.LoadSelectedBgrId());
			Bitmap thumb = ((BitmapDrawable) ((ImageView) Sett(app).findViewById(R.id.bgroundThumb)).getDrawable()).getBitmap();
			// The thumbnail is expected 200 px wide and cached as thumb_<id>.png.
			assertEquals(200, thumb.getWidth());
			assertTrue(new File(MmgSd.GetRootPath(AppConfig.ROOT_DIR_THUMB), "thumb_2186.png").isFile());
			// A background not yet in favorites shows the add image on the heart tab.
			assertEquals(R.drawable.save_fav_sel, TabImage(app));
		}
	}

	@Test
	public void SetAsWallpaperInEachSizeThenFromTheCache() throws Exception {
		ActivityCategory app = Select("Fantasy |", "Chinese Dragon");
		int[][] sizes = Sizes(app);
		int[] buttons = { R.id.smallSquareSetBtn, R.id.largeSquareSetBtn, R.id.portraitSetBtn, R.id.landscapeSetBtn };
		// Button i goes with size i, so each click must write that size's file and set a wallpaper
		// of exactly that size.
		for (int i = 0; i < buttons.length; i++) {
			Click(app, buttons[i]);
			File file = Saved("Chinese Dragon1", sizes[i][0], sizes[i][1]);
			assertTrue(file.getName(), file.isFile());
			assertEquals(sizes[i][0], Wallpaper().getWidth());
			assertEquals(sizes[i][1], Wallpaper().getHeight());
			assertEquals("Set Wallpaper", Dialog());
			// The i-th broadcast is the media scan for the i-th saved file, one scan per click.
			Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(i);
			assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
			assertEquals(Uri.fromFile(file), scan.getData());
		}

		// The second set of a size reads the cached file rather than asking the service again.
		Bitmap.createBitmap(5, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
				new FileOutputStream(Saved("Chinese Dragon1", sizes[2][0], sizes[2][1])));
		// A 5x7 image was written over the portrait file, so a width of 5 proves the cached file
		// was used.
		Click(app, R.id.portraitSetBtn);
		assertEquals(5, Wallpaper().getWidth());
		assertEquals("Set Wallpaper", Dialog());
		// Still four broadcasts: setting from the cache sends no new scan.
		assertEquals(4, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void ABackgroundTheServiceDoesNotKnowOrCannotSendShowsTheErrorDialog() throws Exception {
		// Seeds the list stored as bgroundList3 with a fresh time, so it is used without a reload.
		// It holds a background the service cannot supply.
		BrowseTest.Prefs().edit().putString("bgroundList3", "9999,99,Gone Away,1,10,4.0")
				.putLong("bgroundListTime3", System.currentTimeMillis()).commit();
		ActivityCategory app = Select("Nature", "Gone Away");
		Click(app, R.id.portraitSetBtn);
		assertEquals("Error!", Dialog());
		// On error, no wallpaper is set.
		assertNull(Wallpaper());
		// Closes the error dialog before the second case opens its own.
		app.HideErrorDialog();

		// The host gives its address but not the image.
		app = Select("Sports", "Lost Photo");
		Click(app, R.id.portraitSetBtn);
		assertEquals("Error!", Dialog());
		assertNull(Wallpaper());
	}

	@Test
	public void SaveInEachSizeTwiceConfirmsBothTimes() throws Exception {
		ActivityCategory app = Select("Fantasy |", "Wizard Tower");
		int[][] sizes = Sizes(app);
		int[] buttons = { R.id.smallSquareSaveBtn, R.id.largeSquareSaveBtn, R.id.portraitSaveBtn, R.id.landscapeSaveBtn };
		for (int i = 0; i < buttons.length; i++) {
			for (int twice = 0; twice < 2; twice++) {
				// Each size is saved twice; the second save finds the file already there and must
				// still confirm.
				Click(app, buttons[i]);
				assertTrue(Saved("Wizard Tower1", sizes[i][0], sizes[i][1]).isFile());
				assertEquals("Set Wallpaper", Dialog());
				// No progress dialog may be left showing after either save.
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					assertFalse(d.isShowing() && "Preparing Image".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())));
				}
			}
		}
		// Saving alone never sets a wallpaper.
		assertNull(Wallpaper());
	}

	@Test
	public void PortraitAndLandscapeSizesFollowTheScreensSidesInAnyOrientation() throws Exception {
		// Landscape qualifiers make the width the longer side, yet Screen still orders short then
		// long.
		RuntimeEnvironment.setQualifiers("large-land");
		ActivityCategory app = Select("Fantasy |", "Crystal Castle");
		int[] s = Screen(app);
		assertTrue(s[0] < s[1]);
		Click(app, R.id.portraitSaveBtn);
		assertTrue(Saved("Crystal Castle1", s[0], s[1]).isFile());
		Click(app, R.id.landscapeSaveBtn);
		assertTrue(Saved("Crystal Castle1", s[1], s[0]).isFile());
	}

	@Test
	public void RatingIsSentAndShowsInTheListAfterTheCacheIsCleared() throws Exception {
		ActivityCategory app = Select("Space", "Saturn Rings");
		// Row 1 of Space, as joined by Screen.Texts: name, downloads, then rating.
		assertEquals("Saturn Rings | 12800 4.1/5", Screen.Rows(BrowseTest.Bgrs(app)).get(1));
		((RatingBar) Sett(app).findViewById(R.id.rateBar)).setRating(3);
		// The star tab brings up the rating panel.
		Click(app, R.id.starBtn);
		assertTrue(Sett(app).findViewById(R.id.rateMain).isShown());
		Click(app, R.id.rateBgrBtn);
		assertEquals("Rating Sent", Dialog());

		((RatingBar) Sett(app).findViewById(R.id.rateBar)).setRating(0);
		// Clears the error dialog state before the zero rating is tried.
		app.HideErrorDialog();
		Click(app, R.id.rateBgrBtn);
		assertEquals("Error!", Dialog());
		// Closed with OK, the error dialog shows again for the next error.
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Lets the dialog's close run before the next click.
		Screen.Idle(100);
		Click(app, R.id.rateBgrBtn);
		assertEquals("Error!", Dialog());

		// (41 + 3) / 11 stars; the zero was not sent.
		BrowseTest.Prefs().edit().putBoolean("bgroundListRecycleAll", true).commit();
		app = Screen.Launch();
		BrowseTest.Open(app, "Space");
		assertEquals("Saturn Rings | 12800 4.0/5", Screen.Rows(BrowseTest.Bgrs(app)).get(1));
	}

	@Test
	public void HeartTabAddsAndRemovesTheFavoriteWhichSurvivesARestart() throws Exception {
		ActivityCategory app = Select("Ocean", "Coral Reef");
		Click(app, R.id.heartBtn);
		assertTrue(app.GetFavs().ContainsBgroundId("3001"));
		// The expected title keeps its trailing space.
		assertEquals("Added to Favorites ", Dialog());
		assertEquals(R.drawable.remove_fav_sel, TabImage(app));

		// A fresh launch reads favorites back from preferences.
		app = Screen.Launch();
		assertTrue(app.GetFavs().ContainsBgroundId("3001"));
		BrowseTest.Open(app, "My Favorites");
		List<String> rows = Screen.Rows(BrowseTest.Bgrs(app));
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).startsWith("Coral Reef"));

		Screen.Tap(BrowseTest.Bgrs(app), 0);
		Screen.Idle(500);
		assertEquals(R.drawable.remove_fav_sel, TabImage(app));
		Click(app, R.id.heartBtn);
		assertFalse(app.GetFavs().ContainsBgroundId("3001"));
		assertEquals("Removed From Favorites", Dialog());
		// Removing the last favorite leaves an empty string stored, not a missing key.
		assertEquals("", BrowseTest.Prefs().getString("favs", null));
	}

	@Test
	public void FavoritesKeepTheNewestFirstWithoutDuplicates() throws Exception {
		ActivityCategory app = Screen.Launch();
		FavsManager favs = app.GetFavs();
		String[] ids = { "5", "7", "9" };
		for (String id : ids) {
			FragmentBgroundListData d = new FragmentBgroundListData();
			d.bgroundId = id;
			d.bgroundRowId = "r" + id;
			d.bgroundName = "N" + id;
			d.bgroundVersion = "1";
			d.bgroundDownloads = "10";
			d.bgroundRating = "4.0";
			// AddBground returns true for a new id and false for a repeat, which adds nothing.
			assertTrue(favs.AddBground(d));
			assertFalse(favs.AddBground(d));
		}
		// Newest first: each add goes in front. Fields are comma-joined as id, row id, name,
		// version, downloads and rating, and each entry ends with a slash.
		String all = "9,r9,N9,1,10,4.0/7,r7,N7,1,10,4.0/5,r5,N5,1,10,4.0/";
		assertEquals(all, favs.GetFavsList());
		assertEquals(all, BrowseTest.Prefs().getString("favs", null));

		FragmentBgroundListData seven = new FragmentBgroundListData();
		seven.bgroundId = "7";
		assertTrue(favs.RemoveBground(seven));
		assertFalse(favs.RemoveBground(seven));
		// After a removal the stored string has no trailing slash, unlike the list built by adds.
		assertEquals("9,r9,N9,1,10,4.0/5,r5,N5,1,10,4.0", BrowseTest.Prefs().getString("favs", null));

		// A stored list with id 3 twice. Loading keeps both entries, and one removal drops both,
		// leaving 4,c.
		BrowseTest.Prefs().edit().putString("favs", "3,a/3,b/4,c").commit();
		FavsManager loaded = new FavsManager(app);
		assertTrue(loaded.ContainsBgroundId("3"));
		assertTrue(loaded.ContainsBgroundId("4"));
		FragmentBgroundListData three = new FragmentBgroundListData();
		three.bgroundId = "3";
		assertTrue(loaded.RemoveBground(three));
		assertEquals("4,c", loaded.GetFavsList());
	}
}
