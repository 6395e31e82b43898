/*
 * Checks the goods list opened on its own. setUp waits for its three rows. One test follows a row
 * to the goods page and checks its favourite, comment and shop links. The other checks that the
 * search keyword outlives clearing the box. Lists and detail fields load asynchronously, so each
 * wait combines the row count with the loading dialog being closed.
 */
package com.galnovik.wireless.hubei.module.mainpage.shopping;

import static com.galnovik.wireless.hubei.TestSupport.row;
import static com.galnovik.wireless.hubei.TestSupport.text;
import static com.galnovik.wireless.hubei.module.mainpage.food.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.tour.R;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.entity.Good;
import com.galnovik.wireless.hubei.entity.Product;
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

/** 购物商品 (started by nothing): the goods list and its search, and the goods page. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingActivityTest {

	private ShoppingActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		Backend.start();
		TestSupport.installDatabase();
		activity = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
		list = list(activity);
		waitForRows(3);
	}

	private void waitForRows(final int rows) {
		// Both conditions must hold at once. The count must be one above the data rows, so
		// waitForRows(3) wants 4, and the latest dialog must be closed. A list that reaches its
		// size while loading is still showing is therefore not taken as done.
		assertTrue("rows " + rows, Backend.await(() -> list.getCount() == 1 + rows && !ShadowDialog.getLatestDialog().isShowing()));
	}

	@Test
	public void goodsOpenTheirPage() {
		assertEquals("黄陂荆蜜", text(row(list, 0), R.id.foods_name));
		assertEquals("¥ 58", text(row(list, 0), R.id.foods_price));
		assertTrue(row(list, 0).performClick());
		Intent intent = started(activity, ShoppingDetailsActivity.class);
		// The extra is a Good specifically, not only some Product.
		assertTrue(intent.getSerializableExtra("Goods") instanceof Good);

		final ShoppingDetailsActivity goods = Robolectric.buildActivity(ShoppingDetailsActivity.class, intent).setup().get();
		assertEquals("购物详情", text(goods, R.id.NavigateTitle));
		assertEquals("黄陂荆蜜", text(goods, R.id.goods_name));
		assertEquals("¥ 58", text(goods, R.id.goods_price));
		// The shop name and comment count fill in after the page opens, so both are awaited before
		// being read.
		assertTrue(Backend.await(() -> text(goods, R.id.goods_shop_name).length() > 0 && text(goods, R.id.comment_size).length() > 0));
		assertEquals("木兰山农家菜馆", text(goods, R.id.goods_shop_name));

		click(goods, R.id.fl_right1);
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(LocalDB.getInstance().isCollect("601"));
		// as 我的收藏 lists it
		assertEquals("601", ((Product) LocalDB.getInstance().getCollection(DBConst.COLLECT_TYPE_GW).get(0)).getId());
		click(goods, R.id.goods_comment);
		assertEquals("601", started(goods, MainCommentActivity.class).getStringExtra("poiId"));
		click(goods, R.id.shop_details);
		// This ShopDetailsActivity is the mainpage one imported above, not the class of the same
		// name in the shopping package.
		assertEquals("404", ((Shop) started(goods, ShopDetailsActivity.class).getSerializableExtra("Shop")).getId());
	}

	@Test
	public void theSearchButtonKeepsItsKeyword() {
		click(activity, R.id.layout_search);
		EditText box = (EditText) activity.findViewById(R.id.et_search);
		box.setText("板栗");
		waitForRows(1);
		click(activity, R.id.iv_little_search);
		// Tapping the small search icon empties the box, yet the list below stays on the single 板栗
		// match, so the keyword is kept apart from the box text.
		assertEquals("", box.getText().toString());
		waitForRows(1);
		assertEquals("木兰山板栗", text(row(list, 0), R.id.foods_name));
	}
}
