/*
 * Shows a hand-drawn scenic-area map with a tappable icon for each scene spot, a current-location
 * marker and a name popup, and plays voice guides automatically when the GPS position comes near a
 * broadcast spot. onCreate builds the click listener, then initContent fixes a reference point,
 * initItems finds the views and places the icons, initListener installs the main-thread handler,
 * and startAutoVoice starts a polling thread. Icon positions come from picture pixels or from GPS
 * distance to the reference point, plus the map view's pan offset. A broadcast receiver keeps the
 * location marker, the playing icon's animation and the voice thread in step with location,
 * playback and phone-call events.
 */
package com.galnovik.wireless.hubei.module.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.tour.R;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.entity.BroadcastSpot;
import com.galnovik.wireless.hubei.entity.Coordinate;
import com.galnovik.wireless.hubei.entity.GPSPoint;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.SceneSpot;
import com.galnovik.wireless.hubei.entity.TouristRoute;
import com.galnovik.wireless.hubei.entity.TouristRouteItem;
import com.galnovik.wireless.hubei.entity.Voice;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.handmap.HandPaintedMapViewE;
import com.galnovik.wireless.hubei.module.mainpage.scenicspot.ScenicDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.scenicspot.ScenicspotActivity;
import com.galnovik.wireless.hubei.module.more.OfflineDownloadActivity;
import com.galnovik.wireless.hubei.util.GPSListener;
import com.galnovik.wireless.hubei.util.GPSUtil;
import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.util.NetWork;
import com.galnovik.wireless.hubei.widget.MarqueeTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跳转到手绘地图Activity
 * 
 */
public class HandMapManager extends BaseActivity {
	/**
	 * Filled in initPOIData with the spots of the current area from the database, and read by the
	 * voice thread to map a voice id back to its spot.
	 */
	public static ArrayList<SceneSpot> spotList = new ArrayList<SceneSpot>();
	public static ArrayList<SceneArea> areaList = new ArrayList<SceneArea>();
	private AnimationDrawable anim;
	// 消息常量
	private static final int MSG_MYLOCATION_REFREASH = 30001;

	// 地图
	protected ImageButton mMapCurrentPositionButton = null;
	
	protected ImageButton m_btnZoomIn = null;
	protected ImageButton m_btnZoomOut = null;
	protected ImageButton mRouteButton = null;
	private RelativeLayout mRLPOILayout;
	/**
	 * Built in onCreate from the "path" intent extra as "/Map/" plus that value; an absent extra
	 * gives "/Map/null".
	 */
	public static String MAP_PATH_NAME = "";
	private RelativeLayout mapTopRoute;
	private RelativeLayout mapTopRouteName;
	private TextView mapTopRouteTitle;
	private TextView mapTopRouteInfoTxt;
	private TextView mapTopRouteNameTxt;
	private TextView mapTopRouteIndex;

	private ImageView mapTopRouteTitleImage;

	private LinearLayout mapTopRouteDetail;

	private GPSPoint mClickPoint;
	private GPSPoint mCurrentPoint;
	/**
	 * One pair per spot icon, holding the point (button, layout params, type) and the entity
	 * behind it; the same pair is the button's tag, so click handlers and the receiver can reach
	 * the entity from the view.
	 */
	private ArrayList<Pair<GPSPoint, Object>> mLSIBViewSpot = new ArrayList<Pair<GPSPoint, Object>>();
	private RelativeLayout.LayoutParams popLp;
	int popW = RelativeLayout.LayoutParams.WRAP_CONTENT;
	int popH = RelativeLayout.LayoutParams.WRAP_CONTENT;
	protected LinearLayout mPOINameLayout = null;
	private RelativeLayout mLLPOINameLayout = null;
	private MarqueeTextView mPOINameTextView = null;
	/**
	 * Spot icon size in pixels; icons are anchored at their bottom centre, so leftMargin is x -
	 * bw/2 and topMargin is y - bh.
	 */
	private int bw = 60;
	private int bh = 90;
	/**
	 * Size of the current-location marker, which is anchored at its centre (x - pw/2, y - ph/2)
	 * rather than at its bottom.
	 */
	private int pw = 70;
	private int ph = 70;

	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;

	private HandPaintedMapViewE mHPMVView;
	// 地图相关参数
	private GPSPoint mStandPoint;
	/**
	 * Unscaled picture pixel of the reference point; kept apart from mStandPoint because
	 * updateMapParams divides it by 2^zoom on every refresh and must always start from the
	 * full-size value.
	 */
	private float mStandPointPICX;
	private float mStandPointPICY;
	private DisplayMetrics mDMScreen;
	/**
	 * Starts at 4.608 but is replaced by the map view's rate in each updateMapParams; GPS
	 * distances are divided by it to get picture pixels.
	 */
	private float mDMapRate = 1;
	private double mDScale = 1;
	/**
	 * Screen offset of the map picture, copied from the map view and changed locally when an icon
	 * is centred; adding it to a picture position gives the screen position.
	 */
	private float mFDiffX = 0;
	private float mFDiffY = 0;

	private Handler mhandler = null;
	private SharedPreferences.Editor editor;

	// 语音播报参数
	private ImageButton mIBVoice;
	/**
	 * Broadcast spots of the area, loaded in initPOIData; the voice thread does nothing while this
	 * is still null.
	 */
	private ArrayList<BroadcastSpot> mLSVoiceViewSpot = null;
	/**
	 * Loop flag of the voice thread: clearing it ends the loop after the current 3-second sleep.
	 */
	private boolean mbIsThreadRun = true;
	/**
	 * Per broadcast spot id, whether its voice already started while the user is in range; reset
	 * to false when the user leaves, so each spot plays once per entry.
	 */
	private Map<String, Boolean> isVoiceEnable = new HashMap<String, Boolean>();
	private boolean isLogicMap = true;
	private GPSListener gpsListener = null;
	/**
	 * Id of the area or spot whose voice the thread chose last; written by the voice thread and
	 * read by the receiver to find which icon to animate.
	 */
	private String currentBroadCastSceneId = "";
	private String[] s_name = null;
	private String[] s_path = null;
	private String mapPath = "";
	private SceneArea mSceneArea = null;

	@Override
	public void onCreate(Bundle icicle) {
		// The "scenic" extra is required: initPOIData reads its id, so a missing extra fails
		// there.
		super.onCreate(icicle);

		s_name = this.getResources().getStringArray(R.array.map_name);
		s_path = this.getResources().getStringArray(R.array.map_path);
		MAP_PATH_NAME = "/Map/" + getIntent().getStringExtra("path");
		mSceneArea = (SceneArea) getIntent().getSerializableExtra("scenic");// 景区信息
		setContentView(R.layout.layout_mainmap_tabmap);

		// With auto voice on, a GPS listener is only created when GPS is already on; otherwise the
		// dialog lets the user open GPS or switch auto voice off.
		if (KApplication.s_preferences.getAutoVoice()) {
			if (!GPSListener.isGPSOPen(this)) {
				openGPS();
			} else {
				gpsListener = new GPSListener(this);
			}
		}
		// Without a listener the global position is reset to (0, 0), so the voice thread measures
		// distances from that point until a listener exists.
		if (gpsListener == null) {
			KApplication.currentCoordinate = new Coordinate(0.0, 0.0);
		}
		// Slides the route detail panel down from one own-height above its place to its normal
		// place in 500 ms.
		mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);

		// Slides the panel up by its own height; the listener below hides it only when this
		// animation ends, so the slide stays visible.
		mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(500);
		mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mapTopRouteDetail.setVisibility(View.GONE);
			}
		});
		// Must exist before initItems, because initItems and initTitle attach this listener to the
		// buttons; assigning it later would leave them with null listeners.
		mapClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				synchronizeClick();
				switch (v.getId()) {
				case R.id.map_top_route_name:
					// The route name bar toggles the detail panel: from GONE it shows and slides
					// in, from VISIBLE it slides out and becomes GONE on animation end.
					if (mapTopRouteDetail.getVisibility() == View.GONE) {
						mapTopRouteTitleImage
								.setImageResource(R.drawable.xiangshang);
						mapTopRouteTitle.setText("收起");
						mapTopRouteDetail.startAnimation(mShowAction);
						mapTopRouteDetail.setVisibility(View.VISIBLE);
					} else if (mapTopRouteDetail.getVisibility() == View.VISIBLE) {
						mapTopRouteTitleImage
								.setImageResource(R.drawable.xiangxia);
						mapTopRouteTitle.setText("详情");
						mapTopRouteDetail.startAnimation(mHiddenAction);
					}
					break;
				case R.id.map_top_route_detail:
					if (mapTopRouteDetail.getVisibility() == View.VISIBLE) {
						mapTopRouteTitleImage
								.setImageResource(R.drawable.xiangxia);
						mapTopRouteTitle.setText("详情");
						mapTopRouteDetail.startAnimation(mHiddenAction);
					}
					break;
				case R.id.map_zoomout:
					mHPMVView.ZoomOutScale();
					break;
				case R.id.Navigateleft:
					finish();
					break;
				case R.id.map_current_position:
					setMyLocation();
					break;
				case R.id.map_zoomin:
					mHPMVView.ZoomInScale();
					break;
				case R.id.map_voice:
					// Turning auto voice off stops playback and drops the GPS listener; turning it
					// on creates a listener only if GPS is on, otherwise asks to open GPS, and the
					// toast appears only when a listener was created.
					if (KApplication.s_preferences.getAutoVoice()) {
						mIBVoice.setBackgroundResource(R.drawable.close_auto_voice);
						KApplication.s_preferences.setAutoVoice(false);
						MakeToast("自动播报关闭");
						mMusicService.stop();
						if (gpsListener != null) {
							gpsListener.removeListener();
							gpsListener = null;
						}
					} else {
						mIBVoice.setBackgroundResource(R.drawable.auto_voice_4);
						KApplication.s_preferences.setAutoVoice(true);
						if (KApplication.s_preferences.getAutoVoice()
								&& gpsListener == null) {
							if (!GPSListener.isGPSOPen(HandMapManager.this)) {
								openGPS();
							} else {
								gpsListener = new GPSListener(
										HandMapManager.this);
								MakeToast("自动播报开启");
							}
						}
					}
					break;

				default:
					break;
				}
				unsynchronizeClick();
			}
		};
		// Order matters: initContent sets the screen metrics and reference point used by
		// initItems, initItems finds mHPMVView and the buttons that initListener uses, and
		// startAutoVoice comes last because its thread posts to mhandler and reads the voice list.
		initContent();
		initItems();
		initListener();
		initReceiver();
		checkOffline();
		startAutoVoice();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 方法描述：停止自动播报线程和GPS监听
	 * 
	 */
	public void pauseMap() {
		// Stops the voice loop and GPS updates together; restartMap brings both back.
		mbIsThreadRun = false;
		if (gpsListener != null) {
			gpsListener.removeListener();
			gpsListener = null;
		}
	}

	/**
	 * 方法描述：开启自动传报音乐
	 * 
	 */
	public void restartMap() {
		// Resyncs the voice button image with the stored setting before deciding whether to
		// resume.
		if (KApplication.s_preferences.getAutoVoice()) {
			mIBVoice.setBackgroundResource(R.drawable.auto_voice_4);
		} else {
			mIBVoice.setBackgroundResource(R.drawable.close_auto_voice);
		}
		if (gpsListener == null) {
			KApplication.currentCoordinate = new Coordinate(0.0, 0.0);
		}
		if (KApplication.s_preferences.getAutoVoice() && gpsListener == null) {
			if (!GPSListener.isGPSOPen(HandMapManager.this)) {
				openGPS();
			} else {
				gpsListener = new GPSListener(HandMapManager.this);
				MakeToast("自动播报开启");
			}
		}
		// A new voice thread is started only if the flag was cleared, as pauseMap does.
		if (!mbIsThreadRun) {
			mbIsThreadRun = true;
			startAutoVoice();
		}
	}

	/**
	 * Listens for location refresh, voice start and end broadcasts, and phone events; unregistered
	 * in onDestroy.
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("galnovik.action.navicn.broadcast.refreshlocator");
		filter.addAction("galnovik.action.navi.broadcast.autovoiceend");
		filter.addAction("galnovik.action.navi.broadcast.autovoicestart");
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		registerReceiver(mFinishReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Ends the voice loop, stops playback and GPS, and unregisters the receiver before the
		// base class tears down.
		mbIsThreadRun = false;
		mMusicService.stop();
		if (gpsListener != null) {
			gpsListener.removeListener();
			gpsListener = null;
		}
		if (mFinishReceiver != null) {
			unregisterReceiver(mFinishReceiver);
		}
		super.onDestroy();
	}

	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, Intent intent) {
			// Copies the global position into the location marker; a redraw is only posted when
			// isLogicMap is false.
			if (intent.getAction().equals("galnovik.action.navicn.broadcast.refreshlocator")) {
				mCurrentPoint.setLat(KApplication.currentCoordinate.getdLatitude());
				mCurrentPoint.setLng(KApplication.currentCoordinate.getdLongitude());
				if(!isLogicMap){
					mhandler.sendEmptyMessage(MSG_MYLOCATION_REFREASH);
				}
			} else if (intent.getAction().equals("galnovik.action.navi.broadcast.autovoiceend")) {
				// Finds the icon whose area or spot id matches the voice that just ended, stops
				// its animation and restores the static icon, then clears the id so a later end
				// event does nothing.
				if (!TextUtils.isEmpty(currentBroadCastSceneId)) {
					for (int i = 0; i < mLSIBViewSpot.size(); i++) {
						// Type 0 entries carry a SceneArea, all others a SceneSpot; initPOIData
						// adds only spots, with type 1.
						if (mLSIBViewSpot.get(i).first.getPointType() == 0) {
							SceneArea sceneArea = (SceneArea) (mLSIBViewSpot
									.get(i).second);
							if (sceneArea.getId().equals(currentBroadCastSceneId)) {
								anim.stop();
								mLSIBViewSpot
										.get(i)
										.first
										.getButton()
										.setBackgroundResource(
												R.drawable.handmap_icon_scene);
								break;
							}
						} else {
							SceneSpot sceneSpot = (SceneSpot) (mLSIBViewSpot
									.get(i).second);
							if (sceneSpot.getId().equals(currentBroadCastSceneId)) {
								anim.stop();
								mLSIBViewSpot
										.get(i)
										.first
										.getButton()
										.setBackgroundResource(
												R.drawable.handmap_icon_scene);
								break;
							}
						}
					}
					currentBroadCastSceneId = "";
				}
			} else if (intent.getAction().equals("galnovik.action.navi.broadcast.autovoicestart")) {
				// Resets every icon to the static image, then gives the matching one the animated
				// background, clicks it so its name popup shows and the map centres on it, and
				// starts the animation; anim is kept for the end event to stop.
				if (!TextUtils.isEmpty(currentBroadCastSceneId)) {
					String poiIdString = "";
					for (int i = 0; i < mLSIBViewSpot.size(); i++) {
						if (mLSIBViewSpot.get(i).first.getPointType() == 0) {
							SceneArea sceneArea = (SceneArea) (mLSIBViewSpot
									.get(i).second);
							poiIdString = sceneArea.getId();
						} else {
							SceneSpot sceneSpot = (SceneSpot) (mLSIBViewSpot
									.get(i).second);
							poiIdString = sceneSpot.getId();
						}
						mLSIBViewSpot.get(i).first.getButton()
								.setBackgroundResource(R.drawable.handmap_icon_scene);
						if (poiIdString.equals(currentBroadCastSceneId)) {
							mLSIBViewSpot.get(i).first.getButton()
									.setBackgroundResource(R.anim.anim_laba);
							mLSIBViewSpot.get(i).first.getButton()
									.performClick();
							Drawable drawable = mLSIBViewSpot.get(i).first
									.getButton().getBackground();
							anim = (AnimationDrawable) drawable;
							anim.start();
						}
					}
				}
			} else if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				// Any call activity stops playback and also the voice thread and GPS listener.
				// They resume through restartMap when the phone is idle again.
				mMusicService.stop();
				pauseMap();
			} else if (intent.getAction().equals(
					TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				// Any state other than idle (ringing or in a call) stops playback and pauses;
				// returning to idle resumes through restartMap.
				if (TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
					restartMap();
				} else {
					mMusicService.stop();
					pauseMap();
				}
			}
		}
	};

	/**
	 * 方法描述：Wi-Fi可用且尚未提示过时，提示用户下载离线地图
	 * 
	 */
	@SuppressWarnings("deprecation")
	private void checkOffline() {
		// The prompt shows at most once: the flag is stored right after the dialog opens,
		// whichever button the user picks, and no prompt is shown while Wi-Fi is off.
		boolean offlineState = KApplication.s_preferences.getOfflineState();
		if (!offlineState && NetWork.isWifiEnable(this)) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.offline_tips);
			builder.setPositiveButton(R.string.offline_dialog_confirm_yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(HandMapManager.this,
									OfflineDownloadActivity.class);
							startActivity(intent);
						}
					});
			builder.setNegativeButton(R.string.offline_dialog_confirm_no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			Dialog dialog = builder.create();
			dialog.show();
			KApplication.s_preferences.setOfflineState(true);
		}
	}

	/**
	 * Fixes the reference point that links GPS to the picture: a known latitude and longitude
	 * placed at picture pixel (2626, 2215) at full size.
	 */
	public void initContent() {
		mDMScreen = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDMScreen);

		mStandPoint = new GPSPoint(0, 0, 2);
		editor = KApplication.sharedPreferences.edit();

		mStandPoint.setLng(114.39827728271484);
		mStandPoint.setLat(30.478036880493164);
		mStandPoint.setPicX(2626);
		mStandPoint.setPicY(2215);
		mStandPointPICX = (float) 2626;
		mStandPointPICY = (float) 2215;
		mDMapRate = (float) 4.608;

	}

	/**
	 * The current-position button stays hidden while isLogicMap is true.
	 */
	protected void initListener() {
		if (isLogicMap) {
			mMapCurrentPositionButton.setVisibility(View.INVISIBLE);
		}
		// The handler is created on the thread running onCreate, so messages from the voice thread
		// and the receiver are handled on the UI thread.
		mhandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				boolean breturn = true;
				switch (msg.what) {
				// Message 70008 reloads scale, rate and offset from the map view, repositions
				// every icon and shows the icon layer again; 70001 hides that layer.
				case 70008:
					Lg.e("HandMapManager", "receive MSG_AFTER_REFRESH_HandMAP");
					updateMapParams();
					updatePOIView();
					mRLPOILayout.setVisibility(View.VISIBLE);
					break;
				case MSG_MYLOCATION_REFREASH:
					GPSPoint p = mCurrentPoint;
					// Recomputes the marker's screen position from its latitude and longitude and
					// shows it.
					calculatePointLocation(p);
					mRLPOILayout.updateViewLayout(p.getButton(), p.getLp());
					p.getButton().setVisibility(View.VISIBLE);
					break;
				case 999:
					String distance = (String) msg.obj;
					break;
				case 70001:
					mRLPOILayout.setVisibility(View.INVISIBLE);
					break;
				default:
					// Returning false for other codes leaves them to the handler's own
					// handleMessage.
					breturn = false;
					break;
				}
				return breturn;
			}
		});
		mHPMVView.setHandle(mhandler);
	}

	private View.OnClickListener mapClickListener;

	private void initTitle() {
		mQ.id(R.id.NavigateTitle).text("导游");
		 mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		  mQ.id(R.id.Navigateleft).clicked(mapClickListener);
	}

	/**
	 * 方法描述：初始化控件
	 * 
	 */
	protected void initItems() {
		// The title's back button finishes the activity through mapClickListener, which must
		// already exist.
		initTitle();
		mRLPOILayout = (RelativeLayout) findViewById(R.id.rl_mainmap);
		mapTopRoute = (RelativeLayout) findViewById(R.id.map_top_route);
		mapTopRouteName = (RelativeLayout) findViewById(R.id.map_top_route_name);
		mapTopRouteDetail = (LinearLayout) findViewById(R.id.map_top_route_detail);
		mapTopRouteTitle = (TextView) findViewById(R.id.map_route_title);
		mapTopRouteInfoTxt = (TextView) findViewById(R.id.route_info_txt);
		mapTopRouteNameTxt = (TextView) findViewById(R.id.route_name_txt);
		mapTopRouteIndex = (TextView) findViewById(R.id.route_line_index);
		mapTopRouteTitleImage = (ImageView) findViewById(R.id.map_route_title_image);
		m_btnZoomIn = (ImageButton) findViewById(R.id.map_zoomin);
		m_btnZoomOut = (ImageButton) findViewById(R.id.map_zoomout);
		mRouteButton = (ImageButton) findViewById(R.id.map_route);
		mMapCurrentPositionButton = (ImageButton) findViewById(R.id.map_current_position);
		mIBVoice = (ImageButton) findViewById(R.id.map_voice);
		m_btnZoomIn.setOnClickListener(mapClickListener);
		m_btnZoomOut.setOnClickListener(mapClickListener);
		mapTopRouteName.setOnClickListener(mapClickListener);
		mapTopRouteDetail.setOnClickListener(mapClickListener);
		mMapCurrentPositionButton.setOnClickListener(mapClickListener);
		mRouteButton.setOnClickListener(mapClickListener);
		mIBVoice.setOnClickListener(mapClickListener);
		if (KApplication.s_preferences.getAutoVoice()) {
			mIBVoice.setBackgroundResource(R.drawable.auto_voice_4);
		} else {
			mIBVoice.setBackgroundResource(R.drawable.close_auto_voice);
		}
		// The map view gets the initial rate here; updateMapParams then reads rate, scale, zoom
		// and offset back from it before any icon is placed.
		mHPMVView = (HandPaintedMapViewE) findViewById(R.id.hpmv_main);
		mHPMVView.setMapRate(mDMapRate);

		// initPop must come before updatePOIView, which moves the popup once a point has been
		// clicked, and initPOIData must come before it so there are icons to place.
		initPop();
		updateMapParams();

		// 2.初始化POI数据
		initPOIData();

		// 3.添加POI的View到页面并且显示
		updatePOIView();
	}

	public void initPop() {
		// The name popup is inflated once and added hidden to the icon layer; clicking it opens
		// the detail screen for the entity in its tag, which the icon click handler sets.
		mPOINameLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.poi_name, null);
		popLp = new RelativeLayout.LayoutParams(popW, popH);
		mLLPOINameLayout = (RelativeLayout) mPOINameLayout
				.findViewById(R.id.ll_poiname_info);
		mPOINameTextView = (MarqueeTextView) mPOINameLayout
				.findViewById(R.id.poi_name_text);
		mLLPOINameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Pair<GPSPoint, Object> tpart = (Pair<GPSPoint, Object>) mPOINameLayout.getTag();
				Intent intent;
				// Type 0 opens area details with the "Scenic" extra, any other type opens spot
				// details with the "Spot" extra.
				if (tpart.first.getPointType() == 0) {
					intent = new Intent(HandMapManager.this, ScenicDetailsActivity.class);
					intent.putExtra("Scenic", (SceneArea) tpart.second);
				}else {
					intent = new Intent(HandMapManager.this, ScenicspotActivity.class);
					intent.putExtra("Spot", (SceneSpot) tpart.second);
				}
				startActivity(intent);
			}
		});
		mPOINameLayout.setVisibility(View.INVISIBLE);
		mRLPOILayout.addView(mPOINameLayout);

	}

	/**
	 * Centres the popup over the clicked icon's top edge: with icon leftMargin 200 and popup width
	 * 120, leftMargin = 200 - 60 + 30 = 170, and topMargin is the icon's topMargin minus the popup
	 * height.
	 */
	public void updatePopLayout() {
		mPOINameLayout.setVisibility(View.VISIBLE);
		mPOINameLayout.bringToFront();
		popLp.leftMargin = mClickPoint.getLp().leftMargin
				- mPOINameLayout.getWidth() / 2 + bw / 2;
		// Right and bottom margins are derived from the screen size so the popup keeps its own
		// width and height inside the layout.
		popLp.rightMargin = mDMScreen.widthPixels - popLp.leftMargin
				- mPOINameLayout.getWidth();
		popLp.topMargin = mClickPoint.getLp().topMargin
				- mPOINameLayout.getHeight();
		popLp.bottomMargin = mDMScreen.heightPixels - popLp.topMargin
				- mPOINameLayout.getHeight();
		mRLPOILayout.updateViewLayout(mPOINameLayout, popLp);
	}

	/**
	 * 
	 * 方法说明：根据点的屏幕位置反算地图偏移量，使地图与该点对齐
	 * 
	 */
	public void calculateDiffLocation(GPSPoint p) {
		// Inverse of calculatePointLocation: the point's layout params are already set to where it
		// should appear, and this finds the offset that puts it there.
		GPSPoint py = new GPSPoint(p.getLat(), mStandPoint.getLng(),
				2);
		// Latitude and longitude are measured separately by pairing the point's value with the
		// reference point's other coordinate; each distance divided by the rate gives a pixel
		// offset, e.g. 46.08 / 4.608 = 10 pixels.
		double distancey = GPSUtil.distance(py, mStandPoint) / mDMapRate;
		GPSPoint px = new GPSPoint(mStandPoint.getLat(), p.getLng(),
				2);
		double distancex = GPSUtil.distance(px, mStandPoint) / mDMapRate;
		double tx = distancex;
		if ((p.getLng() - mStandPoint.getLng()) > 0.0) {
			tx += mStandPoint.getStartX();
		} else {
			tx = -tx + mStandPoint.getStartX();
		}

		double ty = distancey;// p.getLat() 小，在下方
		if ((p.getLat() - mStandPoint.getLat()) < 0.0) {
			ty += mStandPoint.getStartY();

		} else {
			ty = -ty + mStandPoint.getStartY();

		}
		// The marker is anchored at its centre and spot icons at their bottom centre; these
		// formulas undo the anchoring used in calculatePointLocation, so placing the point again
		// with the new offset returns the same margins.
		if (p == mCurrentPoint) {
			mFDiffX = (float) (p.getLp().leftMargin - tx + pw / 2);
			mFDiffY = (float) (p.getLp().topMargin - ty + ph / 2);
		} else {
			mFDiffX = (float) (p.getLp().leftMargin - tx + bw / 2);
			mFDiffY = (float) (p.getLp().topMargin - ty + bh);
		}

		p.setStartX(tx);
		p.setStartY(ty);
		// Sends the new offset to the map view so the picture pans to match.
		mHPMVView.setDiffY(mFDiffX, mFDiffY);
	}

	private void initPOIData() {

		// The location marker starts hidden at (0, 0) and is positioned only after a location
		// arrives or a refresh places it.
		mCurrentPoint = new GPSPoint(mStandPoint.getLat(),
				mStandPoint.getLng(), 2);
		mCurrentPoint.setButton(new ImageButton(HandMapManager.this));
		mCurrentPoint.getButton().setBackgroundResource(
				R.drawable.icon_map_center);
		mCurrentPoint.getButton().setVisibility(View.GONE);
		mCurrentPoint.setLp(new RelativeLayout.LayoutParams(pw, ph));
		mCurrentPoint.setLat(0);
		mCurrentPoint.setLng(0);
		mRLPOILayout.addView(mCurrentPoint.getButton(), mCurrentPoint.getLp());
		// The static list is replaced by the database result for the current area, which the voice
		// thread later reads.
		spotList.clear();
		spotList = mDB.getSceneSpotsByArea(mSceneArea.getId());
		Lg.e("ee", "spotList.size: " + spotList.size());
		for (SceneSpot t : spotList) {
			// Each spot gets an icon button of bw by bh, a shared click listener and its pair as
			// tag, and is added to the icon layer; its position is set later by pointLocation.
			GPSPoint tpoint = new GPSPoint(t.getLatitude(), t.getLongitude(),
					1);
			tpoint.setButton(new ImageButton(HandMapManager.this));
			tpoint.getButton().setOnClickListener(mManyPOIClickListener);
			tpoint.setLp(new RelativeLayout.LayoutParams(bw, bh));
			Pair<GPSPoint, Object> tpart = new Pair<GPSPoint, Object>(tpoint, t);
			tpoint.getButton().setTag(tpart);
			mLSIBViewSpot.add(tpart);
			mLSIBViewSpot.get(mLSIBViewSpot.size() - 1).first.getButton()
					.setBackgroundResource(R.drawable.handmap_icon_scene);
			mRLPOILayout.addView(tpoint.getButton(), tpoint.getLp());
		}
		mLSVoiceViewSpot = mDB.getAllVoices(mSceneArea.getId());
		Log.e("zl",mLSVoiceViewSpot.size()+"" );

	}

	View.OnClickListener mManyPOIClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Brings the icon above overlapping ones, stores its pair in the popup for the popup's
			// own click, and hides the icon layer while the map pans.
			v.bringToFront();
			
			Pair<GPSPoint, Object> tpart = (Pair<GPSPoint, Object>) v.getTag();
			mClickPoint = tpart.first;
			String name;
			if(mClickPoint.getPointType() == 0){
				name = ((SceneArea) tpart.second).getName();
			}else{
				name = ((SceneSpot) tpart.second).getName();
			}
			mPOINameLayout.setTag(tpart);
			mPOINameTextView.setText(name);
			mRLPOILayout.setVisibility(View.INVISIBLE);
			// Shifts the offset so the icon's anchor lands at screen centre: on a 1080-pixel-wide
			// screen with leftMargin 100, mFDiffX grows by 540 - 100 - 30 = 410.
			mFDiffX += (float) (mDMScreen.widthPixels / 2
					- mClickPoint.getLp().leftMargin - bw / 2);
			mFDiffY += (float) (mDMScreen.heightPixels / 2
					- mClickPoint.getLp().topMargin - bh);
			mHPMVView.setDiffY(mFDiffX, mFDiffY);
		}
	};

	/**
	 * Places every icon for the current zoom and scale: the reference point first, since GPS
	 * placement measures from its startX and startY, then the marker, then each spot.
	 */
	public void pointLocation() {
		// Picture pixel times scale plus offset gives the screen position: pixel 2626 at zoom 1 is
		// 1313, and with scale 1 and offset -1000 the leftMargin is 1313 - 1000 - 30 = 283.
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
			if(p.getPointType() == 0){
				SceneArea area = (SceneArea) mLSIBViewSpot.get(i).second;
				// Stored pixels are for the full-size picture and are divided by 2^zoom, the same
				// rule used for the reference point.
				p.setPicX((float) area.getPixelX()
						/ Math.pow(2, mHPMVView.getMapZIndex()));
				p.setPicY((float) area.getPixelY()
						/ Math.pow(2, mHPMVView.getMapZIndex()));
			}else{
				SceneSpot spot = (SceneSpot) mLSIBViewSpot.get(i).second;
				p.setPicX((float) spot.getPixelX()
						/ Math.pow(2, mHPMVView.getMapZIndex()));
				p.setPicY((float) spot.getPixelY()
						/ Math.pow(2, mHPMVView.getMapZIndex()));
			}
			// A stored pixelX of -1 marks a point without map pixels; it falls back to placement
			// from GPS coordinates.
			if (p.getPicX() * Math.pow(2, mHPMVView.getMapZIndex()) == -1) {
				calculatePointLocation(p);
			} else {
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
	 * 方法描述：更新POI图标显示位置
	 * 
	 */
	public void updatePOIView() {
		// pointLocation only changes the layout params objects; updateViewLayout here applies them
		// to the views.
		pointLocation();
		mRLPOILayout.updateViewLayout(mCurrentPoint.getButton(),
				mCurrentPoint.getLp());
		for (int i = 0; i < mLSIBViewSpot.size(); i++) {
			GPSPoint p = mLSIBViewSpot.get(i).first;
			mRLPOILayout.updateViewLayout(p.getButton(), p.getLp());
			p.getButton().setVisibility(View.VISIBLE);
		}
		// The popup follows its point after a zoom or pan, once a point has been clicked.
		if (mPOINameLayout != null && mClickPoint != null) {
			updatePopLayout();
		}
	}

	/**
	 * 查询poi点所对应的屏幕点的位置
	 */
	public void calculatePointLocation(GPSPoint p) {
		// A point east of the reference point lands to the right of its startX and a point south
		// of it lands below its startY; the rounded distances are the offsets.
		GPSPoint py = new GPSPoint(p.getLat(), mStandPoint.getLng(),
				2);
		double distancey = GPSUtil.distance(py, mStandPoint) / mDMapRate;
		GPSPoint px = new GPSPoint(mStandPoint.getLat(), p.getLng(),
				2);
		double distancex = GPSUtil.distance(px, mStandPoint) / mDMapRate;
		double tx = distancex;// p.getLng() 小，在左方
		if ((p.getLng() - mStandPoint.getLng()) > 0.0) {
			tx += mStandPoint.getStartX();
		} else {
			tx = -tx + mStandPoint.getStartX();
		}

		double ty = distancey;// p.getLat() 小，在下方
		if ((p.getLat() - mStandPoint.getLat()) < 0.0) {
			ty += mStandPoint.getStartY();

		} else {
			ty = -ty + mStandPoint.getStartY();
		}
		// The marker is centred on the computed position and spot icons sit with their bottom
		// centre on it; e.g. tx 500, offset -200 gives a spot leftMargin of 500 - 200 - 30 = 270.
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

		// startX and startY keep the picture position without the offset, which setMyLocation uses
		// to check the point is on the map.
		p.setStartX(tx);
		p.setStartY(ty);
	}

	/**
	 * 方法描述：根据地图参数更新各参数值
	 * 
	 */
	private void updateMapParams() {
		// Called before placing icons so the reference pixel, scale, rate and offset all match the
		// map view's current zoom and pan.
		mStandPoint
				.setPicX(mStandPointPICX
						/ Math.pow(2, mHPMVView.getMapZIndex()));
		mStandPoint
				.setPicY(mStandPointPICY
						/ Math.pow(2, mHPMVView.getMapZIndex()));
		mDScale = mHPMVView.getMapScale();
		mDMapRate = mHPMVView.getMapRate();
		mFDiffX = mHPMVView.getDiffX();
		mFDiffY = mHPMVView.getDiffY();
	}

	/**
	 * 方法描述：设置定位标志所在地图的位置
	 * 
	 */

	private void setMyLocation() {
		// Refuses positions outside the picture; a point exactly on the edge at 0 or at the
		// picture size also counts as outside.
		if (mCurrentPoint.getStartX() <= 0
				|| mCurrentPoint.getStartY() <= 0
				|| mCurrentPoint.getStartX() >= mHPMVView.getPicX()
				|| mCurrentPoint.getStartY() >= mHPMVView.getPicY()) {
			MakeToast("当前位置不在地图内");
		} else {
			mCurrentPoint.getButton().setVisibility(View.VISIBLE);
			// Puts the marker at screen centre, then calculateDiffLocation pans the map so the
			// location lies under it.
			mCurrentPoint.getLp().leftMargin = mDMScreen.widthPixels / 2
					- bw / 2;
			mCurrentPoint.getLp().rightMargin = mDMScreen.widthPixels
					- mCurrentPoint.getLp().leftMargin - bw;
			mCurrentPoint.getLp().topMargin = mDMScreen.heightPixels / 2 - bh;
			mCurrentPoint.getLp().bottomMargin = mDMScreen.heightPixels
					- mCurrentPoint.getLp().topMargin - bh / 2;
			calculateDiffLocation(mCurrentPoint);
		}
	}

	private void openGPS() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("自动播报需要开启GPS卫星定位");
		// The dialog cannot be dismissed without a choice; declining turns auto voice off and
		// resets the button image.
		builder.setCancelable(false);
		builder.setPositiveButton("开启定位",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						GPSListener.openGPS(HandMapManager.this);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("关闭播报",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						KApplication.s_preferences.setAutoVoice(false);
						mIBVoice.setBackgroundResource(R.drawable.close_auto_voice);
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 方法描述：自动播放语音的线程
	 * 
	 * 
	 */
	private void startAutoVoice() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Polls every 3 seconds while the flag is set; with auto voice off or no voice
				// list yet, each pass only sleeps.
				while (mbIsThreadRun) {
					Lg.e("autovoice", "once");
					if (mLSVoiceViewSpot != null
							&& KApplication.s_preferences.getAutoVoice()) {
						for (int i = 0; i < mLSVoiceViewSpot.size(); i++) {
							BroadcastSpot point = mLSVoiceViewSpot.get(i);
							Coordinate coordinate = new Coordinate(
									point.getLon(), point.getLat());
							// Broadcast spots stored at (0, 0) have no position and are skipped.
							if (point.getLat() == 0 && point.getLon() == 0) {
								continue;
							}
							double distance = GPSUtil.distance(
									KApplication.currentCoordinate, coordinate);
							// Each distance is posted as message 999 to the UI handler.
							Message msg = new Message();
							msg.what = 999;
							msg.obj = distance + "";
							mhandler.sendMessage(msg);
							// Triggers inside the spot's radius when its angle is -1 or the
							// heading is positive and within 30 degrees of it; heading 100 with
							// angle 80 triggers, heading 0 never does.
							if (distance < point.getDistance() && (point.getAngle() == -1 || (KApplication.currentbearing > 0 && Math.abs(KApplication.currentbearing- point.getAngle()) < 30))) {
								// Plays only if this spot has not already played during the
								// current stay in range; leaving the radius sets its entry back to
								// false.
								if (point != null
										&& (isVoiceEnable.get(point.getId()) == null || !isVoiceEnable
												.get(point.getId()))) {
									// Takes the first voice for the spot's voice id; a local file
									// under the app path is preferred over streaming.
									Voice voice = mDB.getVoiceListByIds(
											point.getVoiceId()).get(0);
									String filepath = Const.APPPATH
											+ voice.getVoiceAddress();
									File tfile = new File(filepath);
									String url = "http://media.example/"
											+ voice.getVoiceAddress();
									try {
										// 状态2表示正在播放
										if ((mMusicService.getPlayStatu() == 2 && !mMusicService
												.getCurrentMusicUrl().contains(
														voice.getVoiceAddress()))
												|| mMusicService.getPlayStatu() != 2) {
											isVoiceEnable.put(point.getId(),
													true);
											for (int j = 0; j < spotList.size(); j++) {
												for (int k = 0; k < spotList
														.get(j).getVoices()
														.size(); k++) {
													if (spotList.get(j)
															.getVoices()
															.get(k).getId()
															.equals(point
																	.getVoiceId())) {
														currentBroadCastSceneId = spotList
																.get(j).getId();
														break;
													}

												}
											}
											// The area's voices are checked after the spots, so a
											// voice found in both marks the area as the source.
											for (int k = 0; k < mSceneArea
													.getVoices().size(); k++) {
												if (mSceneArea.getVoices()
														.get(k).getId()
														.equals(point
																.getVoiceId())) {
													currentBroadCastSceneId = mSceneArea
															.getId();
													break;
												}
											}
											// Breaking out after starting playback means at most
											// one voice starts per pass; without a local file and
											// without network nothing plays.
											if (tfile.exists()) {
												mMusicService.play(filepath);
												break;
											} else {
												if (NetWork
														.isNetEnable(HandMapManager.this)) {
													mMusicService.play(url);
													break;
												}
											}
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								isVoiceEnable.put(point.getId(), false);
							}
						}
					}
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	};

	/**
	 * Response callback for a tourist route request: null means the request failed, otherwise the
	 * JSON is parsed.
	 */
	public void initTouristRouteData(String url, JSONObject result,
			AjaxStatus status) {
		if (result != null) {
			if (!parseTouristRouteData(result)) {
				MakeToast("数据获取错误");
			}
		} else {
			MakeToast("网络不给力！");
		}
	}

	/**
	 * Reads the "Result" array and, for each route, its id, name, price, remark and the items of
	 * "LineItemList", whose "Longitude" and "Latitude" are read as integer pixel coordinates.
	 */
	private boolean parseTouristRouteData(JSONObject result) {
		boolean success = false;
		try {
			JSONArray resultArray = result.getJSONArray("Result");
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject tourJsonObject = (JSONObject) resultArray.get(i);
				TouristRoute tr = new TouristRoute();
				tr.setId(tourJsonObject.optString("Id"));
				tr.setName(tourJsonObject.optString("Name"));
				tr.setPrice(tourJsonObject.optString("Price"));
				tr.setRemark(tourJsonObject.optString("Remark"));
				ArrayList<TouristRouteItem> triArrayList = new ArrayList<TouristRouteItem>();
				for (int j = 0; j < tourJsonObject.getJSONArray("LineItemList")
						.length(); j++) {
					TouristRouteItem tri = new TouristRouteItem();
					tri.setId(((JSONObject) tourJsonObject.getJSONArray(
							"LineItemList").get(j)).optString("Id"));
					tri.setName(((JSONObject) tourJsonObject.getJSONArray(
							"LineItemList").get(j)).optString("Name"));

					tri.setPixelCoordinateX(((JSONObject) tourJsonObject
							.getJSONArray("LineItemList").get(j)).optInt("Longitude"));
					tri.setPixelCoordinateY(((JSONObject) tourJsonObject
							.getJSONArray("LineItemList").get(j)).optInt("Latitude"));
					triArrayList.add(tri);
				}
				tr.setTouristRouteItems(triArrayList);
			}

			// True only when every route parsed; a missing "Result" or "LineItemList" throws and
			// yields false, while an empty "Result" gives true.
			success = true;
		} catch (Exception e) {
		}
		return success;
	}

}
