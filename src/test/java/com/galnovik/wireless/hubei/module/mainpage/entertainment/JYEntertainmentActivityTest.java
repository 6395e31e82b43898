/*
 * Drives JYEntertainmentActivity, the list of entertainment shops in the current city, and the
 * JYEntertainmentDetailsActivity it opens for a shop. setUp fixes KApplication.city before the
 * activity is built and waits for the three shops of that city. The checks cover the shop page's
 * collect, correction and map actions, the name search, a city picked in the filter tab that must
 * survive switching tabs, and paging under a type filter that must stop at the end.
 */
package com.galnovik.wireless.hubei.module.mainpage.entertainment;

import static com.galnovik.wireless.hubei.TestSupport.row;
import static com.galnovik.wireless.hubei.TestSupport.text;
import static com.galnovik.wireless.hubei.module.mainpage.food.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.tour.R;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.module.city.CityActivity;
import com.galnovik.wireless.hubei.module.map.PublicMapActivity;
import com.galnovik.wireless.hubei.module.more.JiucuoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 娱乐: the city's entertainment shops, their filters and the shop page. */
@RunWith(RobolectricTestRunner.class)
public class JYEntertainmentActivityTest {

	private JYEntertainmentActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		Backend.start();
		TestSupport.installDatabase();
		// KApplication.city is static, so it is set again before every build; a value left by
		// another test would change which shops load.
		KApplication.city = "武汉";
		activity = Robolectric.buildActivity(JYEntertainmentActivity.class).setup().get();
		list = list(activity);
		// Three shops plus the list's one extra position.
		assertTrue(Backend.await(() -> list.getCount() == 1 + 3));
	}

	private void waitForRows(final int rows) {
		// This wait checks only the count; unlike the item list's wait, it does not look at the
		// progress dialog.
		assertTrue("rows " + rows, Backend.await(() -> list.getCount() == 1 + rows));
	}

	@Test
	public void shopsOfTheCityOpenTheShopPage() {
		assertEquals("纯K（江汉路店）", text(row(list, 0), R.id.tv_name));
		assertEquals("武汉市江汉区江汉路200号", text(row(list, 0), R.id.tv_intro));
		// Rows here answer item clicks, so tapItem goes through performItemClick instead of
		// clicking the row view.
		tapItem(list, 0);
		Intent intent = started(activity, JYEntertainmentDetailsActivity.class);
		assertEquals("441", ((Shop) intent.getSerializableExtra("Shop")).getId());

		final JYEntertainmentDetailsActivity shop = Robolectric.buildActivity(JYEntertainmentDetailsActivity.class, intent).setup().get();
		assertEquals("商家信息", text(shop, R.id.NavigateTitle));
		assertEquals("纯K（江汉路店）", text(shop, R.id.shop_name));
		assertEquals("12:00-02:00", text(shop, R.id.shop_opentime));
		assertEquals("027-82776666", text(shop, R.id.shop_call_number));
		// The count arrives later, so the check waits for it and then reads only the suffix.
		assertTrue(Backend.await(() -> text(shop, R.id.comment_size).endsWith("人评论")));

		click(shop, R.id.fl_right1);
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(LocalDB.getInstance().isCollect("441"));
		click(shop, R.id.tv_jiucuo);
		Intent correction = started(shop, JiucuoActivity.class);
		assertEquals("441", correction.getStringExtra("objectId"));
		assertEquals("4", correction.getStringExtra("type"));
		click(shop, R.id.shop_layout_address);
		Intent map = started(shop, PublicMapActivity.class);
		assertEquals(30.585f, map.getFloatExtra("Latitude", 0), 0.001);
		assertEquals("武汉市江汉区江汉路200号", map.getStringExtra("address"));
	}

	@Test
	public void typingSearchesTheShopsByName() {
		click(activity, R.id.fl_right2);
		((EditText) activity.findViewById(R.id.et_search)).setText("温泉");
		// Typing alone runs the search; no button is pressed before the wait.
		waitForRows(1);
		assertEquals("木兰温泉", text(row(list, 0), R.id.tv_name));
		click(activity, R.id.tv_cancel);
		// Cancel brings back the full list of three.
		waitForRows(3);
	}

	@Test
	public void aChosenCityStaysAcrossTabs() {
		click(activity, R.id.rl_tab4);
		click(activity, R.id.rl_city);
		Intent pick = startedForResult(activity, CityActivity.class);
		// 1003 is passed as the request code, with the picked city in the name extra.
		shadowOf(activity).receiveResult(pick, 1003, new Intent().putExtra("name", "宜昌"));
		assertEquals("宜昌", text(activity, R.id.tv_city));
		click(activity, R.id.btn_ok);
		// The picked city has no shops in the data, so the list is left with its extra position
		// alone.
		waitForRows(0);

		click(activity, R.id.rl_tab3);
		click(activity, R.id.rl_tab1);
		// After switching to tab 3 and back to tab 1, once the dialog closes the list is still
		// empty, so the chosen city was kept.
		assertTrue(Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(1 + 0, list.getCount());
	}

	@Test
	public void pagingKeepsTheChosenType() {
		click(activity, R.id.rl_tab4);
		tapCell((ViewGroup) activity.findViewById(R.id.ll_layout_leixing), "KTV");
		click(activity, R.id.btn_ok);
		waitForRows(1);
		// Pulling up past the one KTV row finds no further page: the end-of-list toast shows and
		// the count stays at one row.
		pullUp(list);
		assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
		assertEquals(1 + 1, list.getCount());
	}
}
