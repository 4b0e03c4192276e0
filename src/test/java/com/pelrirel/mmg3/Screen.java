package com.pelrirel.mmg3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the start and the tests share: launching the app as its launcher does, waiting for its
 * worker threads, and reading the screen back.
 */
public class Screen {

	/** Mounts storage and launches the manifest's MAIN/LAUNCHER activity. */
	public static ActivityCategory Launch() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pelrirel.mmg3");
		Class<?> cls = Class.forName(launch.getComponent().getClassName());
		Activity a = (Activity) Robolectric.buildActivity(cls.asSubclass(Activity.class), launch).setup().get();
		ActivityCategory app = (ActivityCategory) a;
		WaitForLists(app);
		return app;
	}

	/** Runs the main looper until both lists have loaded and their icons have come in. */
	public static void WaitForLists(ActivityCategory app) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Idle(150);
			FragmentCategoryList cat = app.GetCatFrag();
			FragmentBgroundList bgr = app.GetBgrFrag();
			if (cat.GetLoadComplete() && bgr.GetLoadComplete()
					&& cat.GetQueue().isEmpty() && bgr.GetQueue().isEmpty()) {
				Idle(150);
				return;
			}
		}
	}

	/** Runs the main looper for a while, letting worker threads post to it. */
	public static void Idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of each row of the list or grid that shows in the panel, one string a row. */
	public static List<String> Rows(View panel) {
		List<String> rows = new ArrayList<String>();
		AdapterView<?> list = Visible(panel, R.id.fragList) ? (AdapterView<?>) panel.findViewById(R.id.fragList)
				: (AdapterView<?>) panel.findViewById(R.id.fragGrid);
		if (list == null || list.getAdapter() == null) {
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
		return v != null && v.isShown();
	}

	/** The shown texts of a view and its children, joined with " | ". */
	public static String Texts(View v) {
		StringBuilder sb = new StringBuilder();
		Texts(v, sb);
		return sb.toString();
	}

	private static void Texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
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
