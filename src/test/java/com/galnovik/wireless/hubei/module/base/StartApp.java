/*
 * Launches the app's launcher activity in Robolectric and walks through each activity that starts
 * another one and finishes itself. It then lets the last screen run for about three seconds and
 * prints every visible text on that screen and on any dialog still showing. start drives the walk,
 * open builds each activity from its intent, and collect gathers texts depth-first from the view
 * tree.
 */
package com.galnovik.wireless.hubei.module.base;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app under Robolectric with the backend stand-in, launches the
 * manifest's launcher activity, follows the activities it opens to the main screen and prints the
 * texts that screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend.start();
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the package manager, so it follows whatever the manifest
		// declares; a null intent would throw on getComponent.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("launcher: " + intent.getComponent().getClassName());
		Activity activity = open(intent);
		while (true) {
			final Activity current = activity;
			// A one-element array lets the lambda pass the found intent back out, because locals
			// captured by a lambda must be effectively final.
			final Intent[] next = new Intent[1];
			// follows the screens that hand on to another one and close themselves
			Backend.await(() -> {
				// Each poll advances the main looper by 200 ms, so posted delays such as a timed
				// hand-off can fire before the check for a started activity.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				next[0] = shadowOf(current).getNextStartedActivity();
				return next[0] != null;
			});
			// The walk stops when nothing was started, or when something was started but the
			// current screen stayed open; that screen is then treated as the main one.
			if (next[0] == null || !current.isFinishing()) {
				break;
			}
			System.out.println("opens: " + next[0].getComponent().getClassName());
			activity = open(next[0]);
		}
		// lets the main screen's requests (ads, weather, sync) answer
		long end = System.currentTimeMillis() + 3000;
		// Idling the looper between sleeps gives background replies a chance to post back to the
		// main thread and be handled.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
		System.out.println("main screen: " + activity.getClass().getName());
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		// Only the most recent dialog is read, and only while it is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			texts.add("[dialog]");
			collect(dialog.getWindow().getDecorView(), texts);
		}
		for (String text : texts) {
			System.out.println("  " + text);
		}
	}

	private static Activity open(Intent intent) throws Exception {
		// asSubclass throws ClassCastException if the named component is not an Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view ends the walk for its whole subtree, because isShown is false for the
		// children of a hidden parent.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			// Blank texts are skipped, and line breaks become spaces so each text prints on one
			// line.
			if (text.length() > 0) {
				texts.add(text.replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
