/*
 * Robolectric tests for CollectActivity, the favourites list. setUp writes four favourites of four
 * collect types straight into LocalDB, opens the screen and waits until four rows are both loaded
 * and laid out. Rows are located by the class of their adapter item, details open from a row's
 * front layer, the title bar's category menu filters the list, and a swipe slides a row to reveal
 * its delete layer. The h800dp qualifier gives a screen tall enough that every row is laid out,
 * because rowOf reads child views, not only adapter items.
 */
package com.galnovik.wireless.hubei.module.more;

import static com.galnovik.wireless.hubei.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.entity.FoodBean;
import com.galnovik.wireless.hubei.entity.FoodNuomi;
import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.entity.Product;
import com.galnovik.wireless.hubei.module.mainpage.food.FoodDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.hotel.HotelDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.shopping.ShoppingDetailsActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import android.tour.R;

/** favourites by category, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class CollectActivityTest {

	private LocalDB db;
	private CollectActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		db = TestSupport.installDatabase();
		Backend.start();
		// what the detail screens' collect buttons store
		db.doCollect("101", DBConst.COLLECT_TYPE_JQ);
		db.doCollect("303", DBConst.COLLECT_TYPE_JD);
		db.doCollect("511", DBConst.COLLECT_TYPE_GW);
		// With excludeFieldsWithoutExposeAnnotation, only the @Expose fields of FoodNuomi are read
		// from the JSON and written back to it.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		FoodNuomi food = gson.fromJson("{\"shop_id\":\"8001\",\"shop_name\":\"老通城（户部巷店）\",\"latitude\":30.548,"
				+ "\"longitude\":114.3,\"distance\":1200,\"deals\":[]}", FoodNuomi.class);
		// Unlike the other favourites, the food shop is stored with its full JSON, keyed by its
		// shop_id "8001".
		db.doCollectMS(food.getShop_id(), DBConst.COLLECT_TYPE_MS, gson.toJson(food));
		activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.collect_list);
		assertTrue(Backend.await(rows(4)));
	}

	private Callable<Boolean> rows(final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Both counts must match: the adapter count shows the data has loaded and the
				// child count shows the rows have been laid out.
				return list.getAdapter().getCount() == count && list.getChildCount() == count;
			}
		};
	}

	private View rowOf(Class<?> type) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (type.isInstance(list.getAdapter().getItem(i))) {
				// The adapter position is turned into a child index by subtracting the first
				// visible position; getChildAt gives null for a row that is off screen.
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		// Throwing AssertionError makes a missing row type fail like any other assertion.
		throw new AssertionError("no row of " + type);
	}

	private Intent open(Class<?> type) {
		// The click goes to the fl_front layer, which covers the fl_back delete layer until the
		// row is swiped.
		rowOf(type).findViewById(R.id.fl_front).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void everyKindIsShownAndOpensItsDetails() {
		View product = rowOf(Product.class);
		assertEquals("周黑鸭鸭脖", text(product, R.id.tv_name_gy));
		assertEquals(View.VISIBLE, product.findViewById(R.id.ll_front_gy).getVisibility());
		// The distance of 1200 in the stored JSON is shown as "1km".
		assertEquals("1km", text(rowOf(FoodBean.class), R.id.tv_distance_ms));

		Intent hotel = open(Hotel.class);
		assertEquals(HotelDetailsActivity.class.getName(), hotel.getComponent().getClassName());
		assertEquals("303", ((Hotel) hotel.getSerializableExtra("Hotel")).getId());
		Intent goods = open(Product.class);
		assertEquals(ShoppingDetailsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("511", ((Product) goods.getSerializableExtra("Goods")).getId());
		Intent food = open(FoodBean.class);
		assertEquals(FoodDetailsActivity.class.getName(), food.getComponent().getClassName());
		// The food row's adapter item is a FoodBean, but its details open with a FoodNuomi in the
		// "Foods" extra, carrying the shop_id from the stored JSON.
		assertEquals("8001", ((FoodNuomi) food.getSerializableExtra("Foods")).getShop_id());
	}

	@Test
	public void categoryMenuFiltersTheList() {
		activity.findViewById(R.id.tv_right).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.second_menu).getVisibility());
		// Choosing a category closes the menu and reloads the list. Only the hotel favourite
		// belongs to this category, so one row remains.
		activity.findViewById(R.id.rl_jd).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.second_menu).getVisibility());
		assertTrue(Backend.await(rows(1)));
		assertEquals("汉庭酒店（武汉江汉路店）", text(list.getChildAt(0), R.id.tv_name_jd));

		activity.findViewById(R.id.rl_fw).performClick();
		// The rl_fw category has no favourites, so the list drops to zero rows while the title
		// button shows the chosen category's name.
		assertTrue(Backend.await(rows(0)));
		assertEquals("服务", ((TextView) activity.findViewById(R.id.tv_right)).getText().toString());
	}

	/** a finger put down on the list at x of the row, drawn to x2 and lifted */
	private void drag(View row, int x, int x2) {
		// y is the row's vertical middle in the list's coordinates, so every event lands on that
		// row.
		int y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The six moves step linearly with integer division. From 300 to 40 they land at 257, 214,
		// 170, 127, 84 and 40. When x equals x2 no move is sent, and the down and up form a tap.
		for (int i = 1; i <= 6 && x != x2; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 6, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x2, y, 0));
		// Idling the looper for a second lets any scroll or settle animation finish before the row
		// is measured.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void swipeShowsTheDeleteThatRemovesTheFavourite() {
		View row = rowOf(Product.class);
		View delete = row.findViewById(R.id.fl_back);
		assertFalse(delete.getGlobalVisibleRect(new Rect()));
		drag(row, 300, 40);
		// The row's scroll offset must equal the delete layer's width, so the swipe stops exactly
		// where the whole delete layer shows.
		assertEquals(delete.getWidth(), row.getScrollX());
		assertTrue(delete.getGlobalVisibleRect(new Rect()));
		// x is the horizontal centre of the delete layer, which sits against the list's right
		// edge. Dragging from x to x is a tap on it.
		int x = list.getWidth() - delete.getWidth() / 2;
		drag(row, x, x);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(db.isCollect("511"));
		// After the delete the list reloads with the three remaining favourites, none of them the
		// product.
		assertTrue(Backend.await(rows(3)));
		for (int i = 0; i < 3; i++) {
			assertFalse(list.getAdapter().getItem(i) instanceof Product);
		}
	}
}
