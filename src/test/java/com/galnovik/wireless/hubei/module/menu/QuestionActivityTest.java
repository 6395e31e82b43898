/*
 * Robolectric tests for the satisfaction survey, from the menu's list to a submitted
 * questionnaire. setUp installs the database, starts Backend and marks the user logged in before
 * any screen opens. surveyList opens MainTabActivity, picks the menu's fourth entry and waits for
 * two surveys. A row's button starts QuestionActivity, whose ViewPager holds one page per
 * question. The right title button moves on only when the current page is answered, reads as a
 * submit label on the last page, and submitting swaps the question layout for the finished one.
 * Anything loaded or sent in the background is waited for with Backend.await.
 */
package com.galnovik.wireless.hubei.module.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.tour.R;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.module.main.MainTabActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galnovik.wireless.hubei.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The satisfaction survey: the list on the menu page, the questionnaire, its answers. */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

	@Before
	public void setUp() {
		TestSupport.installDatabase();
		Backend.start();
		KApplication.s_preferences.setUserloginState(true);
	}

	/** The survey page's list, as the menu's item 4 shows it to a logged-in user. */
	private static ListView surveyList() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.menu_container1)).getChildAt(3).performClick();
		// After the click, the page that item opened is MainTabActivity's current view, and the
		// list is looked up inside it.
		final ListView list = (ListView) main.getCurrentView().findViewById(R.id.list);
		// The assertion needs Backend.await to report that exactly two surveys were loaded; any
		// other count fails here.
		assertTrue(Backend.await(() -> list.getAdapter().getCount() == 2));
		return list;
	}

	private static void answer(ViewPager pager, int page, int option) {
		// The page index is used as a pager child index, which works only while that page is
		// attached as a child. The test waits for two children before it answers page 1.
		ListView answers = (ListView) pager.getChildAt(page).findViewById(R.id.list);
		// The option's row is built with getView and passed in as the clicked view, with the
		// option index given as both position and id. For example, answer(pager, 1, 2) picks the
		// third option on the second page.
		answers.performItemClick(answers.getAdapter().getView(option, null, answers), option, option);
	}

	// a survey from the list is answered question by question and submitted
	@Test
	public void surveyIsAnsweredAndSubmitted() {
		ListView list = surveyList();
		Survey survey = (Survey) list.getAdapter().getItem(0);
		assertEquals("湖北旅游满意度调查", survey.name);
		// The start button inside the row opens the questionnaire, not the row itself, and the
		// started intent is recorded on the activity hosting the list.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn).performClick();
		Intent open = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), open.getComponent().getClassName());

		QuestionActivity a = Robolectric.buildActivity(QuestionActivity.class, open).setup().get();
		assertEquals("已有" + survey.count + "人参与此次问卷调查", text(a, R.id.tv_head));
		final ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// Waiting for the child count as well as the adapter count makes sure both question pages
		// are laid out before they are read or answered.
		assertTrue(Backend.await(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2));
		assertTrue(((TextView) pager.getChildAt(0).findViewById(R.id.tv_title)).getText().toString()
				.startsWith("1.您对景区服务"));

		a.findViewById(R.id.Navigaterighttext).performClick();
		// A click before any answer only shows a toast and leaves the pager on page 0.
		assertEquals("请先答完本题！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, pager.getCurrentItem());
		answer(pager, 0, 0);
		a.findViewById(R.id.Navigaterighttext).performClick();
		// The page change may be posted, so the main looper is drained before currentItem is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("提交", text(a, R.id.Navigaterighttext));
		answer(pager, 1, 2);
		a.findViewById(R.id.Navigaterighttext).performClick();
		// Submission finishes in the background, so the test waits for the title to change instead
		// of checking right after the click.
		assertTrue(Backend.await(() -> "调查结束".equals(text(a, R.id.NavigateTitle))));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_question).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_question).getVisibility());

		// the stand-in counted the answer: the list shows one more participant
		assertEquals(survey.count + 1, ((Survey) surveyList().getAdapter().getItem(0)).count);
	}

	// before the questions load, or when the questionnaire can't be had, a swipe or
	// "下一题" moves nowhere and asks for an answer
	@Test
	public void nothingMovesWithoutQuestions() throws Exception {
		// The survey is built from JSON with the keys Id, QuestionName and AnswerCounts, and is
		// the only extra the screen gets.
		Survey missing = new Survey(new JSONObject("{\"Id\":\"99\",\"QuestionName\":\"已撤下的问卷\",\"AnswerCounts\":0}"));
		QuestionActivity a = Robolectric.buildActivity(QuestionActivity.class,
				new Intent().putExtra("survey", missing)).setup().get();
		View layout = a.findViewById(R.id.ql_container);
		long t = SystemClock.uptimeMillis();
		// The touch sequence is a leftward drag of 200 px, from x 300 to x 100 at the same height.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		// The container must return true for the move, showing that it consumed the drag while
		// there are no questions.
		assertTrue(layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0)));
		a.findViewById(R.id.Navigaterighttext).performClick();
		assertEquals("请先答完本题！", ShadowToast.getTextOfLatestToast());

		// The latest dialog is taken while loading is under way, and its hiding marks the end of
		// the load.
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(Backend.await(() -> !loading.isShowing()));
		// Once loading ends the adapter holds no pages, and the next click is refused the same way
		// as before loading.
		assertEquals(0, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
		a.findViewById(R.id.Navigaterighttext).performClick();
		assertEquals("请先答完本题！", ShadowToast.getTextOfLatestToast());
	}
}
