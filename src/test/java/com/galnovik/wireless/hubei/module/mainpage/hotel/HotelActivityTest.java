/*
 * Covers HotelActivity's list, HotelDetailsActivity with its rooms, and RoomDetailsActivity, all
 * built from the installed database with Backend started. The list is compared by hotel names read
 * straight from the adapter through assertShown, which waits for the expected names and then
 * asserts them, so a timeout reports the names actually shown. The detail check switches to the
 * room tab, opens a room and follows each action row to the intent it starts, with clickAndNext
 * clicking a view and returning the next started intent.
 */
package com.galnovik.wireless.hubei.module.mainpage.hotel;

import static com.galnovik.wireless.hubei.TestSupport.text;
import static com.galnovik.wireless.hubei.module.mainpage.AreaSupport.clickAndNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.entity.Room;
import com.galnovik.wireless.hubei.module.map.PublicMapActivity;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.tour.R;

/** hotel list, hotel detail with its rooms, room detail. */
@RunWith(RobolectricTestRunner.class)
public class HotelActivityTest {

	/**
	 * Installed for each test and used both to build the extras and to check the collection.
	 */
	private LocalDB db;

	@Before
	public void setUp() {
		db = TestSupport.installDatabase();
		Backend.start();
		TestSupport.bindMusicService();
	}

	/**
	 * Starts at adapter position 1 because position 0 is not a hotel, and casts every other item
	 * to Hotel; a null adapter yields [], the same text as an empty list.
	 */
	private static String names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(((Hotel) list.getAdapter().getItem(i)).getName());
		}
		return names.toString();
	}

	private static void assertShown(final ListView list, final String expected) {
		// The await result is not asserted; the assertEquals below does the failing and prints
		// both name lists.
		Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return names(list).equals(expected);
			}
		});
		assertEquals(expected, names(list));
	}

	@Test
	public void listSearchFilterAndOpen() {
		HotelActivity a = Robolectric.buildActivity(HotelActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertShown(list, "[武汉香格里拉大酒店, 武汉东湖宾馆, 汉庭酒店（武汉江汉路店）]");
		// Position 1 is the first hotel; subtracting the first visible position turns it into a
		// child index.
		View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		assertEquals("5  星级", ((TextView) row.findViewById(R.id.tv_star)).getText().toString());
		assertEquals("￥688", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
		row.findViewById(R.id.ll_call).performClick();
		// The call row starts an intent whose data is a tel: URI carrying the hotel's phone
		// number.
		assertEquals("tel:027-85806868", shadowOf(a).getNextStartedActivity().getData().toString());
		row.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HotelDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("301", ((Hotel) next.getSerializableExtra("Hotel")).getId());

		// "2星级及以下" also takes the lower stars
		a.findViewById(R.id.rl_tab4).performClick();
		a.findViewById(R.id.btn_2a).performClick();
		a.findViewById(R.id.btn_ok).performClick();
		// Only one of the three hotels passes that star filter.
		assertShown(list, "[汉庭酒店（武汉江汉路店）]");

		a.findViewById(R.id.rl_tab4).performClick();
		// Reset clears the star filter before the search, so the search result is not narrowed by
		// stars as well.
		a.findViewById(R.id.btn_reset).performClick();
		a.findViewById(R.id.fl_right2).performClick();
		((EditText) a.findViewById(R.id.et_search)).setText("东湖");
		assertShown(list, "[武汉东湖宾馆]");
	}

	@Test
	public void hotelDetailShowsRoomsAndActions() {
		// Hotel order state 1 makes the booking row rl_yuding visible, as asserted below.
		KApplication.s_preferences.setHotelOrderState("1");
		Intent intent = new Intent(KApplication.getContext(), HotelDetailsActivity.class)
				.putExtra("Hotel", db.searchHotels("1", "", "", "", "", 0, 0, 1).get(0));
		final HotelDetailsActivity a = Robolectric.buildActivity(HotelDetailsActivity.class, intent).setup().get();
		assertEquals("武汉香格里拉大酒店", text(a, R.id.hotel_name));
		assertEquals("连住优惠", text(a, R.id.coupon_name));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_yuding).getVisibility());
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return "1人评论".equals(text(a, R.id.comment_size));
			}
		}));

		// The room tab shows the rooms view and hides the details view; the room list fills
		// asynchronously and is awaited.
		a.findViewById(R.id.tv_fangxing).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_hotel_jingdian).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.view_hotel_details).getVisibility());
		final ListView rooms = (ListView) a.findViewById(R.id.room_list);
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return rooms.getAdapter() != null && rooms.getAdapter().getCount() == 2;
			}
		}));
		// getView(0, null, rooms) builds a fresh row from the adapter instead of reading a
		// laid-out child, and its click still opens the room.
		View first = rooms.getAdapter().getView(0, null, rooms);
		assertEquals("豪华大床房", ((TextView) first.findViewById(R.id.room_name)).getText().toString());
		first.performClick();
		Intent room = shadowOf(a).getNextStartedActivity();
		assertEquals(RoomDetailsActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("351", ((Room) room.getSerializableExtra("Room")).getId());

		Intent map = clickAndNext(a, R.id.rl_position);
		assertEquals(PublicMapActivity.class.getName(), map.getComponent().getClassName());
		// The map intent carries type 2 and the hotel's address.
		assertEquals(2, map.getIntExtra("type", 0));
		assertEquals("武汉市江汉区建设大道700号", map.getStringExtra("address"));
		assertEquals("http://www.shangri-la.com", clickAndNext(a, R.id.hotel_website).getData().toString());
		assertEquals("tel:027-85806868", clickAndNext(a, R.id.rl_call).getData().toString());
		assertEquals("tel:027-85806868", clickAndNext(a, R.id.hotel_icon_call).getData().toString());
		assertEquals("301", clickAndNext(a, R.id.hotel_comment).getStringExtra("poiId"));
		// The hotel correction type is 3.
		assertEquals("3", clickAndNext(a, R.id.tv_jiucuo).getStringExtra("type"));

		a.findViewById(R.id.fl_right1).performClick();
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(db.isCollect("301"));
	}

	@Test
	public void roomDetailShowsItsPhotosAndFields() {
		// The first room of hotel 301, the room with id 351 that the detail check opens.
		Room room = db.getRoomsByHotel("301").get(0);
		Intent intent = new Intent(KApplication.getContext(), RoomDetailsActivity.class).putExtra("Room", room);
		final RoomDetailsActivity a = Robolectric.buildActivity(RoomDetailsActivity.class, intent).setup().get();
		assertEquals("豪华大床房", text(a, R.id.room_name));
		assertEquals("¥ 688", text(a, R.id.room_price));
		assertEquals("含双早", text(a, R.id.room_breakfast));
		assertEquals("8-20层", text(a, R.id.room_floor));
		assertEquals("豪华大床房,大床1.8米,45㎡", text(a, R.id.room_area));
		// the photo pager is built: one page, its name and its dot
		assertEquals("豪华大床房", text(a, R.id.main_name));
		// One dot in the spot container matches the pager's single page.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.main_spot_container)).getChildCount());
		assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.main_viewpager)).getAdapter().getCount());
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				// This room has no comments, so the count settles at zero.
				return "0人评论".equals(text(a, R.id.comment_size));
			}
		}));
		assertEquals("351", clickAndNext(a, R.id.room_comment).getStringExtra("poiId"));
	}
}
