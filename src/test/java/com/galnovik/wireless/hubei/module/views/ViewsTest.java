/*
 * Covers five screens against the test backend and database: the recommended page with ads and
 * category rows, one category's paged more list, industry news and its more list, the city
 * overview and the push message page. Rows are checked by calling the adapter's getView directly,
 * which builds or reuses a row regardless of what the list has laid out. The push test changes a
 * stored news record and notify message, and its second activity relies on the first having
 * emptied the message.
 */
package com.galnovik.wireless.hubei.module.views;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.tour.R;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.entity.City;
import com.galnovik.wireless.hubei.module.mainpage.AreaSupport;
import com.galnovik.wireless.hubei.module.main.MainTabActivity;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.galnovik.wireless.hubei.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** recommended activities, industry news, their "more" lists, city overview and the push page. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private LocalDB db;

	@Before
	public void setUp() {
		Backend.start();
		db = TestSupport.installDatabase();
	}

	@Test
	public void recommendedShowsAdsAndCategoriesAndOpensTheirNews() {
		final RecommendedActivity a = Robolectric.buildActivity(RecommendedActivity.class).setup().get();
		final ViewPager ads = (ViewPager) a.findViewById(R.id.iv_ad);
		final ListView list = (ListView) a.findViewById(R.id.h_data_list);
		// The ad adapter and the two categories arrive only after the backend answers, so both are
		// awaited together. The dot container then holds one dot per ad.
		assertTrue(Backend.await(() -> ads.getAdapter() != null && list.getAdapter().getCount() == 2));
		assertEquals(ads.getAdapter().getCount(), ((ViewGroup) a.findViewById(R.id.main_spot_container)).getChildCount());

		// 节庆活动 comes with more than three news and shows three, 优惠活动 two
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("节庆活动", text(first, R.id.v_n_item_title));
		// The count label is wrapped in parentheses, which are stripped before parsing. It must
		// exceed three while only three news rows are shown.
		assertTrue(Integer.parseInt(text(first, R.id.v_n_item_num).replaceAll("[()]", "")) > 3);
		ViewGroup news = (ViewGroup) first.findViewById(R.id.v_n_i_l);
		assertEquals(3, news.getChildCount());
		news.getChildAt(0).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(text(news.getChildAt(0), R.id.news_item_text), web.getStringExtra("Title"));
		assertTrue(web.getStringExtra("Details").startsWith("<p>"));

		// a row reused for the other category shows only that category's news
		View second = list.getAdapter().getView(1, first, list);
		assertEquals("优惠活动", text(second, R.id.v_n_item_title));
		// Passing the first row as the view to reuse checks that its three old news rows are
		// dropped, leaving two.
		assertEquals(2, ((ViewGroup) second.findViewById(R.id.v_n_i_l)).getChildCount());

		// The title's right part opens the more list with the category id and name as extras.
		second.findViewById(R.id.title_r).performClick();
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals(RecommendedActivityMoreActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("12", more.getStringExtra("id"));
		assertEquals("优惠活动", more.getStringExtra("titlename"));
	}

	@Test
	public void moreListPagesWithoutRepeatingRows() {
		Intent intent = new Intent().putExtra("id", "11").putExtra("titlename", "节庆活动");
		final RecommendedActivityMoreActivity a = Robolectric.buildActivity(RecommendedActivityMoreActivity.class, intent).setup().get();
		assertEquals("节庆活动", text(a.getWindow().getDecorView(), R.id.NavigateTitle));
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
		final ListView list = pull.getRefreshableView();
		assertTrue(Backend.await(() -> list.getCount() == 1 + 8));

		// a failed pull-up adds nothing, and the next one still brings the second page
		Backend.down(true);
		// The refresh is under way right after pullUp, and the wait lasts until it ends.
		AreaSupport.pullUp(pull, list);
		assertTrue(pull.isRefreshing());
		assertTrue(Backend.await(() -> !pull.isRefreshing()));
		assertEquals("网络不给力！", ShadowToast.getTextOfLatestToast());
		// The failed pull leaves eight rows. The next pull still brings the second page, the ninth
		// and tenth news.
		assertEquals(1 + 8, list.getCount());
		Backend.down(false);
		AreaSupport.pullUp(pull, list);
		assertTrue(Backend.await(() -> list.getCount() == 1 + 10));
		// Positions 9 and 10 are the last two of the eleven items, the rows of the short second
		// page.
		assertEquals("汉口江滩音乐节", text(list.getAdapter().getView(9, null, list), R.id.news_item_text));
		assertEquals("清江画廊龙舟赛", text(list.getAdapter().getView(10, null, list), R.id.news_item_text));

		// pulling at the end asks again for the short last page: nothing new, no row twice
		AreaSupport.pullUp(pull, list);
		assertTrue(pull.isRefreshing());
		assertTrue(Backend.await(() -> !pull.isRefreshing()));
		// Pulling past the end gives the up_to_end toast and no new rows, so the last page is not
		// added twice.
		assertEquals(a.getString(R.string.up_to_end), ShadowToast.getTextOfLatestToast());
		assertEquals(1 + 10, list.getCount());

		// Position 1 is the first news row. Clicking its lll part opens the news under that row's
		// title.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.lll).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(text(row, R.id.news_item_text), web.getStringExtra("Title"));
	}

	@Test
	public void industryNewsLeadsToACategorysList() {
		final VocationNewsActivity a = Robolectric.buildActivity(VocationNewsActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.h_data_list);
		assertTrue(Backend.await(() -> list.getAdapter().getCount() == 2));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("政务资讯", text(row, R.id.v_n_item_title));
		// The first category's more button passes id 21, and the more list is built from that same
		// intent.
		row.findViewById(R.id.more_btn).performClick();
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals("21", more.getStringExtra("id"));

		VocationMoreNewsActivity m = Robolectric.buildActivity(VocationMoreNewsActivity.class, more).setup().get();
		final ListView news = ((PullToRefreshListView) m.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertTrue(Backend.await(() -> news.getCount() == 3));
		assertEquals("政务资讯", text(m.getWindow().getDecorView(), R.id.NavigateTitle));
	}

	@Test
	public void cityOverviewShowsTheCitysText() {
		// as the city page opens it
		City city = db.getCityByName("宜昌");
		// The intro goes in as Details and must reach the web view unchanged as the data of
		// loadDataWithBaseURL.
		Intent intent = new Intent().putExtra("Details", city.getIntro()).putExtra("name", "宜昌");
		CityInfoActivity a = Robolectric.buildActivity(CityInfoActivity.class, intent).setup().get();
		assertEquals("宜昌", text(a.getWindow().getDecorView(), R.id.city_name));
		assertEquals(city.getIntro(), shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
		a.findViewById(R.id.Navigateleft).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pushPageMarksTheMessageReadAndGoesBackToTheMainScreen() {
		String url = "http://tour.example/news/2001.html";
		// the push receiver's state for a message that came while the app ran
		db.insertNews(url);
		// The stored message is JSON with Title and Url. Opening the page must empty it and make
		// selectNews() return true for the record inserted above.
		KApplication.s_preferences.setNotifyMsg("{\"Title\":\"端午诗会\",\"Url\":\"" + url + "\"}");
		Intent intent = new Intent().putExtra("title", "端午诗会").putExtra("url", url);
		NotifyCationWebActivity a = Robolectric.buildActivity(NotifyCationWebActivity.class, intent).setup().get();
		assertEquals("端午诗会", text(a.getWindow().getDecorView(), R.id.NavigateTitle));
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(db.selectNews());
		assertEquals("", KApplication.s_preferences.getNotifyMsg());
		a.findViewById(R.id.Navigateleft).performClick();
		// While a stored message was present, going back starts the main screen and finishes.
		assertEquals(MainTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());

		// opened from the notification later, back only closes it
		NotifyCationWebActivity b = Robolectric.buildActivity(NotifyCationWebActivity.class, intent).setup().get();
		// The intent is the same, so only the emptied message differs. Back must now finish
		// without starting anything.
		b.findViewById(R.id.Navigateleft).performClick();
		assertTrue(b.isFinishing());
		assertFalse(shadowOf(b).getNextStartedActivity() != null);
	}
}
