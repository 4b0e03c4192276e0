/*
 * Robolectric tests that drive ActivityCategory through its category and background panels, its
 * toolbar view modes, search, Back handling and large-screen layouts. The activity keeps its
 * caches and choices in the package-named SharedPreferences, so tests seed or read keys there:
 * categoryList and bgroundList<id> hold "/"-separated entries of comma-separated fields, each with
 * a matching ...Time timestamp, and displayMode and categoryMode hold enum names.
 * Screen.SetService(false) makes the service unreachable and is always undone in a finally block,
 * because later steps and tests need it back. Most tests launch a fresh activity, so state carried
 * between launches comes only through those preferences.
 */
package com.pelrirel.mmg3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageButton;

import com.pelrirel.app.MmgAppSettings;
import com.pelrirel.app.MmgPlatforms;
import com.pelrirel.app.MmgSd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/**
	 * The L suffix keeps the product in long, so multiples of a day cannot overflow int.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * The same package-named preferences the activity caches into; MenuTest reuses this helper.
	 */
	static SharedPreferences Prefs() {
		Context c = RuntimeEnvironment.getApplication();
		return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
	}

	static View Cats(ActivityCategory app) {
		return app.findViewById(R.id.fragmentCatListOwner);
	}

	static View Bgrs(ActivityCategory app) {
		return app.findViewById(R.id.fragmentBgrListOwner);
	}

	/**
	 * Taps the first category row Screen.Find matches, then waits until both panels have finished
	 * loading before returning.
	 */
	static void Open(ActivityCategory app, String row) throws Exception {
		Screen.Tap(Cats(app), Screen.Find(Cats(app), row));
		Screen.WaitForLists(app);
	}

	/**
	 * Reads which drawable resource the toolbar button was given, so tests can tell the active
	 * icon from the inactive one.
	 */
	private static int Image(ActivityCategory app, int id) {
		return shadowOf(((ImageButton) app.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Sends only the key-down event, carrying the given meta state.
	 */
	private static void Key(ActivityCategory app, int code, int meta) {
		app.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta));
	}

	@Test
	public void CategoriesLoadWithTheAppsOwnRowsAndCacheTheirIcons() throws Exception {
		ActivityCategory app = Screen.Launch();
		List<String> rows = Screen.Rows(Cats(app));

		// The first five rows are fixed entries that come before the categories from the service.
		assertEquals("More Apps... | Free Apps!", rows.get(0));
		assertEquals("Zazzle Store | T-Shirts and More!", rows.get(1));
		assertEquals("Top: Fantasy | 40 Image(s)", rows.get(2));
		assertEquals("New: Fantasy | 40 Image(s)", rows.get(3));
		assertEquals("My Favorites | Your Favorite Images", rows.get(4));
		assertEquals("HipHop Beats | 2 Image(s)", rows.get(5));
		assertEquals("Urban Streets | 2 Image(s)", rows.get(6));
		assertTrue(rows.contains("Holidays"));
		assertEquals(-1, Screen.Find(Cats(app), "Search"));
		// The fetched list is cached as "id,name,count" entries, stamped with its load time.
		assertTrue(Prefs().getString("categoryList", "").contains("8,Fantasy,4"));
		assertTrue(Prefs().getLong("categoryListTime", 0) > 0);
		Screen.WaitForLists(app);
		// Category icons are saved after the list shows, named by category id: id 8 gives
		// cat_8.png.
		assertTrue(new File(MmgSd.GetRootPath(AppConfig.ROOT_DIR_CAT), "cat_8.png").isFile());
	}

	@Test
	public void UnreachableServiceShowsRetryRowAndTappingItLoadsAgain() throws Exception {
		ActivityCategory app;
		Screen.SetService(false);
		try {
			app = Screen.Launch();
			// With the service down, the list holds a single retry row instead of data.
			assertEquals("No Data Found | No category data found, press to re-try.", Screen.Rows(Cats(app)).get(0));
		} finally {
			Screen.SetService(true);
		}
		// The service is back on, so tapping the retry row loads the real list.
		Screen.Tap(Cats(app), 0);
		Screen.WaitForLists(app);
		assertEquals("More Apps... | Free Apps!", Screen.Rows(Cats(app)).get(0));
	}

	@Test
	public void ToolbarSwitchesViewModeAndTheModeComesBack() throws Exception {
		// Kept as a controller so the first activity can be paused, which is when the mode gets
		// saved.
		ActivityController<ActivityCategory> first = Screen.Start();
		ActivityCategory app = first.get();
		app.findViewById(R.id.gridBtn).performClick();
		assertEquals(ViewMode.GRID, app.GetMode());
		assertEquals(R.drawable.grid2_button_active, Image(app, R.id.gridBtn));
		assertEquals(R.drawable.list_button, Image(app, R.id.listBtn));
		assertTrue(Screen.Visible(Cats(app), R.id.fragGrid));
		assertFalse(Screen.Visible(Cats(app), R.id.fragList));

		app.findViewById(R.id.list2Btn).performClick();
		assertEquals(ViewMode.LIST_2, app.GetMode());
		assertEquals(R.drawable.grid_button_active, Image(app, R.id.list2Btn));
		// In two-column mode each row holds two categories, so the first row names both fixed
		// entries.
		assertEquals("More Apps... | Zazzle Store", Screen.Rows(Cats(app)).get(0));

		first.pause();
		// The new launch can only learn LIST_2 from preferences written by the pause.
		ActivityCategory second = Screen.Launch();
		assertEquals(ViewMode.LIST_2, second.GetMode());
		assertEquals(R.drawable.grid_button_active, Image(second, R.id.list2Btn));
	}

	@Test
	public void TappingACategoryInEachViewModeListsItsBackgrounds() throws Exception {
		for (int button : new int[] { R.id.listBtn, R.id.list2Btn, R.id.gridBtn }) {
			ActivityCategory app = Screen.Launch();
			app.findViewById(button).performClick();
			if (button == R.id.list2Btn) {
				// Fantasy is the right half of the fourth two-column row.
				Row(app, 3).findViewById(R.id.iconRight).performClick();
				Screen.Idle(300);
			} else {
				// In the one-column list and the grid each cell is one category, and Fantasy is at
				// index 7.
				Screen.Tap(Cats(app), 7);
			}
			Screen.WaitForLists(app);

			assertEquals(FragMode.BGR, app.GetDisplayMode());
			assertTrue(Bgrs(app).isShown());
			assertFalse(Cats(app).isShown());
			// The chosen category id is stored as a string.
			assertEquals("8", app.LoadSelectedCatId());
			assertEquals("Backgrounds", Screen.Texts(app.findViewById(R.id.textViewCat)));
			// The panel title combines the name and the count: name "Fantasy" and count "4" give
			// "Fantasy: 4 Images".
			assertEquals("Fantasy: 4 Images", Screen.Texts(Bgrs(app).findViewById(R.id.col_title)));
		}
		ActivityCategory app = Screen.Launch();
		Open(app, "Fantasy |");
		// Background rows show name, download count and rating out of 5.
		assertEquals("Chinese Dragon | 27761 4.1/5", Screen.Rows(Bgrs(app)).get(0));
		assertEquals(4, Screen.Rows(Bgrs(app)).size());
		// Background thumbnails are cached by id, as bgr_<id>.png.
		assertTrue(new File(MmgSd.GetRootPath(AppConfig.ROOT_DIR_BGR), "bgr_2186.png").isFile());
	}

	/**
	 * Builds the adapter's view for the position without a convertView, so a child icon inside it
	 * can be clicked directly.
	 */
	private static View Row(ActivityCategory app, int pos) {
		return Screen.List(Cats(app)).getAdapter().getView(pos, null, Screen.List(Cats(app)));
	}

	@Test
	public void TopNewFavoritesMoreAppsAndStoreRows() throws Exception {
		ActivityCategory app = Screen.Launch();
		Open(app, "Top: Fantasy");
		assertEquals("Top: Fantasy: 40 Images", Screen.Texts(Bgrs(app).findViewById(R.id.col_title)));
		assertEquals("Chinese Dragon | 27761 4.1/5", Screen.Rows(Bgrs(app)).get(0));
		assertTrue(Screen.Rows(Bgrs(app)).get(1).startsWith("Wizard Tower"));

		app = Screen.Launch();
		Open(app, "New: Fantasy");
		assertTrue(Screen.Rows(Bgrs(app)).get(0).startsWith("Unicorn Meadow"));

		app = Screen.Launch();
		FragmentBgroundListData fav = new FragmentBgroundListData();
		fav.bgroundId = "2402";
		fav.bgroundRowId = "302";
		fav.bgroundName = "Saturn Rings";
		fav.bgroundVersion = "1";
		fav.bgroundDownloads = "12800";
		fav.bgroundRating = "4.1";
		// Adding straight to the favorites store lets the favorites row list it with no service
		// call.
		app.GetFavs().AddBground(fav);
		Open(app, "My Favorites");
		assertEquals("My Favorites: Your Favorite Images", Screen.Texts(Bgrs(app).findViewById(R.id.col_title)));
		assertEquals("Saturn Rings | 12800 4.1/5", Screen.Rows(Bgrs(app)).get(0));

		app = Screen.Launch();
		Screen.Tap(Cats(app), 0);
		// Row 0 opens the More Apps screen, and row 1 below opens the store address; neither
		// leaves the category panel.
		assertEquals(MmgMktAppList.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Screen.Tap(Cats(app), 1);
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(app.getString(R.string.zazzleUrl), store.getDataString());
		assertEquals(FragMode.CAT, app.GetDisplayMode());
	}

	@Test
	public void BackStepsFromSettingsToCategoriesThenFinishes() throws Exception {
		ActivityCategory app = Screen.Launch();
		Open(app, "Fantasy |");
		// Tapping a background moves to the settings panel; the idle wait lets that switch
		// complete.
		Screen.Tap(Bgrs(app), 0);
		Screen.Idle(1000);
		assertEquals(FragMode.SET, app.GetDisplayMode());

		// The toolbar back button and the hardware Back key both step one panel back, and Back on
		// the category panel finishes the activity.
		app.findViewById(R.id.backBtn).performClick();
		assertEquals(FragMode.BGR, app.GetDisplayMode());
		assertEquals("Backgrounds", Screen.Texts(app.findViewById(R.id.textViewCat)));
		Key(app, KeyEvent.KEYCODE_BACK, 0);
		assertEquals(FragMode.CAT, app.GetDisplayMode());
		assertTrue(Cats(app).isShown());
		assertEquals("Categories", Screen.Texts(app.findViewById(R.id.textViewCat)));
		assertFalse(app.isFinishing());
		Key(app, KeyEvent.KEYCODE_BACK, 0);
		assertTrue(app.isFinishing());
	}

	@Test
	public void LandscapeShowsThreePanelsOnLargeScreensAndBackFinishes() throws Exception {
		for (String size : new String[] { "large", "xlarge" }) {
			// Starts in portrait at the given size; "+land" below adds landscape to those
			// qualifiers before the configuration change.
			RuntimeEnvironment.setQualifiers(size + "-port");
			ActivityController<ActivityCategory> controller = Screen.Start();
			ActivityCategory app = controller.get();
			RuntimeEnvironment.setQualifiers("+land");
			controller.configurationChange();
			Screen.WaitForLists(app);

			// The size is passed as the message, so a failure names which screen size broke.
			assertEquals(size, FragMode.CAT_BGR_SET, app.GetDisplayMode());
			assertTrue(size, Cats(app).isShown());
			assertTrue(size, Bgrs(app).isShown());
			assertTrue(size, app.findViewById(R.id.fragmentSettOwner).isShown());
			assertFalse(app.findViewById(R.id.textViewCat).isShown());
			Key(app, KeyEvent.KEYCODE_BACK, 0);
			assertTrue(app.isFinishing());
		}

		// A smaller screen keeps one panel: the three-panel mode becomes the backgrounds alone.
		RuntimeEnvironment.setQualifiers("normal-land");
		// On a normal-size screen the saved three-panel mode falls back to the backgrounds panel
		// alone.
		Prefs().edit().putString("displayMode", "CAT_BGR_SET").commit();
		ActivityCategory app = Screen.Launch();
		assertEquals(FragMode.BGR, app.GetDisplayMode());
		assertFalse(Cats(app).isShown());
		assertTrue(Bgrs(app).isShown());
		assertFalse(app.findViewById(R.id.fragmentSettOwner).isShown());
	}

	@Test
	public void TheShownPanelComesBackOnTheNextStart() throws Exception {
		ActivityController<ActivityCategory> first = Screen.Start();
		Open(first.get(), "Nature");
		// Pausing saves the shown panel as its enum name.
		first.pause();
		assertEquals("BGR", Prefs().getString("displayMode", ""));

		ActivityCategory app = Screen.Launch();
		assertEquals(FragMode.BGR, app.GetDisplayMode());
		assertTrue(Bgrs(app).isShown());
		assertFalse(Cats(app).isShown());
		// The reopened panel lists Nature's backgrounds again, not an empty list.
		assertTrue(Screen.Rows(Bgrs(app)).get(0).startsWith("Misty Forest"));
	}

	@Test
	public void CategoryListRulesDropNamesPlaceRowsAndSkipTheStoreOnNook() throws Exception {
		// Four cached entries plus the five fixed rows give nine rows; rows 5 and 6 show no text,
		// and Fantasy and Nature land at 7 and 8.
		Prefs().edit().putString("categoryList", "8,Fantasy,4/14,Themes,1/3,Nature,3/15,recent feedback,2")
				.putLong("categoryListTime", System.currentTimeMillis()).commit();
		ActivityCategory app = Screen.Launch();
		List<String> rows = Screen.Rows(Cats(app));
		assertEquals(9, rows.size());
		assertEquals("", rows.get(5));
		assertEquals("", rows.get(6));
		assertEquals("Fantasy | 4 Image(s)", rows.get(7));
		assertEquals("Nature | 3 Image(s)", rows.get(8));

		// The static platform is put back in finally, because it outlives this activity and would
		// affect later tests.
		MmgAppSettings.PLATFORM = MmgPlatforms.NOOK;
		try {
			app.GetCatFrag().LoadEntries();
			Screen.WaitForLists(app);
			rows = Screen.Rows(Cats(app));
			assertEquals("More Apps... | Free Apps!", rows.get(0));
			assertEquals("Top: Fantasy | 40 Image(s)", rows.get(1));
			// On NOOK the store row is left out, so "Top: Fantasy" moves up to index 1.
			assertEquals(-1, Screen.Find(Cats(app), "Zazzle"));
		} finally {
			MmgAppSettings.PLATFORM = MmgPlatforms.GOOGLE;
		}
	}

	@Test
	public void CachedCategoryListExpiresAfterFourteenDays() throws Exception {
		// A 13-day-old cache is still shown; the service list, which has Nature, is not fetched.
		Prefs().edit().putString("categoryList", "1,Old Cat,3").putLong("categoryListTime", System.currentTimeMillis() - 13 * DAY).commit();
		ActivityCategory app = Screen.Launch();
		assertNotEquals(-1, Screen.Find(Cats(app), "Old Cat"));
		assertEquals(-1, Screen.Find(Cats(app), "Nature"));

		// At 14 days the cache is dropped and the service list replaces it. The few milliseconds
		// between writing and launching make the age slightly over 14 days, so this does not pin
		// the exact boundary.
		Prefs().edit().putString("categoryList", "1,Old Cat,3").putLong("categoryListTime", System.currentTimeMillis() - 14 * DAY).commit();
		app = Screen.Launch();
		assertEquals(-1, Screen.Find(Cats(app), "Old Cat"));
		assertNotEquals(-1, Screen.Find(Cats(app), "Nature"));
	}

	@Test
	public void AnUnknownSavedViewModeFallsBackToList() throws Exception {
		// An unknown saved name falls back to LIST and does not stop the launch.
		Prefs().edit().putString("categoryMode", "SIDEWAYS").commit();
		ActivityCategory app = Screen.Launch();
		assertEquals(ViewMode.LIST, app.GetMode());
		assertEquals(R.drawable.list_button_active, Image(app, R.id.listBtn));
	}

	@Test
	public void ImageCountTextsForSpecialIdsAndEmptyCounts() {
		// Built without setup, so onCreate never runs; these text helpers need no views.
		ActivityCategory app = Robolectric.buildActivity(ActivityCategory.class).get();
		// For the special ids -11 and -10 the count text is used as it stands, while ordinary ids
		// add " Images" in titles and " Image(s)" in rows.
		assertEquals("More Apps...: Free Apps!", app.CatNamePlusImagesTitle("More Apps...", "-11", "Free Apps!"));
		assertEquals("Free Apps!", app.CatNamePlusImages("More Apps...", "-11", "Free Apps!"));
		assertEquals("Store: 3", app.CatNamePlusImagesTitle("Store", "-10", "3"));
		assertEquals("Sky: 12 Images", app.CatNamePlusImagesTitle("Sky", "3", "12"));
		assertEquals("12 Image(s)", app.CatNamePlusImages("Sky", "3", "12"));
		for (String empty : new String[] { "0", "-1" }) {
			// Counts "0" and "-1" give empty text, and so does a null name below.
			assertEquals("", app.CatNamePlusImagesTitle("Sky", "3", empty));
			assertEquals("", app.CatNamePlusImages("Sky", "3", empty));
		}
		assertEquals("", app.CatNamePlusImages(null, "3", "12"));
	}

	/**
	 * The filter runs asynchronously, so the idle wait lets its results reach the adapter before
	 * rows are read.
	 */
	private static void Search(View panel, String text) throws InterruptedException {
		((EditText) panel.findViewById(R.id.search_box)).setText(text);
		Screen.Idle(300);
	}

	@Test
	public void SearchIgnoresCaseAndClearingBringsBackTheRowsOfTheMode() throws Exception {
		ActivityCategory app = Screen.Launch();
		Search(Cats(app), "FANTASY");
		// Matching ignores case, so "FANTASY" keeps all three Fantasy rows.
		assertEquals(Arrays.asList("Top: Fantasy | 40 Image(s)", "New: Fantasy | 40 Image(s)", "Fantasy | 4 Image(s)"), Screen.Rows(Cats(app)));
		Search(Cats(app), "");

		Open(app, "Fantasy |");
		app.findViewById(R.id.list2Btn).performClick();
		Search(Bgrs(app), "Dragon");
		// A search in two-column mode shows one matching name per row, not the pairs.
		assertEquals(Arrays.asList("Chinese Dragon"), Screen.Rows(Bgrs(app)));
		Search(Bgrs(app), "nothing like it");
		// No match leaves a single message row.
		assertEquals(Arrays.asList("No Data Found | No category data found for search string."), Screen.Rows(Bgrs(app)));
		// Cleared with no text at all, the search gives back the two-column rows.
		((Filterable) Screen.List(Bgrs(app)).getAdapter()).getFilter().filter(null);
		Screen.Idle(300);
		assertEquals(Arrays.asList("Chinese Dragon | Crystal Castle", "Unicorn Meadow | Wizard Tower"), Screen.Rows(Bgrs(app)));
	}

	@Test
	public void SearchingARetryRowKeepsItToTap() throws Exception {
		ActivityCategory app;
		Screen.SetService(false);
		try {
			app = Screen.Launch();
			Search(Cats(app), "Data");
			assertEquals(Arrays.asList("No Data Found | No category data found, press to re-try."), Screen.Rows(Cats(app)));
		} finally {
			Screen.SetService(true);
		}
		app = Screen.Launch();
		Screen.SetService(false);
		try {
			Screen.Tap(Cats(app), Screen.Find(Cats(app), "Nature"));
			// Polls for at most 50 × 100 ms until the failed background load is marked complete.
			for (int i = 0; i < 50 && !app.GetBgrFrag().GetLoadComplete(); i++) {
				Screen.Idle(100);
			}
			Search(Bgrs(app), "data");
			// "data" matches the retry row's text, so filtering keeps the row there to be tapped.
			assertEquals(Arrays.asList("No Data Found | No background data found, press to re-try."), Screen.Rows(Bgrs(app)));
		} finally {
			Screen.SetService(true);
		}
	}

	@Test
	public void AnEmptyListTakesTwoColumnsAndANullSearchLeavesTheRows() throws Exception {
		// "/" is an empty cached list for category 8, and its fresh time keeps it, so the panel
		// has zero rows.
		Prefs().edit().putString("bgroundList8", "/").putLong("bgroundListTime8", System.currentTimeMillis()).commit();
		ActivityCategory app = Screen.Launch();
		Open(app, "Fantasy |");
		assertEquals(0, Screen.Rows(Bgrs(app)).size());
		app.findViewById(R.id.list2Btn).performClick();
		assertEquals(R.drawable.grid_button_active, Image(app, R.id.list2Btn));
		FragmentCategoryListIconicAdapter none = new FragmentCategoryListIconicAdapter(app, R.layout.category_list_fragment, new Object[0], app.getLayoutInflater(), app.GetCatFrag());
		none.SetMode(ViewMode.LIST_2);
		// Zero entries in two-column mode give zero rows, not one half-filled row.
		assertEquals(0, none.getCount());

		List<String> rows = Screen.Rows(Cats(app));
		for (int id : new int[] { R.id.fragList, R.id.fragGrid }) {
			((Filterable) ((AbsListView) Cats(app).findViewById(id)).getAdapter()).getFilter().filter(null);
		}
		((Filterable) Screen.List(Bgrs(app)).getAdapter()).getFilter().filter(null);
		Screen.Idle(300);
		// A null filter on both category adapters and the background adapter leaves every row as
		// it was.
		assertEquals(rows, Screen.Rows(Cats(app)));
		assertEquals(0, Screen.Rows(Bgrs(app)).size());
	}

	@Test
	public void AMalformedListShowsTheErrorRowAndEndsTheLoad() throws Exception {
		long now = System.currentTimeMillis();
		// "8,Fantasy" lacks the count field, so the list shows one error row, the load still ends,
		// and no dialog appears.
		Prefs().edit().putString("categoryList", "8,Fantasy").putLong("categoryListTime", now).commit();
		ActivityCategory app = Screen.Launch();
		assertEquals(Arrays.asList("Error | There was an error loading category list data."), Screen.Rows(Cats(app)));
		assertTrue(app.GetCatFrag().GetLoadComplete());
		assertEquals(null, SettingsTest.Dialog());

		// The category entry is now whole, but the background entry has only three fields, so the
		// error row moves to the background panel.
		Prefs().edit().putString("categoryList", "8,Fantasy,4").putString("bgroundList8", "2186,126,Chinese Dragon")
				.putLong("bgroundListTime8", now).commit();
		app = Screen.Launch();
		Open(app, "Fantasy |");
		assertEquals(Arrays.asList("Error | There was an error loading category list data."), Screen.Rows(Bgrs(app)));
		assertTrue(app.GetBgrFrag().GetLoadComplete());
		assertEquals(null, SettingsTest.Dialog());
	}

	/**
	 * Reached by reflection because getAdapter's declared type has no GetScrolling method.
	 */
	private static boolean Scrolling(AbsListView view) throws Exception {
		Object adapter = view.getAdapter();
		return (Boolean) adapter.getClass().getMethod("GetScrolling").invoke(adapter);
	}

	@Test
	public void AFlingSkipsRowWorkUntilTheListSettles() throws Exception {
		ActivityCategory app = Screen.Launch();
		Open(app, "Fantasy |");
		for (View panel : new View[] { Cats(app), Bgrs(app) }) {
			for (int id : new int[] { R.id.fragList, R.id.fragGrid }) {
				AbsListView view = (AbsListView) panel.findViewById(id);
				// Reads AbsListView's private listener field to get the scroll listener the panel
				// installed.
				AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(view, "mOnScrollListener");
				// A fling followed by a scroll sets the adapter's scrolling flag, and IDLE clears
				// it again.
				scroll.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
				scroll.onScroll(view, 1, 2, view.getAdapter().getCount());
				assertTrue(Scrolling(view));
				scroll.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				assertFalse(Scrolling(view));
			}
		}
	}

	@Test
	public void APanelWhoseViewIsMadeAgainShowsItsRowsThere() throws Exception {
		ActivityCategory app = Screen.Launch();
		FragmentManager fm = app.getSupportFragmentManager();
		for (Fragment f : new Fragment[] { app.GetCatFrag(), app.GetBgrFrag() }) {
			// Detach then attach makes the fragment build its view again;
			// executePendingTransactions runs each step now instead of later.
			fm.beginTransaction().detach(f).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().attach(f).commit();
			fm.executePendingTransactions();
		}
		Screen.WaitForLists(app);
		assertEquals("More Apps... | Free Apps!", Screen.Rows(Cats(app)).get(0));
		Open(app, "Fantasy |");
		assertEquals("Chinese Dragon | 27761 4.1/5", Screen.Rows(Bgrs(app)).get(0));
	}

}
