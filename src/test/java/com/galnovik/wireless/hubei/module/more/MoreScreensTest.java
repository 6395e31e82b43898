/*
 * Robolectric tests for the smaller screens in this package: recommended apps, the correction
 * form, feedback, about with its terms, and the help phone numbers. setUp installs the database
 * and starts Backend for the screens that load or send data. toast() turns a toast check into a
 * condition that Backend.await can wait on. sendsText holds the form behaviour that JiucuoActivity
 * and ChatActivity share: an empty text is refused, and a sent text is confirmed and cleared.
 */
package com.galnovik.wireless.hubei.module.more;

import static com.galnovik.wireless.hubei.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import android.tour.R;

/** recommended apps, correction report, about and terms, help phones, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

	@Before
	public void setUp() {
		TestSupport.installDatabase();
		Backend.start();
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so an earlier toast with the same text does
				// not satisfy a later wait.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	@Test
	public void recommendedAppsWithBannerPagingAndDownload() {
		final BoutiqueRecommendActivity activity = Robolectric.buildActivity(BoutiqueRecommendActivity.class).setup().get();
		final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.ll_suggest_container);
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				// The wait succeeds only when exactly four app rows have been added.
				return rows.getChildCount() == 4;
			}
		}));
		assertEquals("灵秀湖北", text(rows.getChildAt(0), R.id.appname));
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.appPic_viewpager)).getAdapter().getCount());
		// The banner has two pages and the spot container two children, one for each page.
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.spot_container)).getChildCount());

		rows.getChildAt(0).findViewById(R.id.appdownload).performClick();
		Intent download = shadowOf(activity).getNextStartedActivity();
		// Download hands the app's address to an ACTION_VIEW intent and does not fetch the file
		// itself.
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://downloads.example//apps/lingxiu.apk", download.getDataString());

		// pulling up past the last app asks for the next page, which holds nothing new
		PullToRefreshScrollView pull = (PullToRefreshScrollView) activity.findViewById(R.id.suggest_refresh_scroll);
		// Scrolling far past any content height leaves the inner view at its end, the only
		// position from which pulling up asks for the next page.
		pull.getRefreshableView().scrollTo(0, 10000);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 300, moves to 200 and then 0, and lifts, a 300 px upward pull.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 0, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 0, 0));
		assertTrue(Backend.await(toast(activity.getString(R.string.up_to_end))));
		// The empty next page leaves the row count at four, with only the end-of-list toast to
		// show for it.
		assertEquals(4, rows.getChildCount());
	}

	/** A text form screen: empty text is refused, a sent text is confirmed and cleared. */
	private void sendsText(BaseActivity activity, String empty) {
		activity.findViewById(R.id.Navigateright).performClick();
		// Tapping send with the box still empty must produce the screen's own refusal text, which
		// is passed in as empty.
		assertEquals(empty, ShadowToast.getTextOfLatestToast());
		EditText box = (EditText) activity.findViewById(R.id.feedbackcontent);
		box.setText("开放时间写错了，应为8:00开门");
		activity.findViewById(R.id.Navigateright).performClick();
		assertTrue(Backend.await(toast("提交成功")));
		// After a confirmed send the box is emptied.
		assertEquals("", box.getText().toString());
	}

	@Test
	public void correctionReportIsSent() {
		// the extras ScenicDetailsActivity sends
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiucuoActivity.class).putExtra("type", "1")
				.putExtra("objectId", "101").putExtra("name", "黄鹤楼");
		JiucuoActivity activity = Robolectric.buildActivity(JiucuoActivity.class, intent).setup().get();
		// The name is looked up from the decor view, so the test finds it wherever the layout
		// places it.
		assertEquals("黄鹤楼", text(activity.getWindow().getDecorView(), R.id.tv_name));
		sendsText(activity, "请您填写纠错内容");
	}

	@Test
	public void feedbackIsSent() {
		sendsText(Robolectric.buildActivity(ChatActivity.class).setup().get(), "请您填写反馈内容");
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheTerms() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The version text must read exactly "V1.0".
		assertEquals("V1.0", text(about.getWindow().getDecorView(), R.id.app_edition));
		about.findViewById(R.id.clause).performClick();
		Intent terms = shadowOf(about).getNextStartedActivity();
		assertEquals(TreatyActivity.class.getName(), terms.getComponent().getClassName());
		TreatyActivity treaty = Robolectric.buildActivity(TreatyActivity.class, terms).setup().get();
		assertEquals("使用条款", text(treaty.getWindow().getDecorView(), R.id.NavigateTitle));
	}

	@Test
	public void helpPhonesOpenTheDialer() {
		// The phone type is set to GSM before the screen opens, so the device reports that it can
		// place calls.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		CallHelpActivity help = Robolectric.buildActivity(CallHelpActivity.class).setup().get();
		help.findViewById(R.id.tour_icon_call).performClick();
		Intent dial = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		assertEquals("tel:12301", dial.getDataString());
		help.findViewById(R.id.feedback_icon_call).performClick();
		// The second icon dials a different number, 12345.
		assertEquals("tel:12345", shadowOf(help).getNextStartedActivity().getDataString());
	}
}
