/*
 * Plays a small local voice file through PlayMusicView and the MusicService held by BaseActivity.
 * ShadowMediaPlayer is told the file lasts 120 s. One button toggles play, pause and resume. The
 * test follows the service state, the start and end broadcasts, the time labels and the seek bar
 * through a seek and on to the end of the track. There the service stops and the view's status
 * returns to 0.
 */
package com.galnovik.wireless.hubei.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.tour.R;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.consts.PlayStatus;
import com.galnovik.wireless.hubei.module.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The audio guide: PlayMusicView plays a local voice file through the shared MusicService. */
@RunWith(RobolectricTestRunner.class)
public class PlayMusicViewTest {

	@Test
	public void playPauseResumeSeekAndTimesOfALocalFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The music service is bound before BaseActivity is created, and the test later reaches it
		// through activity.mMusicService.
		TestSupport.bindMusicService();
		TestSupport.installDatabase();
		File voice = new File(Const.APPPATH, "voice_guide.mp3");
		FileOutputStream out = new FileOutputStream(voice);
		// Three bytes are enough because ShadowMediaPlayer does not decode the file. Duration and
		// timing come from the media info registered next.
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		// MediaInfo(120000, 0) means a 120 000 ms track with no preparation delay, which is why
		// the total label reads 02:00.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(120000, 0));
		final List<String> broadcasts = new ArrayList<String>();
		IntentFilter filter = new IntentFilter(PlayStatus.ACTION_AUTOVOICE_START);
		filter.addAction(PlayStatus.ACTION_AUTOVOICE_END);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each action is reduced to start or end by its suffix, so the list's string shows
				// both the order and the count of broadcasts.
				broadcasts.add(intent.getAction().endsWith("start") ? "start" : "end");
			}
		}, filter);

		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// Idling runs whatever the activity queued on the main looper during setup before the view
		// is built.
		ShadowLooper.idleMainLooper();
		PlayMusicView view = new PlayMusicView(activity, null);
		activity.setContentView(view);
		// The voice is named by file name only, and the service's URL is later expected to end
		// with that name.
		view.setMusic(activity, "voice_guide.mp3");
		Button play = (Button) view.findViewById(R.id.b1);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		TextView current = (TextView) view.findViewById(R.id.music_current_time);
		TextView total = (TextView) view.findViewById(R.id.music_total_time);

		play.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(PlayStatus.Playing, activity.mMusicService.getPlayStatu());
		assertTrue(activity.mMusicService.getCurrentMusicUrl().endsWith("voice_guide.mp3"));
		assertEquals("[start]", broadcasts.toString());

		// Thirty seconds of main-looper time moves the shadow player to 30 s. The label only
		// changes when the view's timer next posts.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		// the view's timer ticks every second (real time) and posts what it shows
		assertTrue(Backend.await(() -> "00:30".equals(current.getText().toString())));
		assertEquals("02:00", total.getText().toString());
		// 30 s of a 120 s track is a quarter, so progress 25 means the bar's maximum is 100.
		assertEquals(25, seekBar.getProgress());
		assertTrue(seekBar.isEnabled());

		play.performClick();
		assertEquals(PlayStatus.Pause, activity.mMusicService.getPlayStatu());
		// Pausing must freeze the player: the position read now must equal the one after another
		// thirty seconds of looper time.
		int paused = activity.mMusicService.getCurrentPosition();
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(paused, activity.mMusicService.getCurrentPosition());

		play.performClick();
		assertEquals(PlayStatus.Playing, activity.mMusicService.getPlayStatu());

		// dragging the bar to the middle seeks there when the drag ends
		seekBar.setProgress(50);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		ShadowLooper.idleMainLooper();
		// Progress 50 of 100 maps to 60 000 ms of the 120 000 ms track, shown as 01:00.
		assertTrue(Backend.await(() -> "01:00".equals(current.getText().toString())));

		// the track plays to its end: the service stops and the view follows
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		// 61 s of looper time takes the track from 01:00 past its 02:00 end. The wait gives the
		// view's real-time timer a chance to see the stop.
		Backend.await(() -> view.status == 0);
		assertEquals(PlayStatus.Stop, activity.mMusicService.getPlayStatu());
		assertEquals("[start, end]", broadcasts.toString());
		// At the end the bar is disabled, and exactly one end broadcast follows the single start.
		assertFalse(seekBar.isEnabled());
		assertEquals(0, view.status);
	}
}
