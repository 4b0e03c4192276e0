package com.pelrirel.mmg3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the start and the tests share: launching the app as its launcher does, waiting for its
 * worker threads, and reading the screen back.
 */
public class Screen {

	/** Mounts storage, launches the manifest's MAIN/LAUNCHER activity and waits for its lists. */
	public static ActivityCategory Launch() throws Exception {
		return Start().get();
	}

	public static ActivityController<ActivityCategory> Start() throws Exception {
		// Set before setup() so the activity sees mounted storage from onCreate on.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pelrirel.mmg3");
		// Taken from the launch intent, so the test follows the manifest; asSubclass throws if the
		// launcher is not an ActivityCategory.
		Class<? extends ActivityCategory> cls = Class.forName(launch.getComponent().getClassName())
				.asSubclass(ActivityCategory.class);
		ActivityController<ActivityCategory> controller =
				(ActivityController<ActivityCategory>) Robolectric.buildActivity(cls, launch).setup();
		WaitForLists(controller.get());
		return controller;
	}

	/** Runs the main looper until both lists have loaded and their icons have come in. */
	public static void WaitForLists(ActivityCategory app) throws InterruptedException {
		// The 8 s limit ends the wait without failing, so a load that never finishes shows up in
		// the caller's next assertion.
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			Idle(150);
			FragmentCategoryList cat = app.GetCatFrag();
			FragmentBgroundList bgr = app.GetBgrFrag();
			// Both fragments must report a finished load and an empty queue; the extra 150 ms lets
			// their last posts reach the views.
			if (cat.GetLoadComplete() && bgr.GetLoadComplete()
					&& cat.GetQueue().isEmpty() && bgr.GetQueue().isEmpty()) {
				Idle(150);
				return;
			}
		}
	}

	/**
	 * Takes the stand-in service out of reach or brings it back. Its listener lives outside
	 * Robolectric's sandbox, so it is reached through the system class loader.
	 */
	public static void SetService(boolean running) throws Exception {
		// invoke with a null target, so SetRunning must be static.
		ClassLoader.getSystemClassLoader().loadClass("com.pelrirel.service.StandInServiceListener")
				.getMethod("SetRunning", boolean.class).invoke(null, running);
	}

	/** The list or grid that shows in the panel. */
	public static AdapterView<?> List(View panel) {
		// Anything but VISIBLE on fragList, GONE or INVISIBLE, picks the grid.
		boolean list = panel.findViewById(R.id.fragList).getVisibility() == View.VISIBLE;
		return (AdapterView<?>) panel.findViewById(list ? R.id.fragList : R.id.fragGrid);
	}

	/** Taps row pos of the list or grid that shows in the panel. */
	public static void Tap(View panel, int pos) throws InterruptedException {
		AdapterView<?> list = List(panel);
		// The row view is built fresh from the adapter, so the row need not be on screen; its id
		// is passed as pos.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Idle(300);
	}

	/** The first row that starts with text, or -1. */
	public static int Find(View panel, String text) {
		List<String> rows = Rows(panel);
		for (int i = 0; i < rows.size(); i++) {
			// Prefix match, first row wins; an empty text matches row 0 whenever there is one.
			if (rows.get(i).startsWith(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Runs the main looper for a while, letting worker threads post to it. */
	public static void Idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// Runs at least once even for ms <= 0; the sleep gives worker threads time to post.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		// Drains whatever was posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of each row of the list or grid that shows in the panel, one string a row. */
	public static List<String> Rows(View panel) {
		List<String> rows = new ArrayList<String>();
		AdapterView<?> list = List(panel);
		// No adapter yet gives an empty list, not an error.
		if (list.getAdapter() == null) {
			return rows;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(row == null ? "" : Texts(row));
		}
		return rows;
	}

	public static boolean Visible(View root, int id) {
		View v = root.findViewById(id);
		// False for a missing id; isShown also needs every ancestor visible.
		return v != null && v.isShown();
	}

	/** The shown texts of a view and its children, joined with " | ". */
	public static String Texts(View v) {
		StringBuilder sb = new StringBuilder();
		Texts(v, sb);
		return sb.toString();
	}

	private static void Texts(View v, StringBuilder sb) {
		// INVISIBLE and GONE both drop the whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, so the " | " separator never doubles.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
