/*
 * Drives EntertainmentActivity against the installed database: its item list, a tap through to
 * EntertainmentDetailsActivity and on to the shop and comment screens, the search box, and the
 * price sort and type filter tabs. Every result arrives asynchronously through Backend, so each
 * check first waits with waitForRows until the list holds the expected count and the progress
 * dialog is closed. Three items show on opening, and the search and type filter each narrow that
 * to one.
 */
package com.galnovik.wireless.hubei.module.mainpage.entertainment;

import static com.galnovik.wireless.hubei.TestSupport.row;
import static com.galnovik.wireless.hubei.TestSupport.text;
import static com.galnovik.wireless.hubei.module.mainpage.food.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.tour.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.entity.Entertainment;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.hubei.module.mainpage.ShopDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 娱乐项目 (started by nothing): the items list, its sort, type filter and search, and the item page. */
@RunWith(RobolectricTestRunner.class)
public class EntertainmentActivityTest {

	/**
	 * Rebuilt in setUp before each test, together with list.
	 */
	private EntertainmentActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		Backend.start();
		TestSupport.installDatabase();
		activity = Robolectric.buildActivity(EntertainmentActivity.class).setup().get();
		list = list(activity);
		waitForRows(3);
	}

	/** the list shows the rows once every search asked for has answered */
	private void waitForRows(final int rows) {
		// The list counts one position more than its data rows, hence 1 + rows. The latest dialog
		// must also be closed, so a count left over from the previous search does not pass while a
		// new search is still loading.
		assertTrue("rows " + rows, Backend.await(() -> list.getCount() == 1 + rows && !ShadowDialog.getLatestDialog().isShowing()));
	}

	/** the same, once the first row is the expected one */
	private void waitForRows(final int rows, final String first) {
		waitForRows(rows);
		// Count and first name are checked in one condition because sorting keeps the same three
		// rows: after status1_up the count is already 3, and only the first name shows that the
		// new order has landed.
		assertTrue(first, Backend.await(() -> list.getCount() == 1 + rows && first.equals(text(row(list, 0), R.id.tv_name))));
	}

	@Test
	public void itemsOpenTheirPageWithTheirShop() {
		assertEquals("KTV欢唱套餐", text(row(list, 0), R.id.tv_name));
		assertEquals("¥ 168", text(row(list, 0), R.id.foods_price));
		assertTrue(row(list, 0).performClick());
		Intent intent = started(activity, EntertainmentDetailsActivity.class);
		assertEquals("651", ((Entertainment) intent.getSerializableExtra("Entertainment")).getId());

		final EntertainmentDetailsActivity item = Robolectric.buildActivity(EntertainmentDetailsActivity.class, intent).setup().get();
		assertEquals("娱乐详情", text(item, R.id.NavigateTitle));
		assertEquals("KTV欢唱套餐", text(item, R.id.goods_name));
		assertEquals("¥ 168", text(item, R.id.goods_price));
		// Shop name and comment count are filled in asynchronously, and both must be non-empty
		// before either is read.
		assertTrue(Backend.await(() -> text(item, R.id.goods_shop_name).length() > 0 && text(item, R.id.comment_size).length() > 0));
		assertEquals("纯K（江汉路店）", text(item, R.id.goods_shop_name));
		click(item, R.id.shop_details);
		assertEquals("441", ((Shop) started(item, ShopDetailsActivity.class).getSerializableExtra("Shop")).getId());
		click(item, R.id.goods_comment);
		assertEquals("651", started(item, MainCommentActivity.class).getStringExtra("poiId"));
	}

	@Test
	public void theSearchButtonKeepsItsKeyword() {
		click(activity, R.id.layout_search);
		click(activity, R.id.iv_little_search);
		assertEquals("查询内容不得为空！", ShadowToast.getTextOfLatestToast());
		EditText box = (EditText) activity.findViewById(R.id.et_search);
		// Setting the text alone runs the search; the one-row wait passes before the icon is
		// tapped.
		box.setText("温泉");
		waitForRows(1);
		// Tapping the icon with text clears the box and hides the inner search bar, yet the
		// following wait and first-row check show that the list stays filtered by the keyword.
		click(activity, R.id.iv_little_search);
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_inner_search).getVisibility());
		waitForRows(1);
		assertEquals("露天温泉", text(row(list, 0), R.id.tv_name));
	}

	@Test
	public void sortsByPriceAndFiltersByType() {
		click(activity, R.id.status1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_status1).getVisibility());
		// status1_up and status1_down show the same three rows in opposite orders, each recognised
		// by its first name.
		click(activity, R.id.status1_up);
		waitForRows(3, "IMAX电影票");
		click(activity, R.id.status1_down);
		waitForRows(3, "露天温泉");

		click(activity, R.id.status4);
		tapCell((ViewGroup) activity.findViewById(R.id.layout_status4), "影院");
		// The cinema type cell leaves a single row.
		waitForRows(1, "IMAX电影票");
	}
}
