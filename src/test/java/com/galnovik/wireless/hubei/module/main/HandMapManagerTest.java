/*
 * Tests HandMapManager and MainHandMapActivity, the hand-drawn guide map screens, on an offline
 * package fetched with RangeDownloader. setUp installs the database, starts the Backend, binds
 * MusicService and switches the offline state on. open() then downloads the package and starts
 * HandMapManager with scenic area 101 and the package path. GPS fixes are simulated through the
 * shadow LocationManager, and the voice tests wait until the bound service reports the expected
 * track URL. The download handler writes lastMessage on the main looper, and the await condition
 * in download() reads it.
 */
package com.galnovik.wireless.hubei.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.entity.SceneSpot;
import com.galnovik.wireless.hubei.module.handmap.HandPaintedMapView;
import com.galnovik.wireless.hubei.module.handmap.MainHandMapActivity;
import com.galnovik.wireless.hubei.module.mainpage.scenicspot.ScenicspotActivity;
import com.galnovik.wireless.hubei.module.more.OfflineDownloadActivity;
import com.galnovik.wireless.hubei.service.MusicService;
import com.galnovik.wireless.hubei.util.RangeDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import android.tour.R;

/** the hand-drawn guide map of an offline package, its spots and the automatic voice. */
@RunWith(RobolectricTestRunner.class)
public class HandMapManagerTest {

	/**
	 * The installed database, used to read the scenic area for the intent and the offline rows.
	 */
	private LocalDB db;
	/**
	 * The MusicService binder that the voice tests poll for the track now playing.
	 */
	private MusicService.ServiceBinder music;
	/**
	 * The msg.what of the last message the download handler received. download() returns only once
	 * it equals 1004.
	 */
	private int lastMessage;

	@Before
	public void setUp() {
		db = TestSupport.installDatabase();
		Backend.start();
		music = TestSupport.bindMusicService();
		// Every test here runs with the offline state set to true.
		KApplication.s_preferences.setOfflineState(true);
	}

	/** Downloads and unzips an offline package as OfflineDownloadActivity's row does. */
	private void download(String url) {
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				lastMessage = msg.what;
				if (msg.what == 1004) {
					// When 1004 arrives, the file whose path is carried in msg.obj is deleted.
					new File(msg.obj.toString()).delete();
				}
			}
		};
		// The downloader reports through the handler above and uses the "offline_prefs" shared
		// preferences file. The final 0 is passed as it stands.
		new RangeDownloader(handler, RuntimeEnvironment.getApplication().getSharedPreferences("offline_prefs", 0), 0)
				.download(url, "map");
		// Fails the test if the download never reaches message 1004.
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return lastMessage == 1004;
			}
		}));
	}

	private HandMapManager open() {
		// Each open() downloads the package again before the screen is built, so the map always
		// has its files.
		download("http://files.example/huanghelou.zip");
		// The screen receives the scenic area row with id 101 as "scenic" and the package folder
		// name as "path".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandMapManager.class)
				.putExtra("scenic", db.getSceneAreaById("101")).putExtra("path", "huanghelou");
		return Robolectric.buildActivity(HandMapManager.class, intent).setup().get();
	}

	private static void setGps(Context context, boolean on) {
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	private static void moveTo(Context context, double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Each fix is stamped with the current time before it is handed to the shadow
		// LocationManager.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	@Test
	public void showsTheTilesAndSpotsOfThePackage() {
		KApplication.s_preferences.setAutoVoice(false);
		HandMapManager activity = open();
		HandPaintedMapView map = (HandPaintedMapView) activity.findViewById(R.id.hpmv_main);
		// level 2 of the package is 5 tiles of 256 px wide
		assertEquals(5 * 256, map.getPicX(), 0);

		RelativeLayout layer = (RelativeLayout) activity.findViewById(R.id.rl_mainmap);
		ImageButton spot = null;
		int spots = 0;
		// Spot buttons are the only children of the layer tagged with a Pair. The loop counts them
		// and keeps the last one found for the tap below.
		for (int i = 0; i < layer.getChildCount(); i++) {
			if (layer.getChildAt(i).getTag() instanceof Pair) {
				spots++;
				spot = (ImageButton) layer.getChildAt(i);
			}
		}
		assertEquals(3, spots);
		// The second element of the Pair is the SceneSpot the button stands for.
		SceneSpot tapped = (SceneSpot) ((Pair<?, ?>) spot.getTag()).second;
		spot.performClick();
		assertEquals(tapped.getName(), ((TextView) activity.findViewById(R.id.poi_name_text)).getText().toString());
		activity.findViewById(R.id.ll_poiname_info).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScenicspotActivity.class.getName(), next.getComponent().getClassName());
		// The detail intent carries the tapped spot as "Spot", matched by id.
		assertEquals(tapped.getId(), ((SceneSpot) next.getSerializableExtra("Spot")).getId());

		float scale = map.getMapScale();
		activity.findViewById(R.id.map_zoomin).performClick();
		// A zoom-in passes if it either changes the scale or leaves level 2.
		assertTrue(map.getMapScale() != scale || map.getMapZIndex() != 2);

		// Auto voice was switched off at the start of this test, so one click has to turn it on.
		activity.findViewById(R.id.map_voice).performClick();
		assertTrue(KApplication.s_preferences.getAutoVoice());
	}

	@Test
	public void playsTheVoiceOfASpotTheVisitorWalksInto() {
		KApplication.s_preferences.setAutoVoice(true);
		setGps(RuntimeEnvironment.getApplication(), true);
		HandMapManager activity = open();
		// This position is expected to fall on the spot whose voice is voice2, which the auto
		// voice then plays through the bound service.
		moveTo(activity, 30.5518, 114.3095);
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return music.getCurrentMusicUrl().equals("http://media.example/voice2.mp3");
			}
		}));
	}

	@Test
	public void voiceResumesAfterAPhoneCall() {
		KApplication.s_preferences.setAutoVoice(true);
		setGps(RuntimeEnvironment.getApplication(), true);
		HandMapManager activity = open();
		// A ringing call followed by an idle state. The main looper is idled after each broadcast
		// so the screen handles them in order before the next move.
		activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		shadowOf(Looper.getMainLooper()).idle();
		activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		shadowOf(Looper.getMainLooper()).idle();
		moveTo(activity, 30.5510, 114.3110);
		// The bearing is set to 90 while the test waits. The track expected for this position and
		// bearing is voice3.
		KApplication.currentbearing = 90;
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return music.getCurrentMusicUrl().equals("http://media.example/voice3.mp3");
			}
		}));
	}

	@Test
	public void mainHandMapShowsItsPackageFromTheOfflinePage() {
		ListView offline = (ListView) Robolectric.buildActivity(OfflineDownloadActivity.class).setup().get()
				.findViewById(R.id.lv_offline_download);
		// Clicks the third row of the offline list, then waits until the third offline row in the
		// database reaches state 3.
		offline.performItemClick(offline.getChildAt(2), 2, 2);
		assertTrue(Backend.await(() -> db.getAllOfflineData().get(2).getmState() == 3));
		MainHandMapActivity activity = Robolectric.buildActivity(MainHandMapActivity.class).setup().get();
		HandPaintedMapView map = (HandPaintedMapView) activity.findViewById(R.id.hpmv_main);
		assertEquals(5 * 256, map.getPicX(), 0);
		activity.findViewById(R.id.map_voice).performClick();
		// The voice button turns auto voice off. Reading with a default of true means a missing
		// key would also fail the check.
		assertEquals(false, KApplication.sharedPreferences.getBoolean("autovoice", true));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_mainmap).getVisibility());
		// a location update shows the marker of the current position, the last one on the map
		activity.sendBroadcast(new Intent("galnovik.action.navicn.broadcast.refreshlocator"));
		shadowOf(Looper.getMainLooper()).idle();
		RelativeLayout pois = (RelativeLayout) activity.findViewById(R.id.rl_mainmap);
		assertEquals(View.VISIBLE, pois.getChildAt(pois.getChildCount() - 1).getVisibility());
	}
}
