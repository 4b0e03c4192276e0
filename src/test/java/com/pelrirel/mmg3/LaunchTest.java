/*
 * Launches ActivityCategory once and checks the first screen: the category panel and every toolbar
 * button are visible, the background panel is GONE, the header reads "Categories" and the list has
 * loaded with Fantasy at row 7.
 */
package com.pelrirel.mmg3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void LaunchShowsCategoryPanelAndToolbar() throws Exception {
		ActivityCategory app = Screen.Launch();
		View root = app.getWindow().getDecorView();

		assertTrue(Screen.Visible(root, R.id.fragmentCatListOwner));
		// GONE is checked directly, because a hidden panel must also take no space.
		assertEquals(View.GONE, app.findViewById(R.id.fragmentBgrListOwner).getVisibility());
		assertEquals("Categories", Screen.Texts(app.findViewById(R.id.textViewCat)));
		for (int id : new int[] { R.id.backBtn, R.id.listBtn, R.id.list2Btn, R.id.gridBtn, R.id.menuBtn }) {
			assertTrue(Screen.Visible(root, id));
		}
		assertEquals("Fantasy | 4 Image(s)", Screen.Rows(app.findViewById(R.id.fragmentCatListOwner)).get(7));
	}
}
