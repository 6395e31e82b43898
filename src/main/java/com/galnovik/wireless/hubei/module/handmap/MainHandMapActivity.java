/*
 * Overlays marker buttons on a hand-painted map view by turning GPS coordinates into screen
 * margins measured from one reference point whose picture position is known. onCreate sets the map
 * path, then initContent fixes the reference point, initItems finds the views, builds the name
 * popup, copies scale and offset from the map view and lays out markers, and initListener wires
 * the buttons and hands a Handler to the map view. The map view posts 70001 to hide the marker
 * layer and 70008 to refresh parameters and re-lay markers, while a location broadcast posts
 * MSG_MYLOCATION_REFREASH. The offsets mFDiffX/mFDiffY, mDScale and mDMapRate are shared by every
 * placement method and are written back to the map view through setDiffY.
 */
package com.galnovik.wireless.hubei.module.handmap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.tour.R;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.entity.BroadcastSpot;
import com.galnovik.wireless.hubei.entity.GPSPoint;
import com.galnovik.wireless.hubei.entity.SceneSpot;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.main.HandMapManager;
import com.galnovik.wireless.hubei.util.GPSListener;
import com.galnovik.wireless.hubei.util.GPSUtil;
import com.galnovik.wireless.hubei.widget.MarqueeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainHandMapActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Written into HandMapManager.MAP_PATH_NAME in onCreate, ahead of setContentView.
	 */
	public static final String MAP_FILEPATH_HUAQINGCHI = "Map/lt_huaqingchi/";
	protected ImageButton mMapCurrentPositionButton = null;
	protected ImageButton m_btnZoomIn = null;
	protected ImageButton m_btnZoomOut = null;

	private RelativeLayout mRLPOILayout;

	private SharedPreferences.Editor editor;
	private DisplayMetrics mDMScreen;
	private GPSPoint mStandPoint;
	private GPSPoint mCurrentPoint;
	private GPSPoint mClickPoint;

	/**
	 * Unscaled picture coordinates of the reference point; updateMapParams divides these originals
	 * by 2^zIndex each time, so repeated zoom changes never compound the division.
	 */
	private float mStandPointPICX;
	private float mStandPointPICY;
	/**
	 * Each pair's GPSPoint carries the marker button and layout params; mManyPOIClickListener
	 * expects a button's tag to be its pair.
	 */
	private ArrayList<Pair<GPSPoint, SceneSpot>> mLSIBViewSpot = new ArrayList<Pair<GPSPoint, SceneSpot>>();


	int popW = ViewGroup.LayoutParams.WRAP_CONTENT, popH = ViewGroup.LayoutParams.WRAP_CONTENT;
	private RelativeLayout.LayoutParams popLp;

	protected LinearLayout mPOINameLayout = null;
	private RelativeLayout mLLPOINameLayout = null;
	private MarqueeTextView mPOINameTextView = null;
	private ImageButton mIBVoice;

	/**
	 * Spot markers are anchored bottom-centre (left = x - bw/2, top = y - bh), while the
	 * current-position icon of pw x ph is centred on its point.
	 */
	private int bw = 55, bh = 78;
	private int pw = 70, ph = 70;
	/**
	 * Divisor that turns GPSUtil.distance results into picture pixels; replaced by the map view's
	 * rate in updateMapParams.
	 */
	private float mDMapRate = 1.0f;
	private double mDScale = 1;
	/**
	 * Screen offset of the picture origin, added to picture coordinates to get screen margins.
	 */
	private float mFDiffX = 0, mFDiffY = 0;
	private Handler mhandler = null;
	private HandPaintedMapViewE mHPMVView;

	private List<BroadcastSpot> mLSVoiceViewSpot = null;

	private static final int MSG_VOICE_REFREASH = 30000;
	private static final int MSG_MYLOCATION_REFREASH = 30001;
	private boolean mbIsThreadRun = true;

	private Map<Integer, Boolean> isVoiceEnable = new HashMap<Integer, Boolean>();
	private boolean isLogicMap = false;

	GPSListener gpsListener  = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		HandMapManager.MAP_PATH_NAME = MAP_FILEPATH_HUAQINGCHI;

		setContentView(R.layout.layout_mainmap_tabmap);
		gpsListener = new GPSListener(this);
		initContent();
		initItems();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and removed in onPause, so location updates arrive only while the
		// screen is in front; the two calls must stay paired or unregisterReceiver throws.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("galnovik.action.navicn.broadcast.refreshlocator");
		registerReceiver(mFinishReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mFinishReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mbIsThreadRun = false;
		mHPMVView.releaseBitmap();
		gpsListener.removeListener();
		System.gc();
	}

	public void initContent() {
		mDMScreen = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDMScreen);
		mStandPoint = new GPSPoint(0, 0, 2);

		editor = KApplication.sharedPreferences.edit();
		// Reference point: a known GPS coordinate with a known picture position, against which
		// every other point is placed by distance.
		mStandPoint.setLng(110.27259063720703);
		mStandPoint.setLat(31.44364356994629);
		mStandPoint.setPicX(2626);
		mStandPoint.setPicY(2215);
		mStandPointPICX = 2626;
		mStandPointPICY = 2215;
		// Provisional rate; initItems overwrites it through updateMapParams before any marker is
		// placed.
		mDMapRate = 4.608f;
	}

	protected void initListener() {
		mIBVoice.setOnClickListener(this);
		m_btnZoomIn.setOnClickListener(this);
		m_btnZoomOut.setOnClickListener(this);
		mMapCurrentPositionButton.setOnClickListener(this);
		
		if(isLogicMap){
			mMapCurrentPositionButton.setVisibility(Button.INVISIBLE);
		}
		
		// Built in onCreate on the main thread, so callbacks run on the UI thread; returning false
		// leaves unknown messages to the Handler's own handleMessage.
		mhandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				boolean breturn = true;
				switch (msg.what) {
				case MSG_VOICE_REFREASH:
					break;
				case MSG_MYLOCATION_REFREASH:
					// Recompute margins from the latest coordinates, then apply them and show the
					// marker that initPOIData created hidden.
					calculatePointLocation(mCurrentPoint);
					mRLPOILayout.updateViewLayout(mCurrentPoint.getButton(),
							mCurrentPoint.getLp());
					mCurrentPoint.getButton().setVisibility(View.VISIBLE);
					break;
				case 70001:
					mRLPOILayout.setVisibility(Button.INVISIBLE);
					break;
				case 70008:
					updateMapParams();
					updatePOIView();
					mRLPOILayout.setVisibility(Button.VISIBLE);
					break;
				case 999:
					String json = (String) msg.obj;
					
					break;
				default:
					breturn = false;
					break;
				}
				return breturn;
			}
		});
		mHPMVView.setHandle(mhandler);
	}

	protected void initItems() {
		mRLPOILayout = (RelativeLayout) findViewById(R.id.rl_mainmap);
		m_btnZoomIn = (ImageButton) findViewById(R.id.map_zoomin);
		m_btnZoomOut = (ImageButton) findViewById(R.id.map_zoomout);
		mMapCurrentPositionButton = (ImageButton) findViewById(R.id.map_current_position);
		mIBVoice = (ImageButton) findViewById(R.id.map_voice);
		mHPMVView = (HandPaintedMapViewE) findViewById(R.id.hpmv_main);
		// Voice defaults to on when the preference was never saved.
		if (KApplication.sharedPreferences.getBoolean(
				"autovoice", true)) {
			mIBVoice.setImageResource(R.drawable.icon_voice_on);
		} else {
			mIBVoice.setImageResource(R.drawable.icon_voice_off);
		}

		// Order matters: initPop needs mRLPOILayout, and updateMapParams must fill scale and
		// offsets before updatePOIView places anything.
		initPop();
		updateMapParams();
		initPOIData();

		updatePOIView();
	}

	@Override
	public void onClick(View v) {
		synchronizeClick();
		switch (v.getId()) {
		case R.id.map_voice:
			// Flips the stored flag to its opposite, swaps the icon to match and commits
			// synchronously.
			if (KApplication.sharedPreferences.getBoolean(
					"autovoice", true)) {
				mIBVoice.setImageResource(R.drawable.icon_voice_off);
				editor.putBoolean("autovoice", false);
			} else {
				mIBVoice.setImageResource(R.drawable.icon_voice_on);
				editor.putBoolean("autovoice", true);
			}
			editor.commit();
			break;
		case R.id.map_zoomout:
			mHPMVView.ZoomOutScale();
			break;
		case R.id.map_current_position:
			setMyLocation();
			break;
		case R.id.map_zoomin:
			mHPMVView.ZoomInScale();
			break;
		}
		unsynchronizeClick();
	}

	public void initPop() {
		mPOINameLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.poi_name, null);
		popLp = new RelativeLayout.LayoutParams(popW, popH);
		mLLPOINameLayout = (RelativeLayout) mPOINameLayout
				.findViewById(R.id.ll_poiname_info);
		mPOINameTextView = (MarqueeTextView) mPOINameLayout
				.findViewById(R.id.poi_name_text);
		// An empty listener makes the popup clickable, so taps on it are consumed instead of
		// falling through.
		mLLPOINameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Stays hidden until a spot is clicked and updatePopLayout runs.
		mPOINameLayout.setVisibility(Button.INVISIBLE);
		mRLPOILayout.addView(mPOINameLayout);
	}

	View.OnClickListener mManyPOIClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Example for centring: width 1080, marker leftMargin 300, bw 55 gives 540 - 300 - 27
			// = 213 added to mFDiffX, so the marker's new leftMargin is 513 and its centre sits at
			// 540.
			v.bringToFront();
			Pair<GPSPoint, SceneSpot> tpart = (Pair<GPSPoint, SceneSpot>) v
					.getTag();
			mClickPoint = tpart.first;

			SceneSpot clickpoi = (SceneSpot) tpart.second;
			mPOINameLayout.setTag(clickpoi);
			mRLPOILayout.setVisibility(ImageButton.INVISIBLE);
			// Shift the map so the clicked spot ends up in the screen centre
			mFDiffX += mDMScreen.widthPixels / 2 - mClickPoint.getLp().leftMargin
					- bw / 2;
			mFDiffY += mDMScreen.heightPixels / 2 - mClickPoint.getLp().topMargin
					- bh;
			mHPMVView.setDiffY(mFDiffX, mFDiffY);

		}
	};

	/**
	 * Centres the popup over the clicked marker and puts its bottom at the marker's top; e.g.
	 * leftMargin 513, popup width 200 gives 513 - 100 + 27 = 440. getWidth is 0 before the popup's
	 * first layout pass.
	 */
	public void updatePopLayout() {
		mPOINameLayout.setVisibility(Button.VISIBLE);
		mPOINameLayout.bringToFront();
		popLp.leftMargin = mClickPoint.getLp().leftMargin
				- mPOINameLayout.getWidth() / 2 + bw / 2;
		popLp.rightMargin = mDMScreen.widthPixels - popLp.leftMargin
				- mPOINameLayout.getWidth();
		popLp.topMargin = mClickPoint.getLp().topMargin
				- mPOINameLayout.getHeight();
		popLp.bottomMargin = mDMScreen.heightPixels - popLp.topMargin
				- mPOINameLayout.getHeight();
		mRLPOILayout.updateViewLayout(mPOINameLayout, popLp);
	}

	/**
	 * Inverse of calculatePointLocation: the point's margins are already set, so it solves for the
	 * offsets that put the point there and sends them to the map view. The distance is split into
	 * an east-west leg and a north-south leg by building helper points that share latitude or
	 * longitude with the reference.
	 */
	public void calculateDiffLocation(GPSPoint p) {
		GPSPoint py = new GPSPoint(p.getLat(), mStandPoint.getLng(),
				2);
		double distancey = GPSUtil.distance(py, mStandPoint) / mDMapRate;
		GPSPoint px = new GPSPoint(mStandPoint.getLat(), p.getLng(),
				2);
		double distancex = GPSUtil.distance(px, mStandPoint) / mDMapRate;
		double tx = distancex;

		if (p.getLng() - mStandPoint.getLng() > 0) {
			tx = mStandPoint.getStartX() + distancex;
		} else {
			tx = mStandPoint.getStartX() - distancex;
		}

		double ty = distancey;

		if (p.getLat() - mStandPoint.getLat() < 0) {
			ty = mStandPoint.getStartY() + distancey;
		} else {
			ty = mStandPoint.getStartY() - distancey;
		}

		// The current point uses the centred anchor, other points the bottom-centre anchor,
		// matching calculatePointLocation.
		if (p == mCurrentPoint) {
			mFDiffX = (float) (p.getLp().leftMargin - tx + pw / 2);
			mFDiffY = (float) (p.getLp().topMargin - ty + ph / 2);
		} else {
			mFDiffX = (float) (p.getLp().leftMargin - tx + bw / 2);
			mFDiffY = (float) (p.getLp().topMargin - ty + bh);
		}

		p.setStartX(tx);
		p.setStartY(ty);
		mHPMVView.setDiffY(mFDiffX, mFDiffY);
	}

	/**
	 * Creates the current-location button hidden (GONE) at latitude and longitude 0 until a
	 * location broadcast arrives; it is added to mRLPOILayout because later updateViewLayout calls
	 * require it to be a child.
	 */
	private void initPOIData() {
		mCurrentPoint = new GPSPoint(mStandPoint.getLat(),
				mStandPoint.getLng(), 2);
		mCurrentPoint.setButton(new ImageButton(MainHandMapActivity.this));
		mCurrentPoint.getButton().setBackgroundResource(
				R.drawable.icon_map_center);
		mCurrentPoint.getButton().setVisibility(View.GONE);
		mCurrentPoint.setLp(new RelativeLayout.LayoutParams(pw, ph));
		mCurrentPoint.setLat(0);
		mCurrentPoint.setLng(0);
		mRLPOILayout.addView(mCurrentPoint.getButton(), mCurrentPoint.getLp());
		List<SceneSpot> spotList = new ArrayList<SceneSpot>();
		for (SceneSpot spot : spotList) {
		}
	}

	/**
	 * Scales the reference point's picture position by mDScale and sets its margins. It then
	 * places the current point and every spot, so mDScale and the offsets must already be current.
	 */
	public void pointLocation() {

		mStandPoint.setStartX(mStandPoint.getPicX() * mDScale);
		mStandPoint.setStartY(mStandPoint.getPicY() * mDScale);
		mStandPoint.getLp().leftMargin = (int) (mStandPoint.getStartX()
				+ mFDiffX - bw / 2.0f);
		mStandPoint.getLp().rightMargin = mDMScreen.widthPixels
				- mStandPoint.getLp().leftMargin - bw;
		mStandPoint.getLp().topMargin = (int) (mStandPoint.getStartY()
				+ mFDiffY - bh);
		mStandPoint.getLp().bottomMargin = mDMScreen.heightPixels
				- mStandPoint.getLp().topMargin - bh / 2;

		calculatePointLocation(mCurrentPoint);

		for (int i = 0; i < mLSIBViewSpot.size(); i++) {
			GPSPoint p = mLSIBViewSpot.get(i).first;
			// Spots without a picture position are placed from their GPS coordinates
			if (p.getPicX() == -1) {
				calculatePointLocation(p);
			} else {
				// Example: picX 400, scale 0.5, offset 100 gives startX 200 and leftMargin 200 +
				// 100 - 27 = 273.
				p.setStartX(p.getPicX() * mDScale);
				p.setStartY(p.getPicY() * mDScale);
				p.getLp().leftMargin = (int) (p.getStartX() + mFDiffX - bw / 2);
				p.getLp().rightMargin = mDMScreen.widthPixels
						- p.getLp().leftMargin - bw;
				p.getLp().topMargin = (int) (p.getStartY() + mFDiffY - bh);
				p.getLp().bottomMargin = mDMScreen.heightPixels
						- p.getLp().topMargin - bh / 2;
			}
		}
	}

	/**
	 * Applies the margins computed by pointLocation; every spot button must already be a child of
	 * mRLPOILayout.
	 */
	public void updatePOIView() {
		pointLocation();
		mRLPOILayout.updateViewLayout(mCurrentPoint.getButton(), mCurrentPoint.getLp());
		for (int i = 0; i < mLSIBViewSpot.size(); i++) {
			GPSPoint p = mLSIBViewSpot.get(i).first;
			mRLPOILayout.updateViewLayout(p.getButton(), p.getLp());
			p.getButton().setVisibility(View.VISIBLE);
		}

		if ((mPOINameLayout != null) && mClickPoint != null) {
			updatePopLayout();
		}
	}

	/**
	 * Places a point relative to the reference's scaled picture position. Example: a GPS east-west
	 * leg of 461 at rate 4.608 is about 100 px, so a point east of a reference at startX 1313 gets
	 * tx 1413 and leftMargin = mFDiffX + 1413 - 27.
	 */
	public void calculatePointLocation(GPSPoint p) {
		GPSPoint py = new GPSPoint(p.getLat(), mStandPoint.getLng(),
				2);
		double distancey = GPSUtil.distance(py, mStandPoint) / mDMapRate;
		GPSPoint px = new GPSPoint(mStandPoint.getLat(), p.getLng(),
				2);
		double distancex = GPSUtil.distance(px, mStandPoint) / mDMapRate;

		double tx = distancex;

		// Equal longitude falls to the else branch.
		if (p.getLng() - mStandPoint.getLng() > 0) {
			tx = mStandPoint.getStartX() + distancex;
		} else
			tx = mStandPoint.getStartX() - distancex;

		double ty = distancey;

		// Latitude grows northwards while screen y grows downwards, so a lower latitude gives a
		// larger y.
		if (p.getLat() - mStandPoint.getLat() < 0) {
			ty = mStandPoint.getStartY() + distancey;
		} else
			ty = mStandPoint.getStartY() - distancey;

		if (p == mCurrentPoint) {
			p.getLp().leftMargin = (int) (mFDiffX + tx - pw / 2);
			p.getLp().rightMargin = mDMScreen.widthPixels
					- p.getLp().leftMargin - pw;
			p.getLp().topMargin = (int) (mFDiffY + ty - ph / 2);
			p.getLp().bottomMargin = mDMScreen.heightPixels
					- p.getLp().topMargin - ph / 2;
		} else {
			p.getLp().leftMargin = (int) (mFDiffX + tx - bw / 2);
			p.getLp().rightMargin = mDMScreen.widthPixels
					- p.getLp().leftMargin - bw;
			p.getLp().topMargin = (int) (mFDiffY + ty - bh);
			p.getLp().bottomMargin = mDMScreen.heightPixels
					- p.getLp().topMargin - bh / 2;
		}
		p.setStartX(tx);
		p.setStartY(ty);
	}

	/**
	 * Zoom levels halve the picture each step: with zIndex 1, picX 2626 becomes 1313.
	 */
	private void updateMapParams() {
		mStandPoint.setPicX(new Float(mStandPointPICX)
				/ (Math.pow(2, mHPMVView.getMapZIndex())));
		mStandPoint.setPicY(new Float(mStandPointPICY)
				/ (Math.pow(2, mHPMVView.getMapZIndex())));

		mDScale = mHPMVView.getMapScale();
		mDMapRate = mHPMVView.getMapRate();
		mFDiffX = mHPMVView.getDiffX();
		mFDiffY = mHPMVView.getDiffY();
	}

	/**
	 * Shows an empty toast when the point's picture position lies outside the map picture (or at
	 * 0); otherwise it pins the marker to screen centre and derives matching offsets through
	 * calculateDiffLocation.
	 */
	private void setMyLocation() {
		if (mCurrentPoint.getStartX() <= 0
				|| mCurrentPoint.getStartY() <= 0
				|| mCurrentPoint.getStartX() >= mHPMVView.getPicX()
				|| mCurrentPoint.getStartY() >= mHPMVView.getPicY()) {
			MakeToast("");
		} else {
			mCurrentPoint.getLp().leftMargin = mDMScreen.widthPixels / 2 - bw
					/ 2;
			mCurrentPoint.getLp().rightMargin = mDMScreen.widthPixels
					- mCurrentPoint.getLp().leftMargin - bw;
			mCurrentPoint.getLp().topMargin = mDMScreen.heightPixels / 2 - bh;
			mCurrentPoint.getLp().bottomMargin = mDMScreen.heightPixels
					- mCurrentPoint.getLp().topMargin - bh / 2;

			calculateDiffLocation(mCurrentPoint);
		}
	}

	@Override
	protected void AfterMusicOn() {
		mLSVoiceViewSpot = new ArrayList<BroadcastSpot>();
	}

	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Copies the application's current coordinate into the current point and shows it in a
			// toast. Layout work is posted as MSG_MYLOCATION_REFREASH rather than done here; on a
			// logic map no message is sent, so the marker stays hidden.
			if (intent.getAction().equals(
					"galnovik.action.navicn.broadcast.refreshlocator")) {
				mCurrentPoint.setLat(KApplication.currentCoordinate.getdLatitude());
				mCurrentPoint.setLng(KApplication.currentCoordinate.getdLongitude());
				MakeToast("当前位置:"+KApplication.currentCoordinate.getdLatitude()+","+ KApplication.currentCoordinate.getdLongitude());
				if (!isLogicMap) {
					mhandler.sendEmptyMessage(MSG_MYLOCATION_REFREASH);
				}
			} 
		}
	};
}
