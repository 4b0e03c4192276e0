package com.pelrirel.mmg3;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part of starting the app (run by the README's start command): launches the launcher
 * activity on a device with storage mounted, waits for the lists, and prints what the screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void Run() throws Exception {
		ActivityCategory app = Screen.Launch();
		System.out.println();
		System.out.println("== " + app.getTitle() + " ==");
		System.out.println("Subtitle: " + Screen.Texts(app.findViewById(R.id.textViewCat)));
		Print(app, R.id.fragmentCatListOwner, "Categories panel");
		Print(app, R.id.fragmentBgrListOwner, "Backgrounds panel");
		Print(app, R.id.fragmentSettOwner, "Settings panel");
		if (Screen.Visible(app.getWindow().getDecorView(), R.id.mainAdVert)) {
			System.out.println("Ad banner: " + Screen.Texts(app.findViewById(R.id.mainAdVert)));
		}
		System.out.println();
	}

	private static void Print(ActivityCategory app, int ownerId, String name) {
		View owner = app.findViewById(ownerId);
		if (!owner.isShown()) {
			return;
		}
		System.out.println(name + ": " + Screen.Texts(owner.findViewById(R.id.col_title)));
		if (ownerId == R.id.fragmentSettOwner) {
			return;
		}
		for (String row : Screen.Rows(owner)) {
			System.out.println("  - " + row);
		}
	}
}
