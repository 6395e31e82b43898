/*
 * Covers JYShoppingActivity's shops page at pager position 0 and goods page at position 1,
 * ShopDetailsActivity with its goods tiles, and ShoppingDetailsActivity, with Wuhan as the city.
 * setUp builds the screen before each test, so page can read fragments at once, and the shared
 * Screens helpers do the clicks, list lookups and intent checks. After each shop or goods tap, the
 * next activity is built from the started intent, so the path from shop list to shop page to goods
 * page uses the data the app passes along. Filters and search are checked by waiting for row
 * counts, each one more than the data rows.
 */
package com.galnovik.wireless.hubei.module.mainpage.shopping;

import static com.galnovik.wireless.hubei.TestSupport.row;
import static com.galnovik.wireless.hubei.TestSupport.text;
import static com.galnovik.wireless.hubei.module.mainpage.food.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.tour.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.entity.Product;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.module.city.CityActivity;
import com.galnovik.wireless.hubei.module.mainpage.food.FoodDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 购物: the city's shops and goods pages, the shop page with its goods, and the goods page. */
@RunWith(RobolectricTestRunner.class)
public class JYShoppingActivityTest {

	/**
	 * Built fresh in setUp for every test; theRecreatedScreenMakesItsPagesAgain replaces it with a
	 * recreated one.
	 */
	private JYShoppingActivity activity;

	@Before
	public void setUp() {
		Backend.start();
		TestSupport.installDatabase();
		KApplication.city = "武汉";
		activity = Robolectric.buildActivity(JYShoppingActivity.class).setup().get();
	}

	private View page(int index) {
		// Looks the page up by its FragmentPagerAdapter tag and returns its view; the fragment
		// must already exist at that position.
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
		return f.getView();
	}

	private static void waitForRows(final ListView list, final int rows) {
		// The message names the expected data row count, so a timeout shows which wait failed; the
		// list holds one row more than that.
		assertTrue("rows " + rows, Backend.await(() -> list.getCount() == 1 + rows));
	}

	@Test
	public void shopsOpenTheirPageWhoseGoodsOpenTheGoodsPage() {
		ListView shops = list(page(0));
		waitForRows(shops, 3);
		assertEquals("周黑鸭（江汉路店）", text(row(shops, 2), R.id.tv_name));
		// Shop 423 opens with type 1, and its page shows the recommended goods, whose first tile
		// is product 511.
		tapItem(shops, 2);
		Intent intent = started(activity, ShopDetailsActivity.class);
		assertEquals("423", ((Shop) intent.getSerializableExtra("Shop")).getId());
		assertEquals(1, intent.getIntExtra("type", 0));

		ShopDetailsActivity shop = Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup().get();
		assertEquals("周黑鸭（江汉路店）", text(shop, R.id.shop_name));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.shop_tuijian).getVisibility());
		// The first child of view_shangping is the row of tiles; its first tile is the shop's
		// first product.
		ViewGroup tiles = (ViewGroup) ((ViewGroup) shop.findViewById(R.id.view_shangping)).getChildAt(0);
		assertEquals("周黑鸭鸭脖", text(tiles.getChildAt(0), R.id.jingdian_name));
		assertTrue(tiles.getChildAt(0).performClick());
		Intent goodsIntent = started(shop, ShoppingDetailsActivity.class);
		assertEquals("511", ((Product) goodsIntent.getSerializableExtra("Goods")).getId());

		ShoppingDetailsActivity goods = Robolectric.buildActivity(ShoppingDetailsActivity.class, goodsIntent).setup().get();
		assertEquals("周黑鸭鸭脖", text(goods, R.id.goods_name));
		// The goods page prints the price as ¥ 39, while the goods list shows 参考价格：¥39.
		assertEquals("¥ 39", text(goods, R.id.goods_price));
	}

	@Test
	public void aRestaurantsPageOpensItsDishesAsFood() {
		// as the nearby map opens a shop: the shop from the database, type 1
		Intent intent = new Intent(activity, ShopDetailsActivity.class)
				.putExtra("Shop", LocalDB.getInstance().getShopById("401")).putExtra("type", 1);
		// Shop 401 is a restaurant, so its tiles are dishes; tapping one opens
		// FoodDetailsActivity, whose name field shows the dish.
		ShopDetailsActivity shop = Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup().get();
		ViewGroup tiles = (ViewGroup) ((ViewGroup) shop.findViewById(R.id.view_shangping)).getChildAt(0);
		assertEquals("三鲜豆皮", text(tiles.getChildAt(0), R.id.jingdian_name));
		assertTrue(tiles.getChildAt(0).performClick());
		Intent food = started(shop, FoodDetailsActivity.class);
		FoodDetailsActivity dish = Robolectric.buildActivity(FoodDetailsActivity.class, food).setup().get();
		assertEquals("三鲜豆皮", text(dish, R.id.food_shop_name));
	}

	@Test
	public void theGoodsPageListsAndSearchesTheCityGoods() {
		// tab_food moves the pager to the goods page at position 1.
		click(activity, R.id.tab_food);
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
		ListView goods = list(page(1));
		waitForRows(goods, 6);
		assertEquals("周黑鸭鸭脖", text(row(goods, 0), R.id.tv_name));
		assertEquals("参考价格：¥39", text(row(goods, 0), R.id.tv_price));

		// Setting the search text alone narrows six goods to product 513, the one matching 麻糖.
		click(activity, R.id.fl_right2);
		((EditText) activity.findViewById(R.id.et_search)).setText("麻糖");
		waitForRows(goods, 1);
		tapItem(goods, 0);
		assertEquals("513", ((Product) started(activity, ShoppingDetailsActivity.class).getSerializableExtra("Goods")).getId());
	}

	@Test
	public void aChosenCityAndTypeFilterTheShops() {
		View page = page(0);
		ListView shops = list(page);
		waitForRows(shops, 3);
		assertTrue(page.findViewById(R.id.rl_tab4).performClick());
		// The 特产店 type leaves one of the three shops.
		tapCell((ViewGroup) page.findViewById(R.id.ll_layout_leixing), "特产店");
		assertTrue(page.findViewById(R.id.btn_ok).performClick());
		waitForRows(shops, 1);

		assertTrue(page.findViewById(R.id.rl_city).performClick());
		Intent pick = startedForResult(activity, CityActivity.class);
		// The picked city comes back as result code 1003 with its name; confirming with 宜昌 leaves
		// no data rows.
		shadowOf(activity).receiveResult(pick, 1003, new Intent().putExtra("name", "宜昌"));
		assertEquals("宜昌", text(page, R.id.tv_city));
		assertTrue(page.findViewById(R.id.btn_ok).performClick());
		waitForRows(shops, 0);
	}

	@Test
	public void theRecreatedScreenMakesItsPagesAgain() {
		// recreate replaces the instance built in setUp, and the rebuilt shops page must load its
		// three shops again.
		activity = Robolectric.buildActivity(JYShoppingActivity.class).setup().recreate().get();
		waitForRows(list(page(0)), 3);
	}
}
