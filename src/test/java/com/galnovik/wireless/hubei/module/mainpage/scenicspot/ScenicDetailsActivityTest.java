/*
 * Covers the area detail page, the spot detail page reached from it, and the panorama page, each
 * built from an intent shaped the way the previous screen sends it. Areas come from the installed
 * database's own search so the extras match stored rows, and the music service is bound in setUp
 * because both detail pages play voice through one shared service. The checks cover displayed
 * fields, the intent each button starts, collecting into the database, the hand-map pack check on
 * disk, and the consent screen that booking shows only the first time.
 */
package com.galnovik.wireless.hubei.module.mainpage.scenicspot;

import static com.galnovik.wireless.hubei.TestSupport.text;
import static com.galnovik.wireless.hubei.module.mainpage.AreaSupport.clickAndNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.consts.PlayStatus;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.SceneSpot;
import com.galnovik.wireless.hubei.module.main.HandMapManager;
import com.galnovik.wireless.hubei.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.hubei.module.mainpage.food.FoodOrderActivity;
import com.galnovik.wireless.hubei.module.map.PoiMapActivity;
import com.galnovik.wireless.hubei.module.map.PublicMapActivity;
import com.galnovik.wireless.hubei.module.more.JiucuoActivity;
import com.galnovik.wireless.hubei.module.more.OfflineDownloadActivity;
import com.galnovik.wireless.hubei.module.more.SecureActivity;
import com.galnovik.wireless.hubei.module.imagewall.PhotoWallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;

import android.tour.R;

/** scenic detail, spot detail and the panorama page. */
@RunWith(RobolectricTestRunner.class)
public class ScenicDetailsActivityTest {

	/**
	 * Kept for loading areas and spots and for checking the stored collect state.
	 */
	private LocalDB db;

	@Before
	public void setUp() {
		db = TestSupport.installDatabase();
		Backend.start();
		// Bound so the music view on both detail pages has a service; the play test reads it
		// through mMusicService.
		TestSupport.bindMusicService();
	}

	/** an area as the scenic list hands it on */
	private SceneArea area(String id) {
		// Scans the search result for the id and fails with the id as message when the database
		// has no such area, instead of handing null to the page.
		for (SceneArea a : db.searchSceneAreas("", "", "", "", "", 0, -1, "0")) {
			if (a.getId().equals(id)) {
				return a;
			}
		}
		throw new AssertionError(id);
	}

	private ScenicDetailsActivity open(String id) {
		// The area goes under "Scenic", the key the scenic list's rows use.
		Intent intent = new Intent(KApplication.getContext(), ScenicDetailsActivity.class).putExtra("Scenic", area(id));
		return Robolectric.buildActivity(ScenicDetailsActivity.class, intent).setup().get();
	}

	private static boolean waitText(final Activity a, final int id, final String value) {
		return Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				// value.equals keeps a null text from throwing while the page is still loading.
				return value.equals(text(a, id));
			}
		});
	}

	private static int background(View v) {
		// Compares backgrounds by the resource id Robolectric records they were created from.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsTheAreaItsSpotsImagesAndVoice() {
		final ScenicDetailsActivity a = open("101");
		assertEquals("黄鹤楼", text(a, R.id.spot_name));
		// Price, coupon and the photo and video counts come straight from area 101; the comment
		// count loads later, so it is waited for.
		assertEquals("￥80", text(a, R.id.spot_price));
		assertEquals("门票九折", text(a, R.id.coupon_name));
		assertEquals("2", text(a, R.id.tv_photo_num));
		assertEquals("1", text(a, R.id.tv_move_num));
		assertTrue(waitText(a, R.id.comment_size, "2人评论"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.music_view).getVisibility());

		// the spot strip is filled from the DB once the worker thread is done
		final ViewGroup spots = (ViewGroup) a.findViewById(R.id.view_spot_jingdian);
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return spots.getChildCount() == 3;
			}
		}));
		// The spot's name is read before the click so the started intent can be matched against
		// it.
		View spot = spots.getChildAt(0);
		String spotName = ((TextView) spot.findViewById(R.id.jingdian_name)).getText().toString();
		spot.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ScenicspotActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(spotName, ((SceneSpot) next.getSerializableExtra("Spot")).getName());

		// one dot per photo, and the focused dot follows the pager
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.main_spot_container);
		// Area 101 has two photos, hence two dots.
		assertEquals(2, dots.getChildCount());
		((ViewPager) a.findViewById(R.id.main_viewpager)).setCurrentItem(1);
		// After moving to page 1, only dot 1 carries the focused drawable and dot 0 the plain one.
		assertEquals(R.drawable.page_indicator_focused, background(dots.getChildAt(1)));
		assertEquals(R.drawable.page_indicator, background(dots.getChildAt(0)));
	}

	/** the voice as the stand-in serves it: one minute long, ready at once */
	private static String voice(String name) {
		// ShadowMediaPlayer only loads a data source that has media info registered, so each voice
		// URL is added before any page prepares it.
		String url = "http://audio.example/" + name;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		return url;
	}

	// the play button of the area's and then the spot's page plays its voice in the shared service
	@Test
	public void playButtonPlaysTheVoiceOfTheAreaThenOfTheSpot() {
		// Both voices are registered before either page is built; the asserts below tie the first
		// to area 101 and the second to its spot.
		String areaVoice = voice("voice1.mp3");
		String spotVoice = voice("voice2.mp3");
		// The controller is kept so the page can be paused, stopped and destroyed at the end.
		ActivityController<ScenicDetailsActivity> areaPage = Robolectric.buildActivity(ScenicDetailsActivity.class,
				new Intent(KApplication.getContext(), ScenicDetailsActivity.class).putExtra("Scenic", area("101"))).setup();
		ScenicDetailsActivity a = areaPage.get();
		// Idling the main looper lets the page finish its posted setup before b1 is pressed, and
		// idling again lets playback begin.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.music_view).findViewById(R.id.b1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayStatus.Playing, a.mMusicService.getPlayStatu());
		assertEquals(areaVoice, a.mMusicService.getCurrentMusicUrl());

		// the spot opened from the area's spot strip
		final ViewGroup spots = (ViewGroup) a.findViewById(R.id.view_spot_jingdian);
		// The spots load on a worker thread, so the three entries are waited for before the one
		// named 黄鹤楼主楼 is clicked.
		assertTrue(Backend.await(() -> spots.getChildCount() == 3));
		for (int i = 0; i < spots.getChildCount(); i++) {
			if ("黄鹤楼主楼".equals(text(spots.getChildAt(i), R.id.jingdian_name))) {
				spots.getChildAt(i).performClick();
			}
		}
		ActivityController<ScenicspotActivity> spotPage = Robolectric.buildActivity(ScenicspotActivity.class,
				shadowOf(a).getNextStartedActivity()).setup();
		ScenicspotActivity s = spotPage.get();
		shadowOf(Looper.getMainLooper()).idle();
		s.findViewById(R.id.music_view).findViewById(R.id.b1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayStatus.Playing, s.mMusicService.getPlayStatu());
		// Read through the area page's service: both pages share one, so the spot's voice has
		// replaced the area's.
		assertEquals(spotVoice, a.mMusicService.getCurrentMusicUrl());

		// leaving the pages stops the voice
		spotPage.pause().stop().destroy();
		areaPage.pause().stop().destroy();
		assertEquals(PlayStatus.Stop, a.mMusicService.getPlayStatu());
	}

	@Test
	public void actionsOpenTheirScreensAndCollectIsStored() {
		ScenicDetailsActivity a = open("101");
		// clickAndNext gives the intent the click started; the comment screen gets the area id as
		// poiId.
		assertEquals("101", clickAndNext(a, R.id.spot_comment).getStringExtra("poiId"));

		Intent overview = clickAndNext(a, R.id.ll_btn_quanjing);
		assertEquals(ScenicOverViewActivity.class.getName(), overview.getComponent().getClassName());
		// The panorama receives the area's overview page address under "Url".
		assertEquals("http://tour.example/overview/101.html", overview.getStringExtra("Url"));

		Intent nearby = clickAndNext(a, R.id.ll_btn_zhoubian);
		assertEquals(PoiMapActivity.class.getName(), nearby.getComponent().getClassName());
		// The nearby map gets the whole area under "Scenic".
		assertEquals("101", ((SceneArea) nearby.getSerializableExtra("Scenic")).getId());

		Intent map = clickAndNext(a, R.id.rl_position);
		assertEquals(PublicMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(30.5516f, map.getFloatExtra("Latitude", 0), 0.001f);
		assertEquals("武汉市武昌区蛇山西山坡特1号", map.getStringExtra("address"));

		Intent report = clickAndNext(a, R.id.tv_jiucuo);
		assertEquals(JiucuoActivity.class.getName(), report.getComponent().getClassName());
		// Error reports use type "1" for an area; the spot page sends "2".
		assertEquals("1", report.getStringExtra("type"));
		assertEquals("101", report.getStringExtra("objectId"));

		Intent wall = clickAndNext(a, R.id.ll_wall_video);
		assertEquals(PhotoWallActivity.class.getName(), wall.getComponent().getClassName());
		assertEquals(1, wall.getIntExtra("type", 0));

		// The phone row starts a tel: URI built from the area's number.
		assertEquals("tel:027-88875096", clickAndNext(a, R.id.rl_tel).getData().toString());

		// Collecting writes to the database: the first tap stores 101 and toasts 收藏成功！, the second
		// finds it stored and only toasts 已收藏！.
		assertFalse(db.isCollect("101"));
		a.findViewById(R.id.fl_right1).performClick();
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(db.isCollect("101"));
		a.findViewById(R.id.fl_right1).performClick();
		assertEquals("已收藏！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void introAndMoreInfoToggleEachOnTheirOwn() {
		ScenicDetailsActivity a = open("101");
		TextView intro = (TextView) a.findViewById(R.id.spot_jianjie_close);
		// jianjie_open lifts the intro's line limit to Integer.MAX_VALUE; rl_more then toggles
		// ll_more_info and its label without touching that limit, and a second jianjie_open brings
		// it back to three lines.
		a.findViewById(R.id.jianjie_open).performClick();
		assertEquals(Integer.MAX_VALUE, intro.getMaxLines());

		a.findViewById(R.id.rl_more).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_more_info).getVisibility());
		assertEquals("收起信息", text(a, R.id.tv_details));
		a.findViewById(R.id.rl_more).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.ll_more_info).getVisibility());

		a.findViewById(R.id.jianjie_open).performClick();
		assertEquals(3, intro.getMaxLines());
	}

	@Test
	public void handMapOpensOnlyWithItsOfflinePack() {
		// Area 108 has no hand map, so its button is hidden.
		assertEquals(View.GONE, open("108").findViewById(R.id.ll_btn_tomap).getVisibility());

		ScenicDetailsActivity a = open("101");
		// Without the pack folder on disk, the button shows a download dialog whose OK leads to
		// OfflineDownloadActivity.
		a.findViewById(R.id.ll_btn_tomap).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("导览图下载", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
		dialog.findViewById(R.id.btn_dialog_ok).performClick();
		assertEquals(OfflineDownloadActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Creating the folder under Const.APPPATH + "/Map" stands as the installed pack; mkdirs
		// returns false when the folder already exists, so this needs it absent at the start. The
		// map screen then gets the folder name as "path".
		assertTrue(new File(Const.APPPATH + "/Map/huanghelou").mkdirs());
		Intent map = clickAndNext(a, R.id.ll_btn_tomap);
		assertEquals(HandMapManager.class.getName(), map.getComponent().getClassName());
		assertEquals("huanghelou", map.getStringExtra("path"));
		assertEquals("101", ((SceneArea) map.getSerializableExtra("scenic")).getId());
	}

	@Test
	public void ticketBookingAsksForConsentOnce() {
		// With the default order state the booking row is hidden; setting it to "1" shows it.
		assertEquals(View.GONE, open("101").findViewById(R.id.rl_order).getVisibility());
		KApplication.s_preferences.setOrderState("1");

		ScenicDetailsActivity free = open("102");
		// Area 102 has no ticket to book, so the tap only toasts.
		free.findViewById(R.id.rl_order).performClick();
		assertEquals("该景点无法预订门票", ShadowToast.getTextOfLatestToast());

		ScenicDetailsActivity a = open("101");
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_order).getVisibility());
		a.findViewById(R.id.rl_order).performClick();
		// The first booking confirms the dialog and then starts SecureActivity for a result;
		// RESULT_OK stores the net-secure preference and opens FoodOrderActivity with the ticket
		// page under "url".
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		ShadowActivity.IntentForResult secure = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SecureActivity.class.getName(), secure.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(secure.intent, Activity.RESULT_OK, new Intent());
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(FoodOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("http://touch.piao.qunar.com/touch/detail.htm?id=5310", order.getStringExtra("url"));
		assertTrue(KApplication.s_preferences.getNetSecure());

		// With net-secure already stored, confirming the dialog goes straight to the order page
		// and SecureActivity is not started again.
		a.findViewById(R.id.rl_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		assertEquals(FoodOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void spotPageShowsTheSpotWithVoiceAndComments() {
		SceneSpot spot = null;
		// Takes spot 201 from area 101; if it were missing, spot would stay null and the page
		// would get no Spot.
		for (SceneSpot s : db.getSceneSpotsByArea("101")) {
			if (s.getId().equals("201")) {
				spot = s;
			}
		}
		Intent intent = new Intent(KApplication.getContext(), ScenicspotActivity.class).putExtra("Spot", spot);
		ScenicspotActivity a = Robolectric.buildActivity(ScenicspotActivity.class, intent).setup().get();
		assertEquals("黄鹤楼主楼", text(a, R.id.scenicspot_name));
		assertEquals("黄鹤楼主楼", text(a, R.id.main_name));
		assertEquals(View.VISIBLE, a.findViewById(R.id.music_view).getVisibility());
		// Spot 201 has one comment; its comment button sends the spot id as poiId and its error
		// report uses type "2".
		assertTrue(waitText(a, R.id.comment_size, "1人评论"));
		assertEquals("201", clickAndNext(a, R.id.scenicspot_comment).getStringExtra("poiId"));
		assertEquals("2", clickAndNext(a, R.id.tv_jiucuo).getStringExtra("type"));
	}

	@Test
	public void panoramaLoadsTheOverviewUrl() {
		Intent intent = new Intent(KApplication.getContext(), ScenicOverViewActivity.class)
				.putExtra("Url", "http://tour.example/overview/101.html");
		ScenicOverViewActivity a = Robolectric.buildActivity(ScenicOverViewActivity.class, intent).setup().get();
		assertEquals("全景", text(a, R.id.NavigateTitle));
		// getLastLoadedUrl shows the WebView was given the "Url" extra unchanged.
		assertEquals("http://tour.example/overview/101.html",
				shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
		// The left navigation button finishes the page.
		a.findViewById(R.id.Navigateleft).performClick();
		assertTrue(a.isFinishing());
	}
}
