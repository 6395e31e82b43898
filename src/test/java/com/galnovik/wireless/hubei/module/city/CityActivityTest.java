/*
 * Builds the city picker against the installed database and checks its grid, the located-city
 * label, and the result of tapping a city. The grid is read as rows of cells, and only visible
 * cells are counted, so any hidden cells in the last row are left out. Two rows with five visible
 * cells means the second row shows two.
 */
package com.galnovik.wireless.hubei.module.city;

import android.tour.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the city grid from the local table, the located city, and the pick returned as 1003/"name". */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

	@Test
	public void gridShowsTheCitiesAndATapAnswersItsName() {
		TestSupport.installDatabase();
		final CityActivity a = Robolectric.buildActivity(CityActivity.class).setup().get();
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.ll_all_citys);
		List<TextView> cells = new ArrayList<TextView>();
		for (int r = 0; r < grid.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				// Hidden cells are skipped so the indexes below run across visible cities only;
				// cell 4 is therefore the fifth city.
				if (row.getChildAt(c).getVisibility() == View.VISIBLE) {
					cells.add((TextView) row.getChildAt(c));
				}
			}
		}
		// city table by rank, three to a row
		assertEquals(2, grid.getChildCount());
		assertEquals("武汉", cells.get(0).getText().toString());
		assertEquals("十堰", cells.get(4).getText().toString());
		assertEquals(5, cells.size());
		// the location stand-in reports a place in 湖北省
		final TextView location = (TextView) a.findViewById(R.id.tv_location);
		// The label is filled in asynchronously, so the test waits for it rather than reading it
		// right after setup.
		assertTrue(Backend.await(() -> location.getText().toString().startsWith("武汉")));

		// Cell 1 is the second city in rank order; tapping it should close the screen and return
		// its name.
		cells.get(1).performClick();
		assertTrue(a.isFinishing());
		assertEquals(1003, shadowOf(a).getResultCode());
		assertEquals("宜昌", shadowOf(a).getResultIntent().getStringExtra("name"));
	}
}
