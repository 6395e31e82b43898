/*
 * Shows one point on a Baidu map, taken from the launching Intent's type, Latitude, Longitude and
 * address extras, and offers navigation to it. onCreate reads the extras and starts the navigation
 * engine. It then builds the views before placing the marker, because the marker code needs the
 * map and the popup view. Tapping the marker shows the address in an InfoWindow; its route icon
 * and the title bar buttons are handled by onClick. The engine's result reaches
 * mIsEngineInitSuccess through mNaviEngineInitListener, and the MapView follows the activity
 * lifecycle.
 */
package com.galnovik.wireless.hubei.module.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.util.NetWork;

public class PublicMapActivity extends BaseActivity implements View.OnClickListener {

	private MapView			mMapView						= null;
	BaiduMap				mBaiduMap;
	private boolean			over							= false;
	private TextView		popText							= null;
	private ImageView		guideImg;
	/**
	 * Popup layout shown in the InfoWindow; it holds popText and the route icon guideImg.
	 */
	private View			view;
	private InfoWindow		mInfoWindow;
	private int				type;
	private double			latitude;
	private double			longitude;
	private String			address;
	private boolean			mIsEngineInitSuccess			= false;
	/**
	 * Destination, set by initData only when both coordinates are non-zero; onClick uses it as the
	 * route's end.
	 */
	private LatLng			endPoint;
	/**
	 * Returns the external storage root, which the navigation engine uses as its data folder, or
	 * null when storage is not mounted.
	 */
	private String getSdcardDir() {
	    if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
	        return Environment.getExternalStorageDirectory().toString();
	    }
	    return null;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_map_view);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		// Coordinates arrive as float extras and are widened to double. A missing extra reads as
		// 0, which initData treats as no position.
		latitude = intent.getFloatExtra("Latitude", 0);
		longitude = intent.getFloatExtra("Longitude", 0);
		address = intent.getStringExtra("address");
		Lg.e("ee", "latitude: " + latitude);
		Lg.e("ee", "longitude: " + longitude);
		Lg.e("ee", "address: " + address);
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), mNaviEngineInitListener,
                new LBSAuthManagerListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        String result;
                        if (0 != status) {
                            result = "key校验失败, " + msg;
                        }
                    }
                });
		// initView must run first, because initData uses mBaiduMap, popText and view, and only
		// initView assigns them.
		initView();
		initData();
	}

	private void initData() {
		
		if (latitude!=0&&longitude!=0) {
			endPoint = new LatLng(latitude, longitude);
			//定义地图状态
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(endPoint);
			// Centering and zooming are two separate updates applied in order, ending at zoom
			// level 16 on endPoint.
			MapStatusUpdate u2 = MapStatusUpdateFactory
					.zoomTo(16.0f);
			mBaiduMap.setMapStatus(u);
			mBaiduMap.setMapStatus(u2);
			BitmapDescriptor bdJQ = null;
			// Type picks the marker icon: 0 to 4 map to the five drawables below, and any other
			// type leaves bdJQ null.
			switch (type) {
			case 0:
				// 构建Marker图标
				bdJQ = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gw);
				break;
			case 1:
				// 构建Marker图标
				bdJQ = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_jq);
				break;
			case 2:
				// 构建Marker图标
				bdJQ = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_jd);
				break;
			case 3:
				// 构建Marker图标
				bdJQ = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_cy);
				break;
			case 4:
				// 构建Marker图标
				bdJQ = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_yl);
				break;
			default:
				break;
			}
			OverlayOptions ooA = new MarkerOptions().position(endPoint)
					.icon(bdJQ).zIndex(9).draggable(true);
			// 将覆盖物添加到地图上
			final Marker markerT =(Marker) (mBaiduMap.addOverlay(ooA));
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					// Only the marker added here opens the popup, with the address padded by tabs
					// on both sides. Returning false leaves the click unconsumed.
					if (marker == markerT) {
						popText.setText("\t\t\t" + address
								+ "\t\t\t");
						LatLng ll = marker.getPosition();
						// Offsets the popup by -80 on the y axis from the marker position, lifting
						// it clear of the icon.
						mInfoWindow = new InfoWindow(view, ll, -80);
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
					return false;
				}
			});
		}else {
			MakeToast("经纬度信息有误！");
		}

	}

	private void initView() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text("地图定位");
		mQ.id(R.id.Navigation).clicked(this);
		mMapView = (MapView) findViewById(R.id.baidu_map_view);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		
		view = LayoutInflater.from(this).inflate(R.layout.popview, null);
		popText = (TextView) view.findViewById(R.id.poptext);
		guideImg = (ImageView) view.findViewById(R.id.route);
		guideImg.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView is destroyed after the activity's own teardown. Pause and resume below call
		// the MapView before the superclass.
		mMapView.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.route:
			// With no network, the dialog is dismissed and a toast is shown instead of routing.
			if (!NetWork.isNetEnable(this)) {
				dismissDialog();
				MakeToast("当前网络链接不可用");
			}else{
				// The start is the app-wide current position held in
				// KApplication.baiduCurrentCoordinate. BNaviPoint takes longitude before latitude.
				LatLng startPoint = new LatLng(KApplication.baiduCurrentCoordinate.getdLatitude(), KApplication.baiduCurrentCoordinate.getdLongitude());
				BNaviPoint begin = new BNaviPoint(startPoint.longitude, startPoint.latitude, "", BNaviPoint.CoordinateType.BD09_MC);
				BNaviPoint end = new BNaviPoint(endPoint.longitude, endPoint.latitude, "",BNaviPoint.CoordinateType.BD09_MC);
				
				BaiduNaviManager.getInstance().launchNavigator(this, begin, end, 
				                                      2, true, 1, new BaiduNaviManager.OnStartNavigationListener() {

					 @Override
					 public void onJumpToNavigator(Bundle configParams) {
						// The engine hands its configuration Bundle back here, and it is passed
						// unchanged as extras to BNavigatorActivity.
						Intent intent = new Intent(PublicMapActivity.this, BNavigatorActivity.class);
						intent.putExtras(configParams);
					    startActivity(intent);
					 }
					 @Override
					 public void onJumpToDownloader() {
					 }
				});
			}
			
			break;

			
			
		case R.id.Navigateleft:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only success is recorded; start and failure leave mIsEngineInitSuccess false.
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener =
		    new BNaviEngineManager.NaviEngineInitListener() {
		    @Override
		    public void engineInitSuccess() {
		        //导航初始化是异步的，以这个标志来识别引擎是否初始化成功
		        mIsEngineInitSuccess = true;
		    }
		    @Override
		    public void engineInitStart() {
		    }
		    @Override
		    public void engineInitFail() {
		    }
	};

}
