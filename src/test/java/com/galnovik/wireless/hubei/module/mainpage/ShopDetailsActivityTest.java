/*
 * Builds ShopDetailsActivity from a shop of the installed database and checks what it shows and
 * starts for two combinations of the type and intoType extras. With type 1 and intoType 0 the
 * products row is shown and its first food opens FoodDetailsActivity. With type 0 and intoType 1
 * the title changes and the products row is hidden. Collecting, the address row and the correction
 * link are checked through the toast, the collection table and the intents the activity starts.
 */
package com.galnovik.wireless.hubei.module.mainpage;

import static com.galnovik.wireless.hubei.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.entity.Product;
import com.galnovik.wireless.hubei.module.mainpage.food.FoodDetailsActivity;
import com.galnovik.wireless.hubei.module.map.PublicMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import android.tour.R;

/** a shop with its products, collect, map and comment count. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailsActivityTest {

	/**
	 * Set in setUp from installDatabase and shared by open() and the isCollect check, so both read
	 * the same data.
	 */
	private LocalDB db;

	@Before
	public void setUp() {
		db = TestSupport.installDatabase();
		Backend.start();
		TestSupport.bindMusicService();
	}

	/**
	 * The activity goes through its whole lifecycle in setup(), so anything onCreate fills in at
	 * once is on screen when this returns; the comment count arrives later and is awaited
	 * separately.
	 */
	private ShopDetailsActivity open(String id, int type, int intoType) {
		Intent intent = new Intent(KApplication.getContext(), ShopDetailsActivity.class)
				.putExtra("Shop", db.getShopById(id)).putExtra("type", type).putExtra("intoType", intoType);
		return Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup().get();
	}

	@Test
	public void restaurantShowsItsFoodsAndOpensOne() {
		final ShopDetailsActivity a = open("401", 1, 0);
		assertEquals("商家信息", text(a, R.id.NavigateTitle));
		assertEquals("老通城（户部巷店）", text(a, R.id.shop_name));
		assertEquals("满百减二十", text(a, R.id.coupon_name));
		// The comment count is filled in after the activity is up, so the check waits on Backend
		// until it reads one comment instead of asserting at once.
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return "1人评论".equals(text(a, R.id.comment_size));
			}
		}));

		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_Foods).getVisibility());
		assertEquals("美食:", text(a, R.id.tv_product_type));
		// view_shangping holds rows of product views; child 0 of child 0 is the first product, the
		// one with id 501 checked below.
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.view_shangping)).getChildAt(0);
		View item = row.getChildAt(0);
		assertEquals("三鲜豆皮", ((TextView) item.findViewById(R.id.jingdian_name)).getText().toString());
		item.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FoodDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("501", ((Product) next.getSerializableExtra("Foods")).getId());
	}

	@Test
	public void collectMapAndCorrection() {
		ShopDetailsActivity a = open("401", 0, 1);
		assertEquals("农家乐", text(a, R.id.NavigateTitle));
		assertEquals(View.GONE, a.findViewById(R.id.ll_Foods).getVisibility());

		a.findViewById(R.id.fl_right1).performClick();
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(db.isCollect("401"));

		a.findViewById(R.id.shop_layout_address).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(PublicMapActivity.class.getName(), map.getComponent().getClassName());
		// The 0.001 delta absorbs float rounding of the stored latitude.
		assertEquals(30.548f, map.getFloatExtra("Latitude", 0), 0.001f);
		assertEquals("武汉市武昌区户部巷12号", map.getStringExtra("address"));

		a.findViewById(R.id.tv_jiucuo).performClick();
		// The correction type travels as a string: 4 for a shop here, while the hotel screen sends
		// 3 and a food deal sends 5.
		assertEquals("4", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
	}
}
