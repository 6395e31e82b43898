/*
 * Walks the rural-tour screen across its six tabs with the installed database, opening the first
 * row of each and checking which activity and extras it starts, then follows a picking place into
 * its items and map and a product into its shop and comments. The helpers tab and open work on the
 * fields activity and list, so a test must set both before calling them. Each tab wait also
 * requires the loading dialog to be hidden, so rows are read only once the load that filled them
 * has finished.
 */
package com.galnovik.wireless.hubei.module.mainpage.ruraltour;

import static com.galnovik.wireless.hubei.TestSupport.row;
import static com.galnovik.wireless.hubei.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.tour.R;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.entity.Good;
import com.galnovik.wireless.hubei.entity.PickItem;
import com.galnovik.wireless.hubei.entity.SceneSpot;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.entity.VillageTour;
import com.galnovik.wireless.hubei.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.hubei.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.scenicspot.ScenicspotActivity;
import com.galnovik.wireless.hubei.module.mainpage.shopping.ShoppingDetailsActivity;
import com.galnovik.wireless.hubei.module.map.PublicMapActivity;
import com.galnovik.wireless.hubei.module.route.TravelActivity;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 乡村旅游: the six tabs and their rows, the picking place with its items, a product's page. */
@RunWith(RobolectricTestRunner.class)
public class TourActivityTest {

	/**
	 * Kept from setUp so the product test can fetch product 504 straight from the database.
	 */
	private LocalDB db;
	private TourActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		Backend.start();
		db = TestSupport.installDatabase();
	}

	/** taps a tab and waits for its rows, with the loading dialog gone */
	private void tab(int id, int rows) {
		assertTrue(activity.findViewById(id).performClick());
		// ShadowDialog.getLatestDialog is null until some dialog has been shown; the && reads it
		// only once the count already matches, and the wait assumes the tap showed the loading
		// dialog.
		assertTrue(Backend.await(() -> list.getCount() == 1 + rows && !ShadowDialog.getLatestDialog().isShowing()));
	}

	/** taps row i and returns the screen it starts */
	private Intent open(int i) {
		// getNextStartedActivity gives null when the tap started nothing, so the asserts that
		// follow would fail on it.
		assertTrue(row(list, i).performClick());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void everyTabListsItsPlacesAndOpensThem() {
		activity = Robolectric.buildActivity(TourActivity.class).setup().get();
		list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The first tab is shown on start: two places, count 3 with the header.
		assertTrue(Backend.await(() -> list.getCount() == 1 + 2 && !ShadowDialog.getLatestDialog().isShowing()));
		Intent spot = open(0);
		assertEquals(ScenicspotActivity.class.getName(), spot.getComponent().getClassName());
		assertEquals("木兰山", ((SceneSpot) spot.getSerializableExtra("Spot")).getName());

		// Tab 2 lists picking places, which open PickInfoActivity.
		tab(R.id.status2, 2);
		Intent pick = open(0);
		assertEquals(PickInfoActivity.class.getName(), pick.getComponent().getClassName());

		tab(R.id.status3, 2);
		Intent goods = open(0);
		assertEquals(ShoppingDetailsActivity.class.getName(), goods.getComponent().getClassName());
		assertTrue(goods.getSerializableExtra("Goods") instanceof Good);
		// The product page is built from the started intent to check it shows the product passed
		// under "Goods".
		ShoppingDetailsActivity product = Robolectric.buildActivity(ShoppingDetailsActivity.class, goods).setup().get();
		assertEquals("黄陂荆蜜", text(product.getWindow().getDecorView(), R.id.goods_name));

		tab(R.id.status4, 2);
		assertEquals("大余湾民俗文化村", text(row(list, 0), R.id.title));
		Intent custom = open(0);
		assertEquals(TravelActivity.class.getName(), custom.getComponent().getClassName());
		// flag 1 marks the custom-tour entry; the centre tab below passes flag 2, for which
		// TravelActivity titles itself 集散中心.
		assertEquals(1, custom.getIntExtra("flag", 0));
		assertEquals("701", ((VillageTour) custom.getSerializableExtra("villageTour")).getId());

		tab(R.id.status5, 1);
		Intent farm = open(0);
		assertEquals(ShopDetailsActivity.class.getName(), farm.getComponent().getClassName());
		assertEquals("404", ((Shop) farm.getSerializableExtra("Shop")).getId());
		// intoType 1 is the value the farm-stay tab passes to ShopDetailsActivity along with the
		// Shop.
		assertEquals(1, farm.getIntExtra("intoType", 0));

		tab(R.id.status6, 1);
		assertEquals("黄陂乡村旅游集散中心", text(row(list, 0), R.id.spot_name));
		Intent centre = open(0);
		assertEquals(2, centre.getIntExtra("flag", 0));
		TravelActivity page = Robolectric.buildActivity(TravelActivity.class, centre).setup().get();
		assertEquals("集散中心", text(page.getWindow().getDecorView(), R.id.NavigateTitle));

		// Back on tab 4 so the search filters its two rows: 木兰 leaves one, named 木兰文化民俗园.
		tab(R.id.status4, 2);
		assertTrue(activity.findViewById(R.id.layout_search).performClick());
		((EditText) activity.findViewById(R.id.et_search)).setText("木兰");
		assertTrue(Backend.await(() -> list.getCount() == 1 + 1 && "木兰文化民俗园".equals(text(row(list, 0), R.id.title))));
	}

	@Test
	public void pickingPlaceShowsItsItemsAndMap() {
		// this. matters here: the local activity declared below is the PickInfoActivity, while tab
		// and open use the field.
		this.activity = Robolectric.buildActivity(TourActivity.class).setup().get();
		list = ((PullToRefreshListView) this.activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		tab(R.id.status2, 2);
		// The order of the two picking places is not fixed by the test, so row 0's name decides
		// the index.
		int i = "黄陂草莓采摘园".equals(text(row(list, 0), R.id.spot_name)) ? 0 : 1;
		PickInfoActivity activity = Robolectric.buildActivity(PickInfoActivity.class, open(i)).setup().get();
		View root = activity.getWindow().getDecorView();
		assertEquals("黄陂草莓采摘园", text(root, R.id.pickinfo_name));
		ListView items = (ListView) activity.findViewById(R.id.pickitem_list);
		// Items arrive later; the adapter may still be null, so it is checked before its count.
		assertTrue(Backend.await(() -> items.getAdapter() != null && items.getAdapter().getCount() == 2));
		assertTrue(Backend.await(() -> "0人评论".equals(text(root, R.id.comment_size))));

		assertTrue(activity.findViewById(R.id.pickinfo_address1).performClick());
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(PublicMapActivity.class.getName(), map.getComponent().getClassName());
		// The map receives the latitude as a float, compared within 0.0001.
		assertEquals(30.95f, map.getFloatExtra("Latitude", 0), 0.0001f);

		// tv_pickitem shows the item panel before one of its rows is tapped.
		assertTrue(activity.findViewById(R.id.tv_pickitem).performClick());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.view_pickinfo_item).getVisibility());
		assertTrue(row(items, 0).performClick());
		Intent itemIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PickItemActivity.class.getName(), itemIntent.getComponent().getClassName());
		PickItemActivity item = Robolectric.buildActivity(PickItemActivity.class, itemIntent).setup().get();
		assertEquals(((PickItem) itemIntent.getSerializableExtra("PickItem")).getName(),
				text(item.getWindow().getDecorView(), R.id.pickitem_name));
		// The exact text, including the space after ￥ and the unit, is asserted.
		assertEquals("￥ 40元/斤", text(item.getWindow().getDecorView(), R.id.pickitem_price));
	}

	@Test
	public void productPageShowsItsShopAndOpensComments() {
		// Built straight from the database product, without going through the list.
		TourDetailsActivity activity = Robolectric.buildActivity(TourDetailsActivity.class,
				new Intent().putExtra("Goods", db.getProductById("504"))).setup().get();
		View root = activity.getWindow().getDecorView();
		assertEquals("农家土鸡汤", text(root, R.id.goods_name));
		// startsWith leaves anything after 88 unchecked.
		assertTrue(text(root, R.id.goods_price).startsWith("¥ 88"));
		// The shop name arrives after a lookup, so it is waited for rather than read at once.
		assertTrue(Backend.await(() -> "木兰山农家菜馆".equals(text(root, R.id.goods_shop_name))));
		assertTrue(activity.findViewById(R.id.shop_details).performClick());
		assertEquals("404", ((Shop) shadowOf(activity).getNextStartedActivity().getSerializableExtra("Shop")).getId());
		assertTrue(activity.findViewById(R.id.goods_comment).performClick());
		Intent comments = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("504", comments.getStringExtra("poiId"));
		// Opening the shop and the comments leaves the product page open.
		assertFalse(activity.isFinishing());
	}
}
