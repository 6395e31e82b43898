/*
 * Tests VillageActivity's three list pages and VillageDetailsActivity with its favourite and
 * comment actions, against the test backend and a database kept in db. Each test builds the
 * activity itself; page and shows read a page's inner ListView through its FragmentPagerAdapter
 * tag and give null or false while the fragment or its view is not made, so they can be polled
 * inside Backend.await. Detail screens are built from the intent the list starts, and favourites
 * are read back from db by collection type.
 */
package com.galnovik.wireless.hubei.module.mainpage.villagetravel;

import static com.galnovik.wireless.hubei.TestSupport.row;
import static com.galnovik.wireless.hubei.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.tour.R;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.VillageTour;
import com.galnovik.wireless.hubei.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** 乡村旅游: 民俗, 农家乐 and 旅游名村 pages, search, and a village's detail with its favourite. */
@RunWith(RobolectricTestRunner.class)
public class VillageActivityTest {

	/**
	 * The LocalDB that installDatabase set up, kept to read favourites back after a detail screen
	 * stores them.
	 */
	private LocalDB db;
	private VillageActivity activity;

	@Before
	public void setUp() {
		Backend.start();
		db = TestSupport.installDatabase();
		KApplication.s_preferences.setCity("1");
	}

	private ListView page(int index) {
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
		// Returns null until both the fragment and its view exist, so callers can poll without a
		// null check of their own.
		return f == null || f.getView() == null ? null
				: ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private boolean shows(int index, int rows) {
		// True once the page shows exactly rows data rows plus the extra row; shows(0, 2), for
		// example, needs getCount() == 3.
		return page(index) != null && page(index).getCount() == 1 + rows;
	}

	@Test
	public void pagesListVillagesAndSearchTheShownPage() {
		// as the home page's 乡村旅游 button does: no extras
		activity = Robolectric.buildActivity(VillageActivity.class).setup().get();
		// Pages 0 and 1 load on start, and the await also waits for the latest dialog to close.
		assertTrue(Backend.await(() -> shows(0, 2) && shows(1, 2) && !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("大余湾民俗文化村", text(row(page(0), 0), R.id.tv_name));
		assertEquals("木兰山农家乐园", text(row(page(1), 0), R.id.tv_name));
		// rl_tab3 moves the pager to position 2, whose page then loads its one entry.
		assertTrue(activity.findViewById(R.id.rl_tab3).performClick());
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
		assertTrue(Backend.await(() -> shows(2, 1)));
		assertEquals("黄陂乡村旅游集散中心", text(row(page(2), 0), R.id.tv_name));

		assertTrue(activity.findViewById(R.id.rl_tab1).performClick());
		// Search applies to the page shown after rl_tab1; typing 木兰 narrows it to 木兰文化民俗园, and
		// tv_cancel restores both rows and the tab bar.
		assertTrue(activity.findViewById(R.id.fl_right2).performClick());
		((EditText) activity.findViewById(R.id.et_search)).setText("木兰");
		assertTrue(Backend.await(() -> shows(0, 1) && "木兰文化民俗园".equals(text(row(page(0), 0), R.id.tv_name))));
		assertTrue(activity.findViewById(R.id.tv_cancel).performClick());
		assertTrue(Backend.await(() -> shows(0, 2)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_tab).getVisibility());
	}

	@Test
	public void farmhouseDetailShowsItsFactsAndIsKeptAmongTheFavourites() {
		activity = Robolectric.buildActivity(VillageActivity.class).setup().get();
		assertTrue(Backend.await(() -> shows(1, 2)));
		// The second farmhouse opens the detail with type 2, which titles it 农家乐详情.
		assertTrue(row(page(1), 1).performClick());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VillageDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("type", 0));
		VillageDetailsActivity details = Robolectric.buildActivity(VillageDetailsActivity.class, intent).setup().get();
		View root = details.getWindow().getDecorView();
		assertEquals("农家乐详情", text(root, R.id.NavigateTitle));
		assertEquals("大余湾农家院", text(root, R.id.village_name));
		assertEquals("3星级", text(root, R.id.village_price));
		// The comment count comes from the backend after setup, so it is awaited.
		assertTrue(Backend.await(() -> "0人评论".equals(text(root, R.id.comment_size))));

		// The first tap stores the farmhouse as a COLLECT_TYPE_JQ favourite with id 112; a second
		// tap finds it stored and shows 已收藏！.
		assertTrue(details.findViewById(R.id.fl_right1).performClick());
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		ArrayList<Object> favourites = db.getCollection(DBConst.COLLECT_TYPE_JQ);
		assertEquals(1, favourites.size());
		assertEquals("112", ((SceneArea) favourites.get(0)).getId());
		assertTrue(details.findViewById(R.id.fl_right1).performClick());
		assertEquals("已收藏！", ShadowToast.getTextOfLatestToast());

		// The comment screen receives the same id 112 as poiId.
		assertTrue(details.findViewById(R.id.goods_comment).performClick());
		Intent comments = shadowOf(details).getNextStartedActivity();
		assertEquals(MainCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("112", comments.getStringExtra("poiId"));
	}

	@Test
	public void folkVillageDetailHidesPlaceAndPhoneAndIsNotTakenForAScenicArea() {
		activity = Robolectric.buildActivity(VillageActivity.class).setup().get();
		assertTrue(Backend.await(() -> shows(0, 2)));
		// The first folk village is VillageTour 701; its detail hides the phone row.
		assertTrue(row(page(0), 0).performClick());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("701", ((VillageTour) intent.getSerializableExtra("village")).getId());
		VillageDetailsActivity details = Robolectric.buildActivity(VillageDetailsActivity.class, intent).setup().get();
		assertEquals("民俗详情", text(details.getWindow().getDecorView(), R.id.NavigateTitle));
		assertEquals(View.GONE, details.findViewById(R.id.rl_tel).getVisibility());
		// Collecting it records 701, but under neither COLLECT_TYPE_JQ nor COLLECT_TYPE_MS, so
		// both of those stay empty.
		assertTrue(details.findViewById(R.id.fl_right1).performClick());
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(db.isCollect("701"));
		assertEquals(0, db.getCollection(DBConst.COLLECT_TYPE_JQ).size());
		assertEquals(0, db.getCollection(DBConst.COLLECT_TYPE_MS).size());
	}

	@Test
	public void theRecreatedScreenMakesItsPagesAgain() {
		// A recreated screen must rebuild page 0 and load its two entries.
		activity = Robolectric.buildActivity(VillageActivity.class).setup().recreate().get();
		assertTrue(Backend.await(() -> shows(0, 2)));
	}
}
